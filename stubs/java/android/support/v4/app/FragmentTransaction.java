// Stands in for the support library's FragmentTransaction: hands on to the platform's
// android.app.FragmentTransaction.
package android.support.v4.app;

import android.app.Fragment;

public class FragmentTransaction {
	public static final int TRANSIT_FRAGMENT_OPEN = android.app.FragmentTransaction.TRANSIT_FRAGMENT_OPEN;

	private final android.app.FragmentTransaction myTransaction;

	FragmentTransaction(android.app.FragmentTransaction transaction) {
		myTransaction = transaction;
	}

	/** The step takes the container's place. */
	public FragmentTransaction replace(int containerViewId, Fragment fragment) {
		myTransaction.replace(containerViewId, fragment);
		return this;
	}

	public FragmentTransaction addToBackStack(String name) {
		myTransaction.addToBackStack(name);
		return this;
	}

	public FragmentTransaction setTransition(int transit) {
		myTransaction.setTransition(transit);
		return this;
	}

	public int commit() {
		return myTransaction.commit();
	}
}
