// Stands in for the support library's DefaultItemAnimator: RecyclerView tells it of each view a
// move shifts. The views are laid out at their new places at once, so there is nothing to run:
// it answers false and starts no animation.
package android.support.v7.widget;

public class DefaultItemAnimator {
	public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
		return false;
	}

	public void onAnimationStarted(RecyclerView.ViewHolder holder) {
	}

	public void onAnimationFinished(RecyclerView.ViewHolder holder) {
	}
}
