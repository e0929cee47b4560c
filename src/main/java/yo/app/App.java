/*
 * Runs the app's launch and lifecycle around one GL view, with work split between the main thread
 * and the GL thread through queueEvent. The constructor builds the view, controller,
 * accelerometer, reset timers and sound manager. onCreate creates the GL view, and preload(parent)
 * then adds it to the parent and starts one composite task. That task waits for the surface, a
 * resolved launch location, the host preload, the UI, tutorial and core textures and the launch
 * landscape. When it finishes, afterPreload runs on the GL thread, adds the listeners and starts
 * content, and the flags myIsDisposing, myIsPreloading, myIsStopped and myIsPaused guard every
 * deferred step. Later location and landscape changes run as tasks on the wait screen, and the two
 * timers bring back live time and the home location while content is stopped.
 */
package yo.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.common.GoogleApiAvailability;

import rs.lib.D;
import rs.lib.DeviceProfile;
import rs.lib.RsSystemContext;
import rs.lib.controls.UiManager;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.event.Signal;
import rs.lib.pixi.BaseTextureLoadTask;
import rs.lib.pixi.PixiRenderer;
import rs.lib.pixi.Stage;
import rs.lib.pixi.TextureManager;
import rs.lib.sound.RsSoundManager;
import rs.lib.task.CompositeTask;
import rs.lib.task.ManualTask;
import rs.lib.task.RunnableTask;
import rs.lib.task.Task;
import rs.lib.task.TaskEvent;
import rs.lib.texture.TextureAtlas;
import rs.lib.texture.TextureAtlasLoadTask;
import rs.lib.thread.AbstractGLThreadController;
import rs.lib.thread.RsThreadManager;
import rs.lib.util.RsAndroidUtil;
import rs.lib.util.RsUtil;
import rs.lib.util.Timer;

import yo.app.activity.AppActivity;
import yo.app.model.AppModel;
import yo.app.videoCapture.DaySwipeScript;
import yo.app.view.AppController;
import yo.app.view.AppGLSurfaceView;
import yo.app.view.AppMomentController;
import yo.app.view.AppView;
import yo.app.view.ads.BannerController;
import yo.app.view.ads.InterstitialController;
import yo.host.Host;
import yo.host.UiPreloadTask;
import yo.host.controller.AccelerometerController;
import yo.host.controller.SelectLocationTask;
import yo.host.model.HostModel;
import yo.host.model.options.Options;
import yo.host.model.options.OptionsGeneral;
import yo.host.view.WaitScreenController;
import yo.host.view.YoStageController;
import yo.host.view.YoTheme;
import yo.lib.YoLibrary;
import yo.lib.model.location.Location;
import yo.lib.model.location.LocationInfo;
import yo.lib.model.location.LocationInfoCollection;
import yo.lib.model.location.LocationManager;
import yo.lib.model.location.ServerLocationInfoLoadTask;
import yo.lib.model.location.ServerLocationInfoRequest;
import yo.lib.model.location.geo.GeoLocationMonitor;
import yo.lib.model.location.geo.GeoLocationRequestTask;
import yo.lib.model.location.weather.LocationWeather;
import yo.lib.model.weather.model.Weather;
import yo.lib.stage.YoStage;
import yo.lib.stage.landscape.Landscape;
import yo.lib.stage.landscape.LandscapeLoadTask;
import yo.lib.ui.screen.wait.ProgressWaitPage;
import yo.lib.ui.screen.wait.WaitScreen;
import yo.tv.TvFragment;

/**
 * Owns the app's model, view and controller for one Context, which is either an AppActivity or a
 * TvActivity. Callers must call dispose last, after which most fields are null.
 */
@SuppressLint("RtlHardcoded")
public class App {
	/**
	 * Started by stopContent and stopped by startContent, so the moment returns to live time once
	 * content has been stopped for 60 * 1000 = 60,000 ms.
	 */
	private static final long RESET_TO_LIVE_TIMEOUT_MS = 60 * 1000;
	/**
	 * Started and stopped together with the live timer; after 120 * 1000 = 120,000 ms stopped, the
	 * home location is selected again.
	 */
	public static final long RESET_TO_HOME_TIMEOUT_MS = 120 * 1000;
	/**
	 * When true, the first updateWeather call also starts a GL-thread loop that reloads current
	 * weather every 5000 ms.
	 */
	public static boolean DEBUG_AUTO_RELOAD = false;
	protected Context myContext;
	/**
	 * Set only when the context is an AppActivity, so it stays null for any other context;
	 * getActivity and the banner and interstitial checks rely on that.
	 */
	protected AppActivity myAppActivity;
	/**
	 * Created on the GL thread in onGLSurfaceCreated together with myModel, and disposed in
	 * dispose only when myModel exists.
	 */
	AppMomentController myMomentController;
	AccelerometerController myAccelerometerController;
	private Timer myResetToLiveTimer;
	private Timer myResetToHomeTimer;
	/**
	 * Created on the first switchDaySwipeCaptureEnabled call and kept afterwards; later calls only
	 * toggle its play state.
	 */
	private DaySwipeScript myDaySwipeScript;
	private RsSoundManager mySoundManager;

	/**
	 * Only builds objects here; nothing loads until onCreate and preload run. The tick listeners
	 * are attached once and detached in dispose.
	 */
	public App(Context context) {
		myContext = context;
		if (context instanceof AppActivity) myAppActivity = (AppActivity) context;
		if (context instanceof yo.tv.TvActivity) myTvFragment = ((yo.tv.TvActivity) context).getTvFragment();
		// start() logs the milliseconds from here to the end of preloading.
		myStartMs = System.currentTimeMillis();
		myView = new AppView(this);
		myController = new AppController(this);
		myAccelerometerController = new AccelerometerController();

		// Each tick listener only queues work to the GL thread, so a tick never touches the model
		// from the timer's own thread.
		myResetToLiveTimer = new Timer(RESET_TO_LIVE_TIMEOUT_MS, 1);
		myResetToLiveTimer.onTick.add(this.onResetToLiveTick);
		myResetToHomeTimer = new Timer(RESET_TO_HOME_TIMEOUT_MS, 1);
		myResetToHomeTimer.onTick.add(this.onResetToHomeTick);

		mySoundManager = new RsSoundManager(myContext, "sound");
	}

	/**
	 * Sets myIsDisposing first, so every runnable already queued that checks the flag
	 * (afterPreload, glOnUiPreloadFinish, the landscape watcher, afterFadeIn) does nothing when it
	 * runs later. The preload, location and landscape tasks are cancelled before the objects their
	 * callbacks would touch are released. The GL thread controller is disposed last, after the
	 * model and view.
	 */
	public void dispose() {
		myIsDisposing = true;
		if (glThreadController != null) {
			glThreadController.setDisposing(true);
		}

		if (myPreloadTask != null) {
			myPreloadTask.cancel();
			myPreloadTask = null;
		}

		Options.geti().onChange.remove(onOptionsChange);

		myResetToLiveTimer.onTick.remove(onResetToLiveTick);
		myResetToLiveTimer.stop();
		myResetToLiveTimer = null;

		myResetToHomeTimer.onTick.remove(onResetToHomeTick);
		myResetToHomeTimer.stop();
		myResetToHomeTimer = null;

		if (mySelectLocationTask != null) {
			mySelectLocationTask.cancel();
			mySelectLocationTask = null;
		}

		if (myLandscapeLoadTask != null) {
			myLandscapeLoadTask.cancel();
			myLandscapeLoadTask = null;
		}

		myAccelerometerController.onShake.remove(onShake);
		myAccelerometerController.setPlay(false);
		myAccelerometerController = null;

		Host.geti().getModel().getLicenseManager().onChange.remove(this.onLicenseChange);

		if (myController != null) {
			myController.dispose();
		}

		mySoundManager.dispose();
		mySoundManager = null;

		// The theme exists only once glOnUiPreloadFinish has run, so it is disposed only when
		// present.
		if (myView.getStage() != null) {
			UiManager uiController = myView.getStage().getUiManager();
			if (uiController.theme != null) {
				uiController.theme.dispose();
				uiController.theme = null;
			}
		}

		// The tutorial atlas is loaded by addTexturesToPreloadTask and stays owned by this class,
		// so it is freed here.
		if (tutorialAtlasTask != null) {
			TextureAtlas atlas = tutorialAtlasTask.getAtlas();
			if (atlas != null) {
				atlas.dispose();
			}
			tutorialAtlasTask = null;
		}

		if (myYoLib != null) {
			myYoLib.dispose();
			myYoLib = null;
		}

		// The wait screen reference is cleared before the view is disposed.
		myView.waitScreen = null;
		myView.dispose();
		myView = null;

		if (myYoStage != null) {
			myYoStage = null;
		}

		// The moment controller is disposed inside this check because it is created in the same
		// step as myModel.
		if (myModel != null) {
			myModel.getLocation().onChange.remove(this.onLocationChange);
			myMomentController.dispose();
			myMomentController = null;
			myModel.dispose();
			myModel = null;
		}

		myController = null;

		if (glThreadController != null) {
			glThreadController.dispose();
			glThreadController = null;
		}
	}

	/**
	 * Must run before preload, which adds the GL view created here to the layout. The banner
	 * controller starts only for the free version when there is an activity and the device profile
	 * is not marked as TV.
	 */
	public void onCreate() {
		myView.glView = new AppGLSurfaceView(this);
		if((HostModel.isFree() && getActivity() != null) && !DeviceProfile.isTv) {
			myController.startBannerController();
		}
	}

	/**
	 * Builds the launch composite task. Its children are the surface-created task, a location
	 * step, the host preload and, added later from other callbacks, the texture and landscape
	 * tasks. When it finishes, onPreloadFinish takes over. The GL thread controller does not exist
	 * until the surface is created, so all GL work here waits for onGLSurfaceCreated.
	 */
	public void preload(ViewGroup parent) {
		myIsPreloading = true;
		AppGLSurfaceView glView = myView.glView;
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		parent.addView(glView, lp);

		//the very first task which goal is to wait for onSurfaceCreated() event;
		mySurfaceCreatedTask = new ManualTask();
		// Stays unfinished until the main-thread runnable queued by onGLSurfaceCreated calls
		// done(), which holds the composite open.
		mySurfaceCreatedTask.setName("Surface Created");
		mySurfaceCreatedTask.start();

		glView.onSurfaceCreated.add(onGLSurfaceCreated);

		if (D.debug) {
			glView.renderer.setDebugSoundManager(mySoundManager);
			glView.setDebugFlags(3);
		}


		myPreloadTask = new CompositeTask();
		myPreloadTask.setName("AppActivity.preload task");
		if (mySurfaceCreatedTask != null) {
			myPreloadTask.add(mySurfaceCreatedTask);
		}

		Host host = Host.geti();
		LocationManager manager = host.getModel().getLocationManager();
		// In role 2, any existing selection is replaced by the home location before launch.
		if (manager.getSelectedId() != null && (myRole == 2)) {
			manager.setSelectedId(Location.ID_HOME);
		}

		String id = manager.getSelectedId();
		// A selected id lets the landscape load start right away. With no selection, location
		// detection is tried first, and when no detector can be built the home location is added
		// with no detected data.
		if(id != null) {
			onLocationKnown(id);
		} else {
			Task geoTask = createLocationAutoDetectTask();
			if (geoTask == null) {
				onFirstLocationKnown(null);
			} else {
				myPreloadTask.add(geoTask, true);
			}
		}

		// Added only while still running, so a host preload that has already finished is not added
		// to the composite.
		Task hostLoadTask = host.getPreloadTask();
		//Host preload task may have finished already
		if (!hostLoadTask.isFinished()) {
			myPreloadTask.add(hostLoadTask);
		}

		myPreloadTask.onFinishCallback = this.onPreloadFinish;
		myPreloadTask.start();
	}

	/**
	 * A cancelled composite stops the launch here. Otherwise afterPreload runs on the GL thread.
	 * glThreadController is already set at that point, because the surface-created child cannot
	 * finish before onGLSurfaceCreated assigns it.
	 */
	private Task.OnFinishListener onPreloadFinish = new Task.OnFinishListener() {
		public void onFinish(TaskEvent event) {
			if (event.getTask().isCancelled()) {
				return;
			}

			glThreadController.queueEvent(new Runnable() {
				@Override
				public void run() {
					if (!myIsDisposing) afterPreload();
				}
			});
		}
	};

	/**
	 * Completes the launch on the GL thread. It frees the composite, applies a stop that came
	 * while preloading, hands the YoStage to the view and checks the overcast texture and UI
	 * atlas. It then applies the license and options, adds the listeners, lets the controller
	 * finish, and calls start().
	 */
	final void afterPreload() {
		if (myIsDisposing) return;
		myIsPreloading = false;

		boolean isCancelled = myPreloadTask.isCancelled();
		myPreloadTask.onFinishCallback = null;
		myPreloadTask.dispose();
		myPreloadTask = null;
		if (isCancelled) {
			return;
		}
		// onStop skips stopContent while myIsPreloading is true, so a stop received during loading
		// is applied here.
		if (myIsStopped) {
			stopContent();
		}

		myView.afterPreload(myYoStage);

		BaseTextureLoadTask task = myYoStage.getCoreTextures().overcastTextureTask;
		// A missing overcast texture or UI atlas makes the launch throw instead of running without
		// them.
		if (task.getTexture() == null) {
			throw new RuntimeException("Overcast texture missing, error=" + task.getError());
		}
		
		if (YoLibrary.getThreadInstance().uiAtlas == null) {
			throw new RuntimeException("YoLibrary.uiAtlas is null");
		}
		HostModel model = Host.geti().getModel();
		// The current license is applied before the listener is added, so the weather controller
		// starts with the right day limit.
		reflectLicense();
		model.getLicenseManager().onChange.add(onLicenseChange);
		reflectOptions();
		Options.geti().onChange.add(onOptionsChange);
		myAccelerometerController.onShake.add(onShake);
		if (myAppActivity != null) myAppActivity.onSystemUiVisibilityChange.add(onSystemUiVisibilityChange);
		myController.afterPreload();

		start();
	}

	/**
	 * Runs once per App. It removes itself, takes the GL thread controller, and builds the model,
	 * moment controller, YoLibrary, wait screen and YoStage on the thread it is called on. It then
	 * sends the rest of the preload work back to the main thread.
	 */
	EventListener onGLSurfaceCreated = new EventListener() {
		@Override
		public void onEvent(Event event) {
			myView.glView.onSurfaceCreated.remove(onGLSurfaceCreated);

			// mySurfaceCreatedTask is cleared once the main-thread runnable below has run, so a
			// null value means this setup has already happened.
			if (mySurfaceCreatedTask == null) {
				D.severe("App.onGLSurfaceCreated() called for the second time");
				return;
			}


			glThreadController = myView.glView.getThreadController();

			if (myModel != null) {
				throw new RuntimeException("myModel is already created");
			}

			myModel = new AppModel();
			myModel.getMomentModel().day.setDebugSeasonId(Host.geti().debugSeasonId);
			myModel.getMomentModel().weatherController.setDebugWeather(Host.geti().debugWeather);
			myModel.setWeatherAutoUpdate(true);

			myMomentController = new AppMomentController(App.this);
			// Instantiated for the current thread, and afterPreload and glOnUiPreloadFinish later
			// read it through YoLibrary.getThreadInstance() on the GL thread.
			myYoLib = YoLibrary.instantiate(Thread.currentThread());
			UiManager ui = myView.getStage().getUiManager();

			// On a TV profile the suggested DPI id is lowered by one step when the 720-high hud
			// would take more than half the display. For example, if the scale for the id were 1.5
			// and the display 1080 high, then 720 * 1.5 = 1080 exceeds 540 and the id drops once.
			// The check is not repeated after that drop.
			int id = DeviceProfile.suggestUiDpiId();
			if(DeviceProfile.isTv) {
				float uiScale = DeviceProfile.getScaleForDpiId(id);
				float displayHeight = DeviceProfile.getDisplayHeight();
				D.p("dpiScale=" + uiScale+ ", displayHeight=" + displayHeight + ", originHudHeight * dpiScale=" + 720 * uiScale + ", displayHeight / 2 = " + displayHeight / 2);

				//the hud with its original height of 720 must fit into half of the display
				if ((720 * uiScale) > (displayHeight / 2)) {
					id--;
				}
			}
			DeviceProfile.uiDpiId = id;
			ui.setDpi(id);

			WaitScreenController waitController = new WaitScreenController(getView().getRenderer());
			waitController.name = "WaitScreenController.App";
			myController.setWaitScreenController(waitController);
			WaitScreen waitScreen = waitController.getView();

			Stage stage = getView().getStage();
			stage.name = "App stage";
			stage.addChild(waitScreen);
			waitScreen.setVisible(true);

			myView.waitScreen = waitScreen;
			waitController.start();
	

			// The stage shares the moment model with myModel, so model changes reach the stage
			// directly.
			myYoStage = YoStageController.create("YoStage App", myModel.getMomentModel(), stage.renderer, getSoundManager());
			myYoStage.getStageModel().appRole = myRole;
			myYoStage.setParallaxEnabled(!DeviceProfile.isTv);

			stage.setBackgroundColor(0x117eb1);




			// If onLocationKnown ran before glThreadController existed, it could not queue
			// glOnLocationKnown, so it is called here. The flag in glOnLocationKnown stops a
			// second run if both paths fire.
			if (myLaunchLocationId != null) {
				glOnLocationKnown();
			}

			//continue preloading on the main thread
			RsSystemContext.geti().mainThreadController.queueEvent(new Runnable() {
				@Override
				public void run() {
					if (mySurfaceCreatedTask == null) {
						D.severe("App.onGLSurfaceCreated() called for the second time");
						return;
					}
					if (myIsDisposing) return;

					// The texture tasks join the composite before the surface task is marked done,
					// so the composite still has an unfinished child while they are added.
					addTexturesToPreloadTask();
					mySurfaceCreatedTask.done();
					mySurfaceCreatedTask = null;
				}
			});
		}
	};


	/**
	 * Adds the ui, tutorial and core stage textures to the preload task.
	 */
	final void addTexturesToPreloadTask() {
		// A renderer is required here because every texture task below loads through it.
		PixiRenderer renderer = getView().getRenderer();
		if (renderer == null) {
			throw new RuntimeException("PixiRenderer is null");
		}

		myUiPreloadTask = new UiPreloadTask(renderer);
		// A UI task that is already finished on construction is not added, and its finish callback
		// is not set.
		if (!myUiPreloadTask.isFinished()) {
			myUiPreloadTask.onFinishCallback = onUiPreloadFinish;
			myPreloadTask.add(myUiPreloadTask);
		}

		if(!DeviceProfile.isTv && (!OptionsGeneral.isTutorialComplete() || !OptionsGeneral.isTutorialInspectorComplete() ||
				!OptionsGeneral.wasHudSwipedUp() || !OptionsGeneral.wasHudSwipedDown() || D.debug)) {
			//the tutorial atlas is only loaded when some tutorial step is not complete yet, or in debug mode
			TextureAtlasLoadTask tutorialTask = new TextureAtlasLoadTask(renderer, "tutorial");
			tutorialTask.filtering = 1;
			this.tutorialAtlasTask = tutorialTask;
			myPreloadTask.add(tutorialTask);
		}

		// The core stage textures are always loaded, whatever the tutorial and TV checks decide.
		myPreloadTask.add(myYoStage.getCoreTextures().requestLoadTask());
	}

	/**
	 * Does nothing when there is no GL thread controller, or when the task was cancelled or
	 * failed. Otherwise it hands the atlas setup to the GL thread.
	 */
	private Task.OnFinishListener onUiPreloadFinish = new Task.OnFinishListener() {
		@Override
		public void onFinish(TaskEvent event) {
			if (glThreadController == null || event.getTask().isCancelled() || event.getTask().getError() != null) {
				return;
			}
			glThreadController.queueEvent(new Runnable() {
				@Override
				public void run() {
					glOnUiPreloadFinish();
				}
			});
		}
	};


	/**
	 * Gives the loaded UI atlas to YoLibrary and the stage font atlas, then releases the task. It
	 * creates the theme, copies its font styles to the YoStage and the wait screen, and shows the
	 * progress page. After the next frame it calls afterFadeIn once.
	 */
	final void glOnUiPreloadFinish() {
		if (myIsDisposing) return;

		WaitScreen waitScreen = getView().waitScreen;

		if (myUiPreloadTask.isCancelled()) {
			return;
		}

		YoLibrary.getThreadInstance().uiAtlas = myUiPreloadTask.getAtlas();
		TextureManager textureManager = getView().getRenderer().getTextureManager();
		TextureAtlas atlas = myUiPreloadTask.getAtlas();
		Stage.getThreadInstance().getFontAtlas().setup(textureManager, atlas);
		if (D.debug) {
		}

		// Released only after the atlas has been handed to YoLibrary and the font atlas, which
		// keep using it.
		myUiPreloadTask.release();
		myUiPreloadTask = null;

		UiManager controller = myView.getStage().getUiManager();
		YoTheme theme = new YoTheme(controller);
		controller.theme = theme;

		myYoStage.mediumFontStyle = theme.getMediumFontStyle();
		myYoStage.smallFontStyle = theme.getSmallFontStyle();

		waitScreen.mediumFontStyle = theme.getMediumFontStyle();
		waitScreen.smallFontStyle = theme.getSmallFontStyle();
		waitScreen.temperatureFontStyle = theme.getTemperatureFontStyle();


		ProgressWaitPage page = waitScreen.requestProgressPage();
		waitScreen.setPage(page);
		getView().getStage().setBackgroundColor(0);
		// The listener removes itself on its first run, so afterFadeIn is called once, after the
		// first draw that follows this setup.
		EventListener onDraw = new EventListener() {
			@Override
			public void onEvent(Event e) {
				if (myIsDisposing) return;
				getView().getRenderer().afterDrawCalls.remove(this);
				afterFadeIn();
			}
		};

		getView().getRenderer().afterDrawCalls.add(onDraw);
	}

	WaitScreen.FinishCallback onScreenFadeIn = new WaitScreen.FinishCallback() {
		@Override
		public void onFinish(boolean result) {
			afterFadeIn();
		}
	};

	/**
	 * Starts the interstitial ads controller in the free version.
	 */
	final void afterFadeIn() {
		// The interstitial controller starts on the main thread. Disposal, license and activity
		// are checked only when the runnable runs, because any of them may change after the draw
		// callback queued it.
		RsSystemContext.geti().mainThreadController.queueEvent(new Runnable() {
			@Override
			public void run() {
				if (myIsDisposing || !HostModel.isFree() || getActivity() == null)
					return;
				myController.startInterstitialController();
			}
		});
	}

	/**
	 * Geo detection needs Play services to report 0, the library's success code, plus enabled
	 * location services and a monitor. Without those, role 3 falls back to IP detection, and any
	 * other role gets null, which preload handles by adding the home location with no detected
	 * data.
	 */
	private Task createLocationAutoDetectTask() {
		GeoLocationMonitor locationMonitor = Host.geti().getModel().getLocationManager().getGeoLocationMonitor();
		if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getContext()) == 0 && RsAndroidUtil.isLocationServicesEnabled(getContext()) &&  locationMonitor != null) {
			return createGeoLocationAutoDetectTask();
		} else if (myRole == 3) {
			return createIpLocationAutoDetectTask();
		}

		return null;
	}

    /**
     * Creates a task that finds out the user's geographical location with the GeoLocationMonitor.
     * If this task succeeds, the detected location is added to LocationManager.
     */
	private Task createGeoLocationAutoDetectTask() {
		// On API 23 and above, except in role 3, a manual permission task keeps the composite open
		// until the permission dialog returns. The geo request then has at most 15,000 ms to
		// report.
		CompositeTask compositeTask = new CompositeTask();
		compositeTask.setName("GeoLocation auto-detect composite");

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (myRole != 3)) {
			myFirstLocationPermissionTask = new ManualTask();
			compositeTask.add(myFirstLocationPermissionTask);
		}

		Host host = Host.geti();
		LocationManager locationManager = host.getModel().getLocationManager();
		GeoLocationMonitor locationMonitor = locationManager.getGeoLocationMonitor();
		if (locationMonitor == null) {
			throw new RuntimeException("locationMonitor is null");
		}

		GeoLocationRequestTask geoTask = new GeoLocationRequestTask(locationMonitor);
		geoTask.onFinishSignal.add(this.onGeoLocationAutoDetectFinish);
		geoTask.timeoutMs = 15000;
		compositeTask.add(geoTask, false, "successive");

		// The callback finishes the manual task whether or not permission was granted, so a
		// refusal never holds up the launch.
		if (myRole != 3 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			myFirstLocationPermissionTask.start();
			myAppActivity.atomicRequestLocationPermission(new YoModel.AtomicRequestPermissionCallback() {
                @Override
                public void run(boolean isGranted) {
					if(myFirstLocationPermissionTask != null) {
						myFirstLocationPermissionTask.done();
						myFirstLocationPermissionTask = null;
					}
                }
            });
		}
        return compositeTask;
    }


    /**
     * Detaches itself and passes the detected info, or whatever the task returns when detection
     * fails, to onFirstLocationKnown.
     */
    EventListener onGeoLocationAutoDetectFinish = new EventListener() {
		@Override
		public void onEvent(Event event) {
			Task task = (Task)event.getTarget();
			task.onFinishSignal.remove(this);
			onFirstLocationKnown(((GeoLocationRequestTask) task).getGeoInfo());
		}
	};

	/**
	 * Gets approximate user's geographical location by user's IP address.
	 * Only used when the location can't be detected by the geo location monitor.
	 */
    private Task createIpLocationAutoDetectTask() {
        // The server answers with approximate location info. The finish listener hands its result
        // to onFirstLocationKnown.
        ServerLocationInfoRequest request = new ServerLocationInfoRequest("auto");
        ServerLocationInfoLoadTask task = new ServerLocationInfoLoadTask(request);
        task.onFinishSignal.add(this.onIpLocationAutoDetectFinish);
        return task;
    }

    EventListener onIpLocationAutoDetectFinish = new EventListener() {
        @Override
        public void onEvent(Event event) {
            ServerLocationInfoLoadTask task = (ServerLocationInfoLoadTask)event.getTarget();
            task.onFinishSignal.remove(this);
            onFirstLocationKnown(task.getResult());
        }
    };

	/**
	 * Detected or not, the launch always continues with the home location. With null info, the
	 * home location is added without detected data, and its info loads from the server first, as
	 * a chosen place's does; the launch goes on without it when the server fails.
	 */
	final void onFirstLocationKnown(LocationInfo info) {
		// Stores the detected or empty home location, applies the manager and invalidates options
		// before choosing what comes next. With info, the launch goes straight to the home
		// landscape load. Without it, a server info load for the home id joins the composite
		// first.
		Host host = Host.geti();
		LocationManager manager = host.getModel().getLocationManager();
        manager.addFirstAutoDetectedLocation(info);
		manager.apply();
		Options.geti().invalidate();
		if (info != null) {
			onLocationKnown(Location.ID_HOME);
			return;
		}
		ServerLocationInfoLoadTask task = new ServerLocationInfoLoadTask(new ServerLocationInfoRequest(manager.getHomeId()));
		task.onFinishCallback = new Task.OnFinishListener() {
			@Override
			public void onFinish(TaskEvent event) {
				// Only a cancel stops the launch at this point; a load that ends with an error
				// still goes on to the home location.
				if (!event.getTask().isCancelled()) onLocationKnown(Location.ID_HOME);
			}
		};
		myPreloadTask.add(task, true);
	}

	private EventListener onLocationChange = new EventListener() {
		@Override
		public void onEvent(Event e) {
		}
	};

	/**
	 * Records the launch location and adds a manual watcher task, so the composite waits for the
	 * landscape load. When the GL thread is not ready yet, onGLSurfaceCreated picks up
	 * myLaunchLocationId instead.
	 */
	private void onLocationKnown(String selectedId) {
		myLaunchLocationId = selectedId;
		myLoadLandscapeWatcherTask = new ManualTask();
		myLoadLandscapeWatcherTask.setName("Load Landscape");
		myPreloadTask.add(myLoadLandscapeWatcherTask);
		myLoadLandscapeWatcherTask.start();
		if (glThreadController != null) {
			glThreadController.queueEvent(new Runnable() {
				@Override
				public void run() {
					glOnLocationKnown();
				}
			});
		}
	}

	/**
	 * May be reached from onLocationKnown or onGLSurfaceCreated. The flag lets only the first call
	 * set the model location and start the landscape load. It needs myModel, which exists only
	 * after the surface is created.
	 */
	final void glOnLocationKnown() {
		if (myIsGlOnLocationKnownCalled) {
			D.severeStackTrace("glOnLocationKnown() is already called");
			return;
		}
		myIsGlOnLocationKnownCalled = true;

		myModel.getLocation().setLocationId(myLaunchLocationId);
		preloadLandscape();
	}

	/**
	 * The landscape task itself is not in the composite. Its finish callback finishes the watcher
	 * task on the main thread for any result, including cancel or error, so the launch never waits
	 * on a failed landscape.
	 */
	private void preloadLandscape() {
		Host host = Host.geti();
		LandscapeLoadTask task = host.createLandscapeLoadTaskForLocation(myYoStage, myLaunchLocationId);
		task.onFinishCallback = new Task.OnFinishListener() {
			@Override
			public void onFinish(TaskEvent event) {
				RsSystemContext.geti().mainThreadController.queueEvent(new Runnable() {
					@Override
					public void run() {
						if (myIsDisposing) return;
						ManualTask task = myLoadLandscapeWatcherTask;
						if (task == null) {
							D.severe("will not finish loadLandscapeWatcher task");
							return;
						}
						myLoadLandscapeWatcherTask = null;
						task.done();
					}
				});
			}
		};
		// Kept in a separate field from myLandscapeLoadTask, which tracks landscapes the user
		// selects later.
		landscapeLoadTask = task;
		task.start();
		// The progress page may not exist yet, in which case only the load starts and no location
		// is shown.
		ProgressWaitPage page = getView().waitScreen.getProgressPage();
		if (page != null) {
			page.setLocationId(myLaunchLocationId);
		}
	}


	/**
	 * Runs on the GL thread at the end of afterPreload. It applies deferred work, logs the launch
	 * time and adds the location listener. It then asks the main thread to apply any pause or stop
	 * received while preloading, since onPause and onStop skip the GL view during preloading.
	 */
	private void start() {
		RsThreadManager.getCurrentThreadController().getDeferrer().apply();
		long t = System.currentTimeMillis();
		D.p("AppController.start(), ms=" + (t - myStartMs));

		//once we received valid location - add a location change listener
		getModel().getLocation().onChange.add(this.onLocationChange);

		RsSystemContext.geti().mainThreadController.queueEvent(new Runnable() {
			@Override
			public void run() {
				if (myIsPaused) getView().glView.onPause();
				if (myIsStopped) stopContent();
			}
		});
	}

	EventListener onOptionsChange = new EventListener() {
		@Override
		public void onEvent(Event e) {
			reflectOptions();
		}
	};

	/**
	 * Only after preloading has the listener been added. The event runs on the GL thread, and only
	 * when fun is enabled and the current clouds are fair, partly cloudy or mostly cloudy.
	 */
	EventListener onShake = new EventListener() {
		@Override
		public void onEvent(Event event) {
			D.p("onShake()");
			glThreadController.queueEvent(new Runnable() {
				@Override
				public void run() {
					if (!OptionsGeneral.isFunEnabled()) {
						return;
					}

					AppModel model = getModel();
					YoStage stage = getView().screen.yostage;
					Weather weather = model.getMomentModel().weather;
					Landscape landscape = stage.getLandscape();
					String clouds = weather.sky.clouds.getValue();
					boolean canPlay = RsUtil.equal(clouds, "fair") || RsUtil.equal(clouds, "partlyCloudy") || RsUtil.equal(clouds, "mostlyCloudy");
					if (!canPlay)  return;

					final String eventName = "amelie";
					landscape.specialEvent(eventName);
				}
			});
		}
	};

	/**
	 * Resetting before starting makes every call restart the full 60,000 ms countdown.
	 */
	public void startResetToLiveTimer() {
		myResetToLiveTimer.reset();
		myResetToLiveTimer.start();
	}

	public void stopResetToLiveTimer() {
		myResetToLiveTimer.stop();
	}

	/**
	 * Resetting before starting makes every call restart the full 120,000 ms countdown.
	 */
	public void startResetToHomeTimer() {
		myResetToHomeTimer.reset();
		myResetToHomeTimer.start();
	}

	public void stopResetToHomeTimer() {
		myResetToHomeTimer.stop();
	}

	private EventListener onResetToLiveTick = new EventListener() {
		@Override
		public void onEvent(Event e) {
			glThreadController.queueEvent(new Runnable() {
				@Override
				public void run() {
					//return to the live time
					myMomentController.goLive();
				}
			});
		}
	};

	private EventListener onResetToHomeTick = new EventListener() {
		@Override
		public void onEvent(Event e) {
			if(glThreadController != null) {
				glThreadController.queueEvent(new Runnable() {
					@Override
					public void run() {
						//switch back to the home location
						atomicSelectLocation(Location.ID_HOME, false);
					}
				});
			}
		}
	};

	/**
	 * Added in afterPreload only when there is an AppActivity. It invalidates the screen on the GL
	 * thread unless the app is being disposed.
	 */
	private EventListener onSystemUiVisibilityChange = new EventListener() {
		@Override
		public void onEvent(Event e) {
			if (myIsDisposing) return;
			glThreadController.queueEvent(new Runnable() {
				@Override
				public void run() {
					getView().screen.invalidate();
				}
			});
		}
	};

	/**
	 * Created once by updateWeather when DEBUG_AUTO_RELOAD is true, and then reschedules itself
	 * every 5000 ms.
	 */
	Runnable myDebugAutoUpdateRunnable;


	/**
	 * Toggles capture. The first call creates and starts the script and plays it, the next call
	 * pauses it, and a third plays the same script again without creating a new one.
	 */
	public void switchDaySwipeCaptureEnabled() {
		boolean on = myDaySwipeScript == null || !myDaySwipeScript.isPlay();
		if (on) {
			if (myDaySwipeScript == null) {
				myDaySwipeScript = new DaySwipeScript(this);
				myDaySwipeScript.start();
			}
			myDaySwipeScript.setPlay(true);
		} else {
			if (myDaySwipeScript != null) {
				myDaySwipeScript.setPlay(false);
			}
		}
	}

	/**
	 * True from preload until afterPreload runs on the GL thread.
	 */
	public boolean isPreloading() {
		return myIsPreloading;
	}

	/**
	 * Forces a reload of current weather and the forecast on the GL thread. It throws when the
	 * model location has no id yet, which is the case before glOnLocationKnown has run.
	 */
	public void updateWeather() {
		glThreadController.queueEvent(new Runnable() {
			@Override
			public void run() {
				Location location = getModel().getLocation();
				if(location.getLocationId() == null) {
					throw new RuntimeException("Location is not initialized yet, App.isDisposing=" + myIsDisposing);
				}
				final LocationWeather weather = location.weather;
				weather.current.reload(true);
				weather.forecast.reload(true);

				if(DEBUG_AUTO_RELOAD && myDebugAutoUpdateRunnable == null) {
					myDebugAutoUpdateRunnable = new Runnable() {
						@Override
						public void run() {
							weather.current.reload(true);
							glThreadController.postDelayed(this, 5000);
						}
					};
					myDebugAutoUpdateRunnable.run();
				}
			}
		});
	}

	final void reflectOptions() {
		myAccelerometerController.setParallaxEnabled(OptionsGeneral.isParallaxEnabled());
	}

	/**
	 * Forwards license changes to onLicenseChange unless the app is being disposed.
	 */
	private EventListener onLicenseChange = new EventListener() {
		@Override
		public void onEvent(Event e) {
			if (myIsDisposing) return;
			onLicenseChange();
		}
	};

	/**
	 * Clears mySelectLocationTask only when the finished task is the current one, so a cancelled
	 * older task finishing late does not clear a newer one. A cancelled or failed task stores
	 * nothing. A successful one stores the chosen id as the selected location and applies deferred
	 * GL work.
	 */
	private Task.OnFinishListener onLocationSelectFinish = new Task.OnFinishListener() {
		@Override
		public void onFinish(TaskEvent e) {
			SelectLocationTask task = (SelectLocationTask) e.getTask();
			if (task == mySelectLocationTask) {
				mySelectLocationTask = null;
			}
			if (task.isCancelled() || task.getError() != null) return;
			String id = task.getAbstractId();
			Host host = Host.geti();
			HostModel model = host.getModel();
			model.getLocationManager().setSelectedId(id);
			model.getLocationManager().apply();
			Options.geti().invalidate();
			glThreadController.getDeferrer().apply();
		}
	};

	/**
	 * Clears the pending-load field for every result, including cancel. A YoStage that is gone
	 * means the view was disposed, so the landscape is not applied.
	 */
	private Task.OnFinishListener onLandscapeSelectionLoadFinish = new Task.OnFinishListener() {
		@Override
		public void onFinish(rs.lib.task.TaskEvent e) {
			LandscapeLoadTask task = (LandscapeLoadTask) e.getTask();
			myLandscapeLoadTask = null;

			if (task.isCancelled()) {
				return;
			}

			Landscape landscape = task.landscape;
			YoStage stage = getView().screen.yostage;
			if (stage == null) {
				D.severe("AppController.onLandscapeSelectionLoadFinish(), yostage is null, that means AppView disposed, skipped");
				return;
			}

			stage.selectLandscape(landscape);
			glThreadController.getDeferrer().apply();
		}
	};

	public boolean isPaused() {
		return myIsPaused;
	}
	public boolean isStopped() {
		return myIsStopped;
	}
	
	/**
	 * Compares the manager's selected id with the location that is loading or, when nothing is
	 * loading, the current one. For example, with A selected and B current, A is selected as a new
	 * location. With A in both places, only the landscape resolved for A is selected.
	 */
	public void atomicResolveSelectedLocationAndLandscape(boolean instant) {
		HostModel host = Host.geti().getModel();
		LocationManager lm = host.getLocationManager();
		String selectedId = lm.getSelectedId();
		if(selectedId == null) {
			D.severe("resolveCurrentLocationAndLandscape(), locationManager.selectedId=null, skipped");
			return;
		}
		String currentId = getModel().getLocation().getLocationId();
		String newId = mySelectLocationTask != null ? lm.resolveId(mySelectLocationTask.getAbstractId()) : currentId;
		boolean isChange = !RsUtil.equal(selectedId, newId);
		if(isChange) {
			atomicSelectLocation(selectedId, instant);
		}
		else {
			atomicSelectLandscape(host.getResolvedLandscapeStringForLocationId(selectedId), instant);
		}
	}

	/**
	 * Sends a tracking event, then ignores a null id or the id already shown. Otherwise it queues
	 * a SelectLocationTask on the wait screen and cancels the one it replaces. The progress page
	 * shows the id only when LocationInfoCollection already holds info for it.
	 */
	public void atomicSelectLocation(String id, boolean instant) {
		Host.geti().getTracker().send(new HitBuilders.EventBuilder().setCategory("app").setAction("atomicSelectLocation").build());

		if (id == null) {
			D.severe("atomicSelectLocation(), locationId=null, skipped");
		} else if (!RsUtil.equal(id, getModel().getLocation().getLocationId())) {
			InterstitialController interstitialController = myController.getInterstitialController();
			if(interstitialController != null) {
				interstitialController.requestShow();
			}
			AppView view = getView();
			YoStage stage = view.screen.yostage;
			SelectLocationTask task = new SelectLocationTask(stage, id);
			myController.getWaitScreenController().addTask(task, instant);

			if (mySelectLocationTask != null) {
				mySelectLocationTask.cancel();
			}
			mySelectLocationTask = task;
			task.onFinishCallback = onLocationSelectFinish;
			String resolvedId = Host.geti().getModel().getLocationManager().resolveId(id);
			LocationInfo info = LocationInfoCollection.geti().get(resolvedId);
			if(info != null) {
				view.waitScreen.requestProgressPage().setLocationId(id);
			}
		}
	}

	/**
	 * Queued on the wait screen, so the check runs in order with other queued tasks. If the
	 * current location's stored landscape already equals the new one, nothing changes. Otherwise
	 * the new landscape is stored, applied and selected.
	 */
	public void atomicSelectLandscapeToCurrentLocation(final String selectedString, final boolean instant) {
		if(selectedString == null) {
			return;
		}
		final String landscapeString = selectedString;
		Runnable r = new Runnable() {
			public void run () {
				String locationId = myModel.getLocation().getResolvedId();
				LocationInfo info = LocationInfoCollection.geti().get(locationId);
				boolean isChange = !RsUtil.equal(info.getLandscape(), landscapeString);
				if(isChange) {
					info.setLandscape(landscapeString);
					info.apply();
					Options.geti().invalidate();
					atomicSelectLandscape(landscapeString, instant);
				}
			}
		};
		myController.getWaitScreenController().addTask(new RunnableTask(r), instant);
	}

	/**
	 * Compares the request with the landscape that is loading or, when nothing is loading, the one
	 * shown. For example, with a shown and no load, asking for b starts a load. Asking for b again
	 * while it loads does nothing. Asking for a while b loads cancels b and loads a.
	 */
	public void atomicSelectLandscape(String stringValue, boolean instant) {
		Host.geti().getTracker().send(new HitBuilders.EventBuilder().setCategory("app").setAction("atomicSelectLandscape").build());

		String s = stringValue;
		if(s == null) {
			D.severeStackTrace("AppController.atomicSelectLandscape(), landscapeString=null, skipped");
			return;
		}

		YoStage stage = getView().screen.yostage;
		Landscape landscape = stage.getLandscape();
		String current = landscape.info.getId();
		
		if (!RsUtil.equal(myLandscapeLoadTask != null ? myLandscapeLoadTask.landscapeString : current, s)) {
			if(myLandscapeLoadTask != null) {
				myLandscapeLoadTask.cancel();
				myLandscapeLoadTask = null;
			}
			LandscapeLoadTask task = Host.geti().createLandscapeLoadTask(stage, s);
			myLandscapeLoadTask = task;
			InterstitialController interstitialController = myController.getInterstitialController();
			if(interstitialController != null) {
				interstitialController.requestShow();
			}
			task.onFinishCallback = onLandscapeSelectionLoadFinish;
			myController.getWaitScreenController().addTask(task, instant);
		}
	}

	/**
	 * Starts the inspector tutorial only when it is not marked complete yet.
	 */
	public void handleTutorialFinish() {
		if (!OptionsGeneral.isTutorialInspectorComplete()) {
			myController.requestTutorialInspectorController().start();
		}
	}

	/**
	 * Dispatches onStartSignal every time, but starts content only after preloading and before
	 * disposal. A call that is already started is logged, not rejected.
	 */
	public void onStart() {
		D.p("App.onStart()");
		if (!myIsStopped) D.severe("App.onStart(), already started");
		myIsStopped = false;
		onStartSignal.dispatch(null);
		if (!myIsPreloading) {
			if (!myIsDisposing) {
				startContent();
			}
		}
	}
	
	/**
	 * Dispatches onStopSignal every time, but stops content only after preloading and before
	 * disposal. afterPreload and start apply a stop that arrives earlier.
	 */
	public void onStop() {
		D.p("App.onStop()");
		if (myIsStopped) D.severe("App.onStop(), already stopped");
		myIsStopped = true;
		onStopSignal.dispatch(null);
		if (!myIsPreloading) {
			if (!myIsDisposing) {
				stopContent();
			}
		}
	}

	/**
	 * During preloading only the flag and signal change, and start() later resumes the GL view
	 * according to myIsPaused.
	 */
	public void onResume() {
		D.p("App.resume()");
		if (!myIsPaused) D.severe("App.resume(), already resumed");
		myIsPaused = false;
		onResumeSignal.dispatch(null);
		if (!myIsPreloading) getView().glView.onResume();
	}

	/**
	 * During preloading only the flag and signal change, and start() later pauses the GL view
	 * according to myIsPaused.
	 */
	public void onPause() {
		D.p("App.pause()");
		if (myIsPaused) D.severe("App.pause(), already paused");
		myIsPaused = true;
		onPauseSignal.dispatch(null);
		if (!myIsPreloading) getView().glView.onPause();
	}

	/**
	 * Resumes the sensors, renderer, GL view and update loop, and stops both reset timers, so no
	 * reset happens while content is visible.
	 */
	private void startContent() {
		myAccelerometerController.setPlay(true);
		stopResetToLiveTimer();
		stopResetToHomeTimer();
		getView().screen.stage.renderer.onAppPauseChange(false);
		getView().glView.onResume();
		glThreadController.queueEvent(new Runnable() {
			@Override
			public void run() {
				myMomentController.updateLoop.setPlay(true);
			}
		});
	}
	
	/**
	 * Pauses the sensors and the update loop and starts both reset timers, so the moment returns
	 * to live after 60,000 ms and to home after 120,000 ms. The GL view is paused separately by
	 * onPause.
	 */
	private void stopContent() {
		myAccelerometerController.setPlay(false);
		startResetToLiveTimer();
		startResetToHomeTimer();
		glThreadController.queueEvent(new Runnable() {
			@Override
			public void run() {
				myMomentController.updateLoop.setPlay(false);
			}
		});
	}

	public ViewGroup getBannerContainer() {
		return null;
	}

	public TextView getBannerRemoveTextView() {
		return null;
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK lets the intent start from a context that is not an activity. When no
	 * app can handle the store link, the same page opens through a web link.
	 */
	public void openYoWindowUnlimitedStorePage() {
		String url = HostModel.getUnlimitedStorePageUrl();
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setData(Uri.parse(url));
		try {
			myContext.startActivity(i);
		} catch (ActivityNotFoundException e) {
			//fall back to the store page on the web
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=yo.app"));
			myContext.startActivity(intent);
		}
	}

	/**
	 * Reflects the new license in the weather model, updates the banner and interstitial controllers
	 * and invalidates the screen.
	 */
	final void onLicenseChange() {
		reflectLicense();

		BannerController bannerController = myController.getBannerController();
		if(bannerController != null) {
			bannerController.update();
		}

		InterstitialController interstitialController = myController.getInterstitialController();
		if(interstitialController != null) {
			interstitialController.update();
		}

		// Runs on the GL thread, and the dispose check is repeated there because disposal may
		// start before it runs.
		glThreadController.queueEvent(new Runnable() {
			@Override
			public void run() {
				if (myIsDisposing) return;
				getView().screen.invalidate();
			}
		});
	}

	/**
	 * Copies the license manager's limited day count into the weather controller. It runs before
	 * the license listener is added and on every license change.
	 */
	private void reflectLicense() {
		AppModel model = getModel();
		HostModel hostModel = Host.geti().getModel();
		int limitedDaysCount = hostModel.getLicenseManager().getLimitedDaysCount();
		model.getMomentModel().weatherController.setLimitedDaysCount(limitedDaysCount);
	}


	public Signal onAfterLaunchWaitScreenShown = new Signal();
	
	public boolean isNativeUiOpen() {
		return myIsNativeUiOpen;
	}

	/**
	 * Must be called on the main thread and paired with afterNativeUiClosed. It sets the flag,
	 * dispatches onNativeUiOpen and requests sleep on the GL thread, which afterNativeUiClosed
	 * releases.
	 */
	public void beforeNativeUiOpen() {
		if(Thread.currentThread() != RsSystemContext.geti().mainThreadController.getThread()) {
			throw new RuntimeException("not main thread");
		}
		myIsNativeUiOpen = true;
		onNativeUiOpen.dispatch(null);
		glThreadController.queueEvent(new Runnable() {
			@Override
			public void run() {
				getController().requestSleep();
			}
		});
	}

	/**
	 * Must be called on the main thread. It logs a close without a matching open, then clears the
	 * flag and releases the sleep requested by beforeNativeUiOpen.
	 */
	public void afterNativeUiClosed() {
		if(Thread.currentThread() != RsSystemContext.geti().mainThreadController.getThread()) {
			throw new RuntimeException("not main thread");
		}
		if(!myIsNativeUiOpen) {
			D.severeStackTrace("already closed");
		}
		myIsNativeUiOpen = false;
		onNativeUiClose.dispatch(null);
		glThreadController.queueEvent(new Runnable() {
			@Override
			public void run() {
				getController().releaseSleep();
			}
		});
	}

	public AppController getController() {
		return myController;
	}
	
	public Signal onAfterStart = new Signal();
	/**
	 * Lifecycle signals are dispatched with a null payload by onStart, onStop, onResume and
	 * onPause, whether or not preloading has finished.
	 */
	public Signal onStartSignal = new Signal();
	public Signal onStopSignal = new Signal();
	public Signal onResumeSignal = new Signal();
	public Signal onPauseSignal = new Signal();

	/**
	 * Dispatched before a native UI opens.
	 */
	public Signal onNativeUiOpen = new Signal();

	/**
	 * Dispatched after a native UI is closed.
	 */
	public Signal onNativeUiClose = new Signal();
	public Signal onAdTapped = new Signal();
	AppController myController;

	AppView myView;

	/**
	 * Defaults to 1. Role 2 forces the home location in preload. Role 3 changes location
	 * detection, skips the permission request and reads the activity from the TvFragment.
	 */
	int myRole = 1;

	/**
	 * Checked by most deferred runnables, so work queued before dispose does nothing afterwards.
	 */
	boolean myIsDisposing = false;

	private boolean myIsPreloading = false;

	private long myStartMs;

	/**
	 * Null except between preload and afterPreload, or until dispose cancels it.
	 */
	private CompositeTask myPreloadTask;

	private boolean myIsGlOnLocationKnownCalled = false;

	/**
	 * Starts true, so the first onStart does not log a double start.
	 */
	protected boolean myIsStopped = true;

	/**
	 * Starts true, so the first onResume does not log a double resume.
	 */
	protected boolean myIsPaused = true;

	AppModel myModel;

	protected boolean myIsNativeUiOpen = false;
	
	protected TvFragment myTvFragment;
	
	YoLibrary myYoLib;
	
	YoStage myYoStage;

	/**
	 * Set when the GL surface is created, disposed in dispose().
	 */
	public AbstractGLThreadController glThreadController;


	/**
	 * The pending load for a landscape chosen after launch. atomicSelectLandscape compares against
	 * it, and its finish listener clears it.
	 */
	LandscapeLoadTask myLandscapeLoadTask;


	private UiPreloadTask myUiPreloadTask;
	/**
	 * Set only when the tutorial atlas is loaded; dispose frees its atlas.
	 */
	public TextureAtlasLoadTask tutorialAtlasTask;
	SelectLocationTask mySelectLocationTask;

	/**
	 * Non-null from preload until the main-thread runnable in onGLSurfaceCreated marks it done.
	 */
	Task mySurfaceCreatedTask;
	/**
	 * Non-null from onLocationKnown until the landscape load callback finishes it.
	 */
	ManualTask myLoadLandscapeWatcherTask;
	/**
	 * Non-null from createGeoLocationAutoDetectTask until the permission callback finishes it.
	 */
	ManualTask myFirstLocationPermissionTask;
	String myLaunchLocationId;
	public LandscapeLoadTask landscapeLoadTask;

	public AppActivity getAppActivity() {
		return myAppActivity;
	}

	public TvFragment getTvFragment() {
		return myTvFragment;
	}

	/**
	 * In role 3 the activity comes from the TvFragment; otherwise it is myAppActivity, which is
	 * null unless the context was an AppActivity.
	 */
	final Activity getActivity() {
		return myRole == 3 ? myTvFragment.getActivity() : myAppActivity;
	}

	public AppMomentController getMomentController() {
		return myMomentController;
	}

	public AccelerometerController getAccelerometerController() {
		return myAccelerometerController;
	}

	public RsSoundManager getSoundManager() {
		return mySoundManager;
	}

	public AppModel getModel() {
		return myModel;
	}

	public AppView getView() {
		return myView;
	}
	
	public Context getContext() {
		return myContext;
	}
		
	public void setRole(int role) {
		myRole = role;
	}

	public int getRole() {
		return myRole;
	}
}
