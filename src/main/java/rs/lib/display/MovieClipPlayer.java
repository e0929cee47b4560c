package rs.lib.display;

import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.util.Timer;

/**
 * Plays a clip whose children are its frames (frame n is child n - 1, the only one shown), at fps
 * frames per second, from the start frame to the end frame, or back from the end frame to the
 * start frame. Reaching the last frame of the play stops the player and calls onClipEnd; playing
 * again from there, or from outside the range, begins the range anew.
 */
public class MovieClipPlayer {
	public interface Callback {
		void onEvent(MovieClipPlayer player);
	}

	public Callback onClipEnd;

	private DisplayObjectContainer myClip;
	private int myFrame = 1;
	private int myStartFrame = 1;
	// -1 is the clip's last frame
	private int myEndFrame = -1;
	private boolean myIsForward = true;
	private boolean myIsPlay = false;
	private Timer myTimer = new Timer(1000 / 25);

	/**
	 * The clip's name is the track's name in a TrackStack.
	 */
	public MovieClipPlayer(DisplayObjectContainer clip) {
		myClip = clip;
		myTimer.onTick.add(tick);
		showFrame(1);
	}

	private EventListener tick = new EventListener() {
		@Override
		public void onEvent(Event e) {
			int first = myIsForward ? myStartFrame : getEndFrame();
			int last = myIsForward ? getEndFrame() : myStartFrame;
			int low = Math.min(first, last), high = Math.max(first, last);
			if (myFrame == last || myFrame < low || myFrame > high) {
				showFrame(first);
			} else {
				showFrame(myFrame + (myIsForward ? 1 : -1));
			}
			if (myFrame == last) {
				setPlay(false);
				if (onClipEnd != null) onClipEnd.onEvent(MovieClipPlayer.this);
			}
		}
	};

	private void showFrame(int frame) {
		myFrame = frame;
		for (int i = 0; i < myClip.children.size(); i++) {
			myClip.children.get(i).setVisible(i == frame - 1);
		}
	}

	public void setPlay(boolean flag) {
		if (myIsPlay == flag) return;
		myIsPlay = flag;
		if (flag) {
			myTimer.start();
		} else {
			myTimer.stop();
		}
	}

	public void setFps(int fps) {
		myTimer.setDelay(1000 / fps);
	}

	public void setForward(boolean flag) {
		myIsForward = flag;
	}

	public void setStartFrame(int frame) {
		myStartFrame = frame;
	}

	public void setEndFrame(int frame) {
		myEndFrame = frame;
	}

	private int getEndFrame() {
		return myEndFrame == -1 ? myClip.children.size() : myEndFrame;
	}

	public void gotoStartFrame() {
		showFrame(myStartFrame);
	}

	public int getCurrentFrame() {
		return myFrame;
	}

	public DisplayObjectContainer getClip() {
		return myClip;
	}
}
