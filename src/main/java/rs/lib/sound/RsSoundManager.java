package rs.lib.sound;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.SoundPool;

import java.io.IOException;
import java.util.HashMap;

import rs.lib.D;

/**
 * Plays sounds through Android's SoundPool. A sound is named by its path under the assets folder
 * given, without the ".wav" ending. Volumes are scaled by the manager's volume. A sound is loaded
 * when first played; a play the pool refuses because the sound is still loading is made when the
 * load completes.
 */
public class RsSoundManager {
	private SoundPool mySoundPool;
	private Context myContext;
	private String myDir;
	private float myVolume = 1;
	private HashMap<String, Integer> mySoundIds = new HashMap<String, Integer>();
	private HashMap<Integer, Runnable> myPendingPlays = new HashMap<Integer, Runnable>();

	public RsSoundManager(Context context, String dir) {
		myContext = context;
		myDir = dir;
		mySoundPool = new SoundPool.Builder().setMaxStreams(8).build();
		mySoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool pool, int soundId, int status) {
				Runnable play;
				synchronized (RsSoundManager.this) {
					play = myPendingPlays.remove(soundId);
				}
				if (play != null && status == 0) play.run();
			}
		});
	}

	public synchronized void dispose() {
		mySoundPool.release();
		mySoundPool = null;
	}

	public void setVolume(float volume) {
		myVolume = volume;
	}

	/**
	 * Pan -1 is left only, 1 right only. Loop is SoundPool's: 0 once, -1 for ever. Returns the
	 * stream id, 0 when nothing plays now.
	 */
	synchronized int play(final String path, final float pan, final float volume, final int loop) {
		if (mySoundPool == null) return 0;
		Integer soundId = mySoundIds.get(path);
		if (soundId == null) {
			soundId = load(path);
			mySoundIds.put(path, soundId);
		}
		if (soundId == -1) return 0;
		float v = volume * myVolume;
		int streamId = mySoundPool.play(soundId, v * Math.min(1, 1 - pan), v * Math.min(1, 1 + pan), 1, loop, 1);
		if (streamId == 0) {
			myPendingPlays.put(soundId, new Runnable() {
				@Override
				public void run() {
					play(path, pan, volume, loop);
				}
			});
		}
		return streamId;
	}

	synchronized void pause(int streamId) {
		if (mySoundPool != null) mySoundPool.pause(streamId);
	}

	synchronized void resume(int streamId) {
		if (mySoundPool != null) mySoundPool.resume(streamId);
	}

	synchronized void stop(int streamId) {
		if (mySoundPool != null) mySoundPool.stop(streamId);
	}

	/**
	 * -1 when the sound file is missing.
	 */
	private int load(String path) {
		try {
			// SoundPool keeps its own copy of the descriptor. Ours is left to the collector:
			// closing it under Robolectric on Java 17 needs java.io opened to reflection.
			AssetFileDescriptor afd = myContext.getAssets().openFd(myDir + "/" + path + ".wav");
			return mySoundPool.load(afd, 1);
		} catch (IOException e) {
			D.p("RsSoundManager, no sound, path=" + path);
			return -1;
		}
	}
}
