package rs.lib.display;

import android.view.MotionEvent;

import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.Point;
import rs.lib.pixi.Rectangle;
import rs.lib.pixi.RsMotionEvent;

/**
 * Calls its handler when a touch goes down and up again inside the object's hit area (its
 * bounds when it has none). The object must be interactive to get touches.
 */
public class TapListener {
	public interface Handler {
		void handle(RsMotionEvent e);
	}

	private DisplayObject myTarget;
	private Handler myHandler;
	private boolean myIsDown = false;

	public void add(DisplayObject target, Handler handler) {
		myTarget = target;
		myHandler = handler;
		target.onMotion.add(onMotion);
	}

	public void remove() {
		myTarget.onMotion.remove(onMotion);
		myTarget = null;
		myIsDown = false;
	}

	private boolean hits(RsMotionEvent e) {
		Point p = DisplayUtil.globalToLocal(myTarget, new Point(e.x, e.y));
		Rectangle area = myTarget.hitArea != null ? myTarget.hitArea : DisplayUtil.findBounds(myTarget);
		return area.contains(p.x, p.y);
	}

	private EventListener onMotion = new EventListener() {
		@Override
		public void onEvent(Event event) {
			RsMotionEvent e = (RsMotionEvent) event;
			if (e.action == MotionEvent.ACTION_DOWN) {
				myIsDown = hits(e);
			} else if (e.action == MotionEvent.ACTION_UP) {
				boolean isTap = myIsDown && hits(e);
				myIsDown = false;
				if (isTap) myHandler.handle(e);
			} else if (e.action == MotionEvent.ACTION_CANCEL) {
				myIsDown = false;
			}
		}
	};
}
