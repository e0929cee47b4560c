// Stands in for leanback's TransitionHelper: setTransitionGroup hands on to the platform's
// ViewGroup.setTransitionGroup.
package android.support.v17.leanback.transition;

import android.view.ViewGroup;

public class TransitionHelper {
	public static void setTransitionGroup(ViewGroup group, boolean isTransitionGroup) {
		group.setTransitionGroup(isTransitionGroup);
	}
}
