// Stands in for the support library's FragmentManager (android.support.v4.app.ab): hands on to
// the platform's android.app.FragmentManager.
package android.support.v4.app;

import android.app.FragmentManager;

public class ab {
	private final FragmentManager myManager;

	public ab(FragmentManager manager) {
		myManager = manager;
	}

	/** beginTransaction */
	public am a() {
		return new am(myManager.beginTransaction());
	}

	/** popBackStack(name, flags) */
	public void a(String name, int flags) {
		myManager.popBackStack(name, flags);
	}
}
