// Stands in for leanback's TransitionHelper: a(group, isTransitionGroup) hands on to the
// platform's ViewGroup.setTransitionGroup.
package android.support.v17.leanback.transition;

import android.view.ViewGroup;

public class o {
	public static void a(ViewGroup group, boolean isTransitionGroup) {
		group.setTransitionGroup(isTransitionGroup);
	}
}
