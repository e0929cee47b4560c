package rs.lib.display;

import rs.lib.script.Script;

/**
 * Plays a track to its end, repeat count times (-1: until finished or cancelled from outside),
 * calling onClipEnd at each end.
 */
public class TrackScript extends Script {
	public MovieClipPlayer.Callback onClipEnd;

	private MovieClipPlayer myPlayer;
	private int myRepeatCount = 1;
	private int myPlayCount;

	public TrackScript(MovieClipPlayer player) {
		myPlayer = player;
	}

	public void setRepeatCount(int count) {
		myRepeatCount = count;
	}

	@Override
	protected void doStart() {
		myPlayCount = 0;
		myPlayer.onClipEnd = handleClipEnd;
		myPlayer.setPlay(isPlay());
	}

	@Override
	protected void doFinish() {
		if (myPlayer.onClipEnd == handleClipEnd) myPlayer.onClipEnd = null;
		myPlayer.setPlay(false);
	}

	@Override
	protected void doPlay(boolean flag) {
		if (myIsRunning) myPlayer.setPlay(flag);
	}

	private MovieClipPlayer.Callback handleClipEnd = new MovieClipPlayer.Callback() {
		@Override
		public void onEvent(MovieClipPlayer player) {
			if (onClipEnd != null) onClipEnd.onEvent(player);
			// onClipEnd may have ended the script.
			if (!myIsRunning) return;
			myPlayCount++;
			if (myRepeatCount != -1 && myPlayCount >= myRepeatCount) {
				finish();
			} else {
				myPlayer.setPlay(isPlay());
			}
		}
	};
}
