package yo.wallpaper;

import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import rs.lib.RsSystemContext;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.sound.RsSoundManager;
import rs.lib.task.CompositeTask;
import rs.lib.task.ManualTask;
import rs.lib.task.Task;
import rs.lib.task.TaskEvent;
import rs.lib.thread.AbstractGLThreadController;

import yo.host.Host;
import yo.host.controller.SelectLocationTask;
import yo.lib.model.location.Location;
import yo.lib.model.location.LocationManager;
import yo.lib.stage.YoStage;
import yo.wallpaper.model.WallpaperModel;
import yo.wallpaper.view.WallpaperView;

/**
 * The live wallpaper: each engine shows the home location's stage, driven by a WallpaperController.
 */
public class Wallpaper extends WallpaperService {
	@Override
	public WallpaperService.Engine onCreateEngine() {
		return new Engine();
	}

	/**
	 * One wallpaper on a surface. The system hands on the surface to the view's GL surface; once
	 * it exists the model, the view's controllers and the stage are made, and the preload (the
	 * host's, the stage's core textures, the home location with its landscape) goes on. After it
	 * the controller starts. Hidden, the engine is paused.
	 */
	public class Engine extends WallpaperService.Engine {
		/**
		 * Set when the GL surface is created.
		 */
		public AbstractGLThreadController glThreadController;

		private WallpaperController myController;
		private WallpaperModel myModel;
		private WallpaperView myView;
		private RsSoundManager mySoundManager;
		private CompositeTask myPreloadTask;
		private ManualTask mySurfaceCreatedTask;
		private boolean myIsPause = true;
		private boolean myIsDisposed = false;

		private EventListener onGlSurfaceCreated = new EventListener() {
			@Override
			public void onEvent(Event e) {
				myView.glView.onSurfaceCreated.remove(this);
				glThreadController = myView.glView.getThreadController();
				myModel = new WallpaperModel();
				myController.onGlContextReady();
				final YoStage yostage = myView.screen.yostage;
				// The preload belongs to the main thread: the stage's loads join it there.
				RsSystemContext.geti().mainThreadController.queueEvent(new Runnable() {
					@Override
					public void run() {
						if (myIsDisposed) return;
						myPreloadTask.add(yostage.getCoreTextures().requestLoadTask());
						myPreloadTask.add(new SelectLocationTask(yostage, Location.ID_HOME));
						mySurfaceCreatedTask.done();
					}
				});
			}
		};

		private Task.OnFinishListener onPreloadFinish = new Task.OnFinishListener() {
			@Override
			public void onFinish(TaskEvent event) {
				if (event.getTask().isCancelled()) return;
				glThreadController.queueEvent(new Runnable() {
					@Override
					public void run() {
						if (myIsDisposed) return;
						myPreloadTask = null;
						myController.afterPreload();
					}
				});
			}
		};

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			mySoundManager = new RsSoundManager(Wallpaper.this, "sound");
			myView = new WallpaperView();
			myController = new WallpaperController(this);
			myView.glView.onSurfaceCreated.add(onGlSurfaceCreated);

			// Before any program has chosen a home, the wallpaper takes the default one, as the
			// app's launch does when no place is detected.
			LocationManager manager = Host.geti().getModel().getLocationManager();
			if (manager.getHomeId() == null) {
				manager.addFirstAutoDetectedLocation(null);
				manager.apply();
			}

			// The surface task goes in first, so the preload cannot finish before the stage exists.
			mySurfaceCreatedTask = new ManualTask();
			mySurfaceCreatedTask.setName("Surface Created");
			mySurfaceCreatedTask.start();
			myPreloadTask = new CompositeTask();
			myPreloadTask.setName("Wallpaper preload");
			myPreloadTask.add(mySurfaceCreatedTask);
			Task hostLoadTask = Host.geti().getPreloadTask();
			if (!hostLoadTask.isFinished()) myPreloadTask.add(hostLoadTask);
			myPreloadTask.onFinishCallback = onPreloadFinish;
			myPreloadTask.start();
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			myView.glView.surfaceCreated();
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			myView.glView.surfaceChanged(width, height);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			myIsPause = !visible;
			if (visible) {
				myController.onResume();
			} else {
				myController.onPause();
			}
		}

		@Override
		public void onDestroy() {
			myIsDisposed = true;
			if (myPreloadTask != null) myPreloadTask.cancel();
			myController.dispose();
			myView.dispose();
			if (myModel != null) myModel.dispose();
			mySoundManager.dispose();
		}

		public void setRenderMode(int mode) {
			myView.glView.setRenderMode(mode);
		}

		public void requestRender() {
			myView.glView.requestRender();
		}

		public boolean isPause() {
			return myIsPause;
		}

		public WallpaperModel getModel() {
			return myModel;
		}

		public WallpaperView getView() {
			return myView;
		}

		public RsSoundManager getSoundManager() {
			return mySoundManager;
		}

		public WallpaperController getController() {
			return myController;
		}
	}
}
