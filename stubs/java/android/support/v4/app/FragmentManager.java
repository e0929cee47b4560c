// Stands in for the support library's FragmentManager: hands on to the platform's
// android.app.FragmentManager.
package android.support.v4.app;

public class FragmentManager {
	private final android.app.FragmentManager myManager;

	public FragmentManager(android.app.FragmentManager manager) {
		myManager = manager;
	}

	public FragmentTransaction beginTransaction() {
		return new FragmentTransaction(myManager.beginTransaction());
	}

	public void popBackStack(String name, int flags) {
		myManager.popBackStack(name, flags);
	}
}
