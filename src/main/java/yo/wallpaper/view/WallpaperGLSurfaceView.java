package yo.wallpaper.view;

import android.opengl.GLSurfaceView;
import android.os.Looper;

import rs.lib.event.Event;
import rs.lib.event.Signal;
import rs.lib.pixi.PixiRenderer;
import rs.lib.pixi.Stage;
import rs.lib.thread.AbstractGLThreadController;

/**
 * Stands in for the wallpaper engine's GLSurfaceView, as GL is a device these machines lack
 * (shared/GUIDE.md): its GL thread is the main looper's. The engine hands on its surface's
 * creation and size; once created it makes the stage the renderer draws and tells
 * onSurfaceCreated. It calls the renderer's onDrawFrame once per frame in RENDERMODE_CONTINUOUSLY,
 * once per requestRender in RENDERMODE_WHEN_DIRTY. The stage takes the surface's size.
 */
public class WallpaperGLSurfaceView {
	private static final long FRAME_MS = 16;

	public Signal onSurfaceCreated = new Signal();
	/**
	 * Told on the GL thread when the stage has taken a new size.
	 */
	public Signal onSurfaceChanged = new Signal();
	public final PixiRenderer renderer;
	/**
	 * Made on the GL thread with the surface.
	 */
	public Stage stage;

	private AbstractGLThreadController myThreadController = new AbstractGLThreadController(Looper.getMainLooper());
	private int myRenderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;
	private boolean myIsFramePending = false;

	private Runnable myFrame = new Runnable() {
		@Override
		public void run() {
			myIsFramePending = false;
			if (renderer.isDisposed()) return;
			renderer.onDrawFrame();
			if (myRenderMode == GLSurfaceView.RENDERMODE_CONTINUOUSLY) requestRender();
		}
	};

	public WallpaperGLSurfaceView() {
		renderer = new PixiRenderer(myThreadController);
	}

	public void dispose() {
		renderer.dispose();
		myThreadController.dispose();
	}

	public void surfaceCreated() {
		myThreadController.queueEvent(new Runnable() {
			@Override
			public void run() {
				stage = new Stage(renderer);
				onSurfaceCreated.dispatch(new Event("surfaceCreated"));
				requestRender();
			}
		});
	}

	public void surfaceChanged(final int width, final int height) {
		myThreadController.queueEvent(new Runnable() {
			@Override
			public void run() {
				stage.setWidth(width);
				stage.setHeight(height);
				onSurfaceChanged.dispatch(new Event("surfaceChanged"));
			}
		});
	}

	public void setRenderMode(int mode) {
		myRenderMode = mode;
		if (mode == GLSurfaceView.RENDERMODE_CONTINUOUSLY) requestRender();
	}

	public int getRenderMode() {
		return myRenderMode;
	}

	public void requestRender() {
		if (myIsFramePending) return;
		myIsFramePending = true;
		myThreadController.postDelayed(myFrame, FRAME_MS);
	}

	public AbstractGLThreadController getThreadController() {
		return myThreadController;
	}
}
