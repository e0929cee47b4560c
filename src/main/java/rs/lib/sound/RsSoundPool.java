package rs.lib.sound;

import java.util.HashMap;

/**
 * The sounds of one owner (an actor, a landscape part), played through the sound manager. While
 * not playing, the pool's streams are paused and no sound starts; dispose stops them.
 */
public class RsSoundPool {
	private RsSoundManager myManager;
	private HashMap<String, Sound> mySounds = new HashMap<String, Sound>();
	private boolean myIsPlay = true;
	private boolean myIsDisposed = false;

	public RsSoundPool(RsSoundManager manager) {
		myManager = manager;
	}

	/**
	 * One Sound per path, kept by the pool.
	 */
	public Sound requestSound(String path) {
		Sound sound = mySounds.get(path);
		if (sound == null) {
			sound = new Sound(path);
			mySounds.put(path, sound);
		}
		return sound;
	}

	public void setPlay(boolean flag) {
		if (myIsPlay == flag) return;
		myIsPlay = flag;
		for (Sound sound : mySounds.values()) {
			if (sound.myStreamId == 0) continue;
			if (flag) {
				myManager.resume(sound.myStreamId);
			} else {
				myManager.pause(sound.myStreamId);
			}
		}
	}

	public void dispose() {
		for (Sound sound : mySounds.values()) {
			if (sound.myStreamId != 0) myManager.stop(sound.myStreamId);
		}
		mySounds.clear();
		myIsDisposed = true;
	}

	public class Sound {
		public String path;
		// -1 left only, 1 right only
		public float pan = 0;
		public float volume = 1;
		// SoundPool's loop: 0 plays once, -1 for ever
		public int loop = 0;

		int myStreamId = 0;

		Sound(String path) {
			this.path = path;
		}

		public void play() {
			if (!myIsPlay || myIsDisposed) return;
			myStreamId = myManager.play(path, pan, volume, loop);
		}

		/**
		 * The actors' name for play.
		 */
		public void start() {
			play();
		}
	}
}
