package rs.lib.pixi;

import rs.lib.event.Event;
import rs.lib.event.Signal;
import rs.lib.sound.RsSoundManager;
import rs.lib.thread.IThreadController;

/**
 * Stand-in for the GL renderer: GL is a device these machines lack, so it draws nothing. It keeps
 * what the code around it waits on: the thread controller textures are built on, the texture
 * manager, and afterDrawCalls, dispatched once per frame. The surface calls onDrawFrame for each
 * frame, on the renderer's thread.
 */
public class PixiRenderer {
	public Signal afterDrawCalls = new Signal();

	private IThreadController myThreadController;
	private TextureManager myTextureManager = new TextureManager();
	private RsSoundManager myDebugSoundManager;
	private boolean myIsDisposed = false;
	private boolean myIsAppPaused = false;

	public PixiRenderer(IThreadController threadController) {
		myThreadController = threadController;
	}

	/**
	 * No frame is drawn while the app is paused or after dispose.
	 */
	public void onDrawFrame() {
		if (myIsDisposed || myIsAppPaused) return;
		afterDrawCalls.dispatch(new Event("afterDraw"));
	}

	public void onAppPauseChange(boolean isPaused) {
		myIsAppPaused = isPaused;
	}

	public void setDebugSoundManager(RsSoundManager soundManager) {
		myDebugSoundManager = soundManager;
	}

	public void dispose() {
		myIsDisposed = true;
	}

	public boolean isDisposed() {
		return myIsDisposed;
	}

	public IThreadController getThreadController() {
		return myThreadController;
	}

	public TextureManager getTextureManager() {
		return myTextureManager;
	}
}
