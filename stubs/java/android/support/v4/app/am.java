// Stands in for the support library's FragmentTransaction (android.support.v4.app.am): hands on
// to the platform's android.app.FragmentTransaction.
package android.support.v4.app;

import android.app.Fragment;
import android.app.FragmentTransaction;

public class am {
	private final FragmentTransaction myTransaction;

	am(FragmentTransaction transaction) {
		myTransaction = transaction;
	}

	/** replace(containerViewId, fragment): the step takes the container's place. */
	public am a(int containerViewId, Fragment fragment) {
		myTransaction.replace(containerViewId, fragment);
		return this;
	}

	/** addToBackStack(name) */
	public am a(String name) {
		myTransaction.addToBackStack(name);
		return this;
	}

	/** setTransition(transit) */
	public am a(int transit) {
		myTransaction.setTransition(transit);
		return this;
	}

	/** commit */
	public int a() {
		return myTransaction.commit();
	}
}
