package yo.app.view;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import rs.lib.event.Event;
import rs.lib.event.Signal;
import rs.lib.pixi.PixiRenderer;
import rs.lib.pixi.RsMotionEvent;
import rs.lib.pixi.Stage;
import rs.lib.thread.AbstractGLThreadController;

import yo.app.App;

/**
 * Stands in for the app's GLSurfaceView, as GL is a device these machines lack (shared/GUIDE.md):
 * its GL thread is the main looper's. Once attached to a window it makes the stage the renderer
 * draws and tells onSurfaceCreated; then, while resumed, it calls the renderer's onDrawFrame once
 * per frame. The stage takes the view's size, and its touches on the GL thread.
 */
public class AppGLSurfaceView extends View {
	private static final long FRAME_MS = 16;

	public Signal onSurfaceCreated = new Signal();
	public final PixiRenderer renderer;
	/**
	 * Made on the GL thread with the surface.
	 */
	public Stage stage;

	private App myApp;
	private AbstractGLThreadController myThreadController;
	private boolean myIsPaused = false;
	private boolean myIsFramePending = false;

	private Runnable myFrame = new Runnable() {
		@Override
		public void run() {
			myIsFramePending = false;
			if (myIsPaused || renderer.isDisposed()) return;
			renderer.onDrawFrame();
			requestFrame();
		}
	};

	private Runnable mySurfaceChange = new Runnable() {
		@Override
		public void run() {
			if (stage == null) {
				stage = new Stage(renderer);
				reflectSize();
				onSurfaceCreated.dispatch(new Event("surfaceCreated"));
				requestFrame();
				return;
			}
			reflectSize();
		}
	};

	public AppGLSurfaceView(App app) {
		super(app.getContext());
		myApp = app;
		myThreadController = new AbstractGLThreadController(Looper.getMainLooper());
		renderer = new PixiRenderer(myThreadController);
	}

	/**
	 * Nothing runs on the GL thread for this view afterwards.
	 */
	public void dispose() {
		renderer.dispose();
		myThreadController.dispose();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		myThreadController.queueEvent(mySurfaceChange);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		myThreadController.queueEvent(mySurfaceChange);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		final RsMotionEvent motion = new RsMotionEvent(e.getActionMasked(), e.getX(), e.getY());
		myThreadController.queueEvent(new Runnable() {
			@Override
			public void run() {
				stage.dispatchMotion(motion);
			}
		});
		return true;
	}

	private void reflectSize() {
		stage.setWidth(getWidth());
		stage.setHeight(getHeight());
		myApp.getView().onSurfaceChanged();
	}

	private void requestFrame() {
		if (myIsFramePending) return;
		myIsFramePending = true;
		myThreadController.postDelayed(myFrame, FRAME_MS);
	}

	public void onPause() {
		myIsPaused = true;
	}

	public void onResume() {
		myIsPaused = false;
		requestFrame();
	}

	/**
	 * GL's checks and logs; there are no GL calls here.
	 */
	public void setDebugFlags(int flags) {
	}

	public AbstractGLThreadController getThreadController() {
		return myThreadController;
	}
}
