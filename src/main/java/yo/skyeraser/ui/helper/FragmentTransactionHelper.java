/*
 * Static helpers that replace the single container's content with a new fragment for each editing
 * step, each with the open transition. All but the cut-frame step always add their transaction to
 * the back stack, so back returns one step. The cut-frame entry, when added, carries
 * FIRST_FRAGMENT, which lets toStart pop every later step at once.
 */
package yo.skyeraser.ui.helper;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import yo.skyeraser.R;
import yo.skyeraser.ui.fragment.CutFrameFragment;
import yo.skyeraser.ui.fragment.CutHorizonFragment;
import yo.skyeraser.ui.fragment.SkyEraserFragment;
import yo.skyeraser.ui.fragment.SkyEraserPreferenceFragment;
import yo.skyeraser.ui.fragment.SkyEraserShareFragment;

/**
 * Prepares and performs fragment navigating logic.
 */
public class FragmentTransactionHelper {

	private static final String FIRST_FRAGMENT = "first_fragment";
	/**
	 * Every step replaces the content of this one container, so only one step fragment is shown at
	 * a time.
	 */
	private static final int CONTAINER_ID = R.id.sky_eraser_fragment_container;

	public static void toCutFrameFragment(FragmentManager fragmentManager, boolean addToBackStack) {
		CutFrameFragment fragment = new CutFrameFragment();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(CONTAINER_ID, fragment);
		// FIRST_FRAGMENT is passed only here, when addToBackStack is true, and by toStart; both
		// must use the same string. Without addToBackStack the step stays off the back stack.
		if (addToBackStack) transaction.addToBackStack(FIRST_FRAGMENT);
	    // All transitions share this call, so changing it changes every step's animation.
	    setupAnimation(transaction);
		transaction.commit();
	}

	public static void toCutHorizonFragment(FragmentManager fragmentManager) {
		CutHorizonFragment fragment = new CutHorizonFragment();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(CONTAINER_ID, fragment);
		// An unnamed entry; a back press undoes just this step.
		transaction.addToBackStack(null);
	    setupAnimation(transaction);
		transaction.commit();
	}
	
	public static void toSkyEraserFragment(FragmentManager fragmentManager) {
		SkyEraserFragment fragment = new SkyEraserFragment();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(CONTAINER_ID, fragment);
		transaction.addToBackStack(null);
	    setupAnimation(transaction);
		transaction.commit();
	}
	
	public static void toSkyEraserPreferenceFragment(FragmentManager fragmentManager) {
		SkyEraserPreferenceFragment fragment = new SkyEraserPreferenceFragment();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(CONTAINER_ID, fragment);
		transaction.addToBackStack(null);
	    setupAnimation(transaction);
		transaction.commit();
	}

	public static void toSkyEraserShareFragment(FragmentManager fragmentManager) {
		SkyEraserShareFragment fragment = new SkyEraserShareFragment();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(CONTAINER_ID, fragment);
		transaction.addToBackStack(null);
	    setupAnimation(transaction);
		transaction.commit();
	}
	
	public static void toStart(FragmentManager fragmentManager) {
		// pops the back stack down to the first fragment
		fragmentManager.popBackStack(FIRST_FRAGMENT, 0);
	}
	
	private static void setupAnimation(FragmentTransaction transaction) {
    	transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
	}
}
