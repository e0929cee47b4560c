package yo.skyeraser.ui.helper;

import android.support.v4.app.ab;
import android.support.v4.app.am;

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
	 * Every step is placed into this one container, so each transaction here targets the same
	 * view.
	 */
	private static final int CONTAINER_ID = R.id.sky_eraser_fragment_container;

	public static void toCutFrameFragment(ab fragmentManager, boolean addToBackStack) {
		CutFrameFragment fragment = new CutFrameFragment();
		am transaction = fragmentManager.a();
		transaction.a(CONTAINER_ID, fragment);
		// FIRST_FRAGMENT is passed only here, when addToBackStack is true, and by toStart; both
		// must use the same string. Without addToBackStack the step stays off the back stack.
		if (addToBackStack) transaction.a(FIRST_FRAGMENT);
	    setupAnimation(transaction);
		transaction.a();
	}

	public static void toCutHorizonFragment(ab fragmentManager) {
		CutHorizonFragment fragment = new CutHorizonFragment();
		am transaction = fragmentManager.a();
		transaction.a(CONTAINER_ID, fragment);
		// The cast on null picks the overload of a that takes a String.
		transaction.a((String) null);
	    setupAnimation(transaction);
		transaction.a();
	}
	
	public static void toSkyEraserFragment(ab fragmentManager) {
		SkyEraserFragment fragment = new SkyEraserFragment();
		am transaction = fragmentManager.a();
		transaction.a(CONTAINER_ID, fragment);
		transaction.a((String) null);
	    setupAnimation(transaction);
		transaction.a();
	}
	
	public static void toSkyEraserPreferenceFragment(ab fragmentManager) {
		SkyEraserPreferenceFragment fragment = new SkyEraserPreferenceFragment();
		am transaction = fragmentManager.a();
		transaction.a(CONTAINER_ID, fragment);
		transaction.a((String) null);
	    setupAnimation(transaction);
		transaction.a();
	}

	public static void toSkyEraserShareFragment(ab fragmentManager) {
		SkyEraserShareFragment fragment = new SkyEraserShareFragment();
		am transaction = fragmentManager.a();
		transaction.a(CONTAINER_ID, fragment);
		transaction.a((String) null);
	    setupAnimation(transaction);
		transaction.a();
	}
	
	public static void toStart(ab fragmentManager) {
		// pops the back stack down to the first fragment
		fragmentManager.a(FIRST_FRAGMENT, 0);
	}
	
	private static void setupAnimation(am transaction) {
		// fragment open transition
    	transaction.a(4097);
	}
}
