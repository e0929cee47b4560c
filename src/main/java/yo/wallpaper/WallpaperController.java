/*
 * Drives a live wallpaper engine from GL setup to disposal. onGlContextReady builds the view and
 * background-update controllers. afterPreload applies the options, subscribes to option,
 * widget-selection and tilt events, and queues onStart, which subscribes to the wait screen and
 * location events and asks the main thread to resolve the home location and its landscape.
 * Location and landscape switches run as tasks, one of each held in a field, and a newer request
 * cancels the older one. Render mode changes between continuous and when-dirty according to
 * dynamic mode, pause state and whether the wait screen is running, and dispose detaches every
 * listener and cancels pending tasks.
 */
package yo.wallpaper;

import android.opengl.GLSurfaceView;

import rs.lib.D;
import rs.lib.RsSystemContext;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.task.Task;
import rs.lib.task.TaskEvent;
import rs.lib.thread.IThreadController;
import rs.lib.thread.RsThreadManager;
import rs.lib.util.RsUtil;

import yo.app.view.UiSchemeController;
import yo.host.Host;
import yo.host.controller.AccelerometerController;
import yo.host.controller.SelectLocationTask;
import yo.host.controller.WidgetSelectionController;
import yo.host.model.options.Options;
import yo.host.model.options.OptionsGeneral;
import yo.host.view.WaitScreenController;
import yo.host.view.YoStageController;
import yo.lib.model.location.Location;
import yo.lib.model.location.LocationInfo;
import yo.lib.model.location.LocationInfoCollection;
import yo.lib.model.location.LocationManager;
import yo.lib.model.location.moment.MomentModel;
import yo.lib.model.weather.model.Weather;
import yo.lib.stage.YoStage;
import yo.lib.stage.landscape.Landscape;
import yo.lib.stage.landscape.LandscapeLoadTask;
import yo.lib.ui.screen.wait.WaitScreen;
import yo.wallpaper.model.WallpaperModel;
import yo.wallpaper.model.options.OptionsWallpaper;
import yo.wallpaper.view.WallpaperView;
import yo.wallpaper.view.WallpaperViewController;

/**
 * myIsStarted gates onPause and onResume, and myIsDisposed stops a queued onStart that arrives
 * after dispose.
 */
public class WallpaperController {
    Wallpaper.Engine myEngine;
    /**
     * The location task in flight; onLocationSelectFinish clears it only when the finishing task
     * is still this one, so a cancelled older task cannot clear a newer one.
     */
    SelectLocationTask mySelectLocationTask;
    /**
     * Nulled at the start of onLandscapeSelectionLoadFinish whatever the outcome, and by dispose
     * or atomicSelectLandscape when cancelled.
     */
    LandscapeLoadTask myLandscapeLoadTask;
    private WallpaperViewController myViewController;
    /**
     * The info whose onChange carries onLocationInfoChange; onStart and atomicSelectLocation
     * replace it, moving the listener with it.
     */
    LocationInfo myLocationInfo;
    private static final long RESET_TO_ASSIGNED_TIMEOUT_MS = 5000;
    private AccelerometerController myAccelerometerController;
    private UiSchemeController myUiSchemeController;
    private WallpaperBackgroundUpdateController myBackgroundUpdateController;

    /**
     * afterPreload calls this through a queued runnable with false, and the flag is ignored, so
     * onStart runs either way.
     */
    WaitScreen.FinishCallback onScreenFadeIn = new WaitScreen.FinishCallback() {

        @Override
        public void onFinish(boolean isCancelled) {
            onStart();
        }
    };

    private EventListener onLocationManagerChange = new EventListener() {
        public void onEvent(Event e) {
            // A new home, as the app may choose, is selected again: its landscape and weather.
            String homeId = Host.geti().getModel().getLocationManager().getHomeId();
            // Example: the held info has id "a" and the manager's home id becomes "b", so ID_HOME
            // is selected asynchronously; while myLocationInfo is null every manager change
            // triggers a reselection.
            if (myLocationInfo == null || !RsUtil.equal(myLocationInfo.getId(), homeId)) atomicSelectLocation(Location.ID_HOME, false);
        }
    };


    private EventListener onLocationInfoChange = new EventListener() {

        public void onEvent(Event e) {
        }
    };

    private EventListener onWaitScreenStart = new EventListener() {

        @Override
        public void onEvent(Event e) {

            // The wait screen can start before the engine has a GL thread controller, and then
            // there is nowhere to queue the render-mode change.
            if (myEngine.glThreadController == null) return;

            myEngine.glThreadController.queueEvent(new Runnable() {
                @Override
                public void run() {
                    // Если dynamicMode, рендеринг запрана постоянно
                    // Если !dynamicMode, то до момента, когда  WaitScreen finished

                    myEngine.setRenderMode(
                            (myIsDynamicMode || myViewController.getWaitScreenController().isRunning())
                                    ? GLSurfaceView.RENDERMODE_CONTINUOUSLY
                                    : GLSurfaceView.RENDERMODE_WHEN_DIRTY
                    );

                    // Background updates play only in static mode, where the stage itself does not
                    // animate.
                    myBackgroundUpdateController.setPlay(!myIsDynamicMode);
                }
            });

        }
    };

    private EventListener onWaitScreenFinish = new EventListener() {

        public void onEvent(Event e) {
            myEngine.glThreadController.queueEvent(new Runnable() {
                public void run() {
                    // Once the wait screen has finished, only dynamic mode keeps rendering
                    // continuous.
                    myEngine.setRenderMode(
                            myIsDynamicMode
                                    ? GLSurfaceView.RENDERMODE_CONTINUOUSLY
                                    : GLSurfaceView.RENDERMODE_WHEN_DIRTY
                    );
                    // Repeats the start handler's choice so background updates resume after the
                    // wait screen.
                    myBackgroundUpdateController.setPlay(!myIsDynamicMode);
                }
            });
        }
    };

    private EventListener onLocationChange = new EventListener() {

        @Override
        public void onEvent(Event e) {
            // Without a selfie the change is only logged with a stack trace.
            if (Host.geti().getModel().getLocationManager().getSelfie() == null) {
                D.severeStackTrace("LocationManager.selfie is null");
                return;
            }

            // A non-null request indicator switches rendering to continuous; this runs on the
            // thread that fired the event, not through the GL queue.
            if (myEngine.getModel().landscapeRequestIndicator != null) myEngine.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        }
    };

    private EventListener onOptionsChange = new EventListener() {

        @Override
        public void onEvent(Event e) {
            reflectOptions();
        }
    };

    private EventListener onWidgetSelectionChange = new EventListener() {

        @Override
        public void onEvent(Event e) {
            reflectOptions();
        }
    };

    private Task.OnFinishListener onLandscapeSelectionLoadFinish = new Task.OnFinishListener() {
        @Override
        public void onFinish(TaskEvent event) {
            // Cleared before the outcome check so that a failed or cancelled load still lets a new
            // request start.
            myLandscapeLoadTask = null;
            LandscapeLoadTask task = (LandscapeLoadTask)event.getTask();
            if (task.isCancelled() || task.getError() != null) return;
            Landscape landscape = task.landscape;
            YoStage stage = myEngine.getView().screen.yostage;
            // The stage is null once WallpaperView has been disposed, and then the loaded
            // landscape is dropped.
            if (stage == null) {
                D.severe("WallpaperController.onLandscapeSelectionLoadFinish(), yostage is null, that means WallpaperView is disposed, skipped");
                return;
            }
            stage.selectLandscape(landscape);
            // Runs the current thread's deferred work at once so the selection takes effect
            // without waiting for a later turn.
            RsThreadManager.getCurrentThreadController().getDeferrer().apply();
        }
    };

    private EventListener onShake = new EventListener() {
        public void onEvent(Event e) {
            D.p("WallpaperController.onShake()");
            myEngine.glThreadController.queueEvent(new Runnable() {
                public void run() {
                    // The fun option is read on the GL thread when the runnable runs, not when the
                    // shake event fires.
                    if (!OptionsGeneral.isFunEnabled()) return;

                    WallpaperModel model = myEngine.getModel();
                    YoStage stage = myEngine.getView().screen.yostage;
                    MomentModel mm = model.getMomentModel();
                    Weather weather = mm.weather;
                    Landscape landscape = stage.getLandscape();
                    double elevation = mm.astro.sunMoonState.sunPosition.elevation;
                    String cloudiness = weather.sky.clouds.getValue();
                    // Only the cloud values "fair", "partlyCloudy" and "mostlyCloudy" fire the
                    // special event; any other value, such as overcast, leaves the shake without
                    // effect.
                    boolean isFairOrCloudy = RsUtil.equal(cloudiness, "fair") || RsUtil.equal(cloudiness, "partlyCloudy") || RsUtil.equal(cloudiness, "mostlyCloudy");
                    if (isFairOrCloudy) {
                        landscape.specialEvent("amelie");
                    }
                }
            });
        }
    };

    private EventListener onTilt = new EventListener() {
        public void onEvent(final Event e) {
            myEngine.glThreadController.queueEvent(new Runnable() {
                public void run() {
                    // The event data must be a Float; it is unboxed and passed to the stage on the
                    // GL thread.
                    myEngine.getView().screen.yostage.tilt((Float) e.data);
                }
            });
        }
    };

    boolean myIsStarted = false;
    boolean myIsDisposed = false;
    /**
     * Starts true, so the first updateAnimationMode acts only if the dynamic option is off: it
     * then requests stage sleep, starts background updates and recomputes render mode.
     */
    private boolean myIsDynamicMode = true;

    /**
     * The accelerometer controller is created here, before any GL context, so dispose and the
     * pause handlers can always reach it.
     */
    public WallpaperController(Wallpaper.Engine engine) {
        myEngine = engine;
        myAccelerometerController = new AccelerometerController();
    }

    /**
     * Must run before afterPreload and onStart, which dereference both controllers created here.
     */
    public void onGlContextReady() {
        myViewController = new WallpaperViewController(this);
        myBackgroundUpdateController = new WallpaperBackgroundUpdateController(this);
    }

    /**
     * Unsubscribes and cancels in turn; each step checks for null, so dispose may run before
     * afterPreload or onStart.
     */
    public void dispose() {
        myIsDisposed = true;

        if (myUiSchemeController != null) {
            myUiSchemeController.dispose();
        }

        // may be null
        WidgetSelectionController widgetSelectionContrller = Host.geti().getWidgetSelectionController();
        if (widgetSelectionContrller != null) {
            widgetSelectionContrller.onSelectionChange.remove(onWidgetSelectionChange);
        }

        Options.geti().onChange.remove(onOptionsChange);

        // Both controllers are created together in onGlContextReady, so the view controller's
        // presence implies the background controller's.
        if (myViewController != null) {
            myViewController.dispose();
            myBackgroundUpdateController.dispose();
        }

        myAccelerometerController.onShake.remove(onShake);
        myAccelerometerController.onTilt.remove(onTilt);
        // Stops the sensor as well as removing listeners, so no further shake or tilt events are
        // produced.
        myAccelerometerController.setPlay(false);

        // Cancelling the tasks prevents their finish callbacks from touching a disposed view.
        if (mySelectLocationTask != null) {
            mySelectLocationTask.cancel();
            mySelectLocationTask = null;
        }

        if (myLandscapeLoadTask != null) {
            myLandscapeLoadTask.cancel();
            myLandscapeLoadTask = null;
        }

        LocationManager locationManager = Host.geti().getModel().getLocationManager();
        locationManager.onChange.remove(onLocationManagerChange);
        if (myLocationInfo != null) {
            myLocationInfo.onChange.remove(onLocationInfoChange);
            myLocationInfo = null;
        }
        // The engine model may be null here, so onLocationChange is detached only when it exists.
        WallpaperModel model = myEngine.getModel();
        if (model != null) {
            model.getLocation().onChange.remove(onLocationChange);
        }
    }

    /**
     * Requires onGlContextReady to have run, since myViewController is used at once.
     */
    public void afterPreload() {

        myViewController.afterPreload();

        // Options are applied once before subscribing, so the current values take effect even if
        // no change event ever fires.
        reflectOptions();
        Options.geti().onChange.add(onOptionsChange);

        WidgetSelectionController widgetSelectionController = Host.geti().getWidgetSelectionController();
        if (widgetSelectionController != null) {
            widgetSelectionController.onSelectionChange.add(onWidgetSelectionChange);
        }

        // Let WallpaperView respond to user's switch between day and nigh UI schemes
        WallpaperView view = myEngine.getView();
        myUiSchemeController = new UiSchemeController(view.getStage(), view.screen.yostage.getStageModel());
        myUiSchemeController.start();
        // The landscape follows the device's tilt while the parallax option is on.
        view.screen.yostage.setParallaxEnabled(true);
        // Tilt is subscribed here for the engine's lifetime, while shake is added and removed with
        // each resume and pause.
        myAccelerometerController.onTilt.add(onTilt);

        IThreadController threadController = RsThreadManager.getCurrentThreadController();

        // Deferred work is flushed before onStart is queued, so start-up sees the preloaded state
        // fully applied.
        threadController.getDeferrer().apply();

        // Queuing pushes onStart to a later turn of this thread's event loop rather than running
        // it inside afterPreload.
        threadController.queueEvent(new Runnable() {
            @Override
            public void run() {
                onScreenFadeIn.onFinish(false);
            }
        });
    }

    final void onStart() {
        // Because onStart arrives through a queue, the engine may already be disposed.
        if (myIsDisposed) return;
        // Set before the pause or resume call, which both return early while this flag is false.
        myIsStarted = true;
        // onPause and onResume skipped the visibility changes before the start: the present one
        // is applied now.
        if (myEngine.isPause()) onPause(); else onResume();

        WaitScreenController waitScreenController = myViewController.getWaitScreenController();
        // Listeners are added before start() so the start event itself reaches onWaitScreenStart.
        waitScreenController.onStart.add(onWaitScreenStart);
        waitScreenController.onFinish.add(onWaitScreenFinish);
        waitScreenController.start();

        LocationManager locationMan = Host.geti().getModel().getLocationManager();
        String id = locationMan.resolveId(Location.ID_HOME);
        LocationInfo info = LocationInfoCollection.geti().get(id);
        info.onChange.add(onLocationInfoChange);
        myLocationInfo = info;
        // Manager and location listeners attach only now, so changes before onStart do not trigger
        // selections.
        locationMan.onChange.add(onLocationManagerChange);
        myEngine.getModel().getLocation().onChange.add(onLocationChange);

        // Resolution runs on the main thread with synchronous set to true, which reaches the wait
        // screen when a location switch is needed.
        RsSystemContext.geti().mainThreadController.queueEvent(new Runnable() {
            public void run() {
                atomicResolveCurrentLocationAndLandscape(true);
            }
        });
    }

    /**
     * Before onStart nothing happens; onStart later applies the pause state itself.
     */
    public void onPause() {
        if (!myIsStarted) return;

        myAccelerometerController.onShake.remove(onShake);
        myAccelerometerController.setPlay(false);
        // updateSound reads isPause, so during a pause it sets volume to 0.
        updateSound();
        // Render-mode changes always go through the GL thread's queue.
        myEngine.glThreadController.queueEvent(new Runnable() {
            public void run() {
                myEngine.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
            }
        });
    }

    public void onResume() {
        if (!myIsStarted) return;

        myAccelerometerController.onShake.add(onShake);
        // The accelerometer plays only in dynamic mode, so static mode gets no shake or tilt
        // events after resume.
        myAccelerometerController.setPlay(OptionsWallpaper.isDynamicMode());
        updateSound();
        myEngine.glThreadController.queueEvent(new Runnable() {
            public void run() {
                myEngine.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
            }
        });
    }

    /**
     * Sound and parallax are set on the calling thread; animation and render mode must run on the
     * GL thread, directly when already there, otherwise queued.
     */
    final void reflectOptions() {
        myAccelerometerController.setParallaxEnabled(OptionsWallpaper.isParallaxEnabled());
        updateSound();
        Runnable r = new Runnable() {
            public void run() {
                updateAnimationMode();
                updateRenderMode();
            }
        };

        if (myEngine.glThreadController.getThread() == Thread.currentThread()) {
            r.run();
        } else {
            myEngine.glThreadController.queueEvent(r);
        }
    }

    /**
     * Example: the option volume is 0.7 while the engine is paused, so the sound manager receives
     * 0.
     */
    public void updateSound() {
        float volume = OptionsWallpaper.getSoundVolume();
        if (myEngine.isPause()) {
            volume = 0;
        }
        myEngine.getSoundManager().setVolume(volume);
    }

    /**
     * When the home location is not the opened one, a full location switch replaces everything;
     * otherwise only the landscape is checked.
     */
    public void atomicResolveCurrentLocationAndLandscape(boolean synchronous) {
        String locationId = Location.ID_HOME;
        if (locationId == null) {
            D.severe("resolveCurrentLocationAndLandscape(), locationId is null, skipped");
            return;
        }

        WallpaperModel model = myEngine.getModel();
        String openedLocationId = model.getLocation().getLocationId();
        // The location task handles the landscape itself, so the landscape comparison below is
        // skipped.
        boolean isOtherLocationOpen = !openedLocationId.equals(locationId);
        if (isOtherLocationOpen) {
            atomicSelectLocation(locationId, synchronous);
            return;
        }

        WallpaperView view = myEngine.getView();
        YoStage stage = view.screen.yostage;
        String openedLandscapeId = stage.getLandscape().info.getId();
        // The wallpaper's own selected landscape wins; the host's resolved landscape for the
        // location is the fallback.
        String landscapeString = OptionsWallpaper.getSelectedLandscape();
        if (landscapeString == null) {
            landscapeString = Host.geti().getModel().getResolvedLandscapeStringForLocationId(locationId);
        }
        // A null here is only logged; atomicSelectLandscape then logs again and does nothing.
        if (landscapeString == null) {
            D.severeStackTrace("WallpaperController, landscapeString is null, locationInfo...\n + " + myLocationInfo);
        }
        if (!RsUtil.equal(openedLandscapeId, landscapeString)) {
            // The landscape switch is always asynchronous, whatever synchronous the caller passed.
            atomicSelectLandscape(landscapeString, false);
        }
    }

    /**
     * Acts only when the option differs from myIsDynamicMode, so repeated calls with unchanged
     * options do nothing.
     */
    final void updateAnimationMode() {
        boolean isDynamicMode = OptionsWallpaper.isDynamicMode();
        if (myIsDynamicMode != isDynamicMode) {
            myIsDynamicMode = isDynamicMode;
            YoStageController yoStageController = myEngine.getView().screen.getYoStageController();
            if (isDynamicMode) {
                D.p("updateAnimationMode() before releaseSleep()");
                yoStageController.releaseSleep();
            } else {

                D.p("updateAnimationMode() before requestSleep()");
                // Static mode puts the stage controller to sleep; dynamic mode releases it.
                yoStageController.requestSleep();
            }

            myBackgroundUpdateController.setPlay(!isDynamicMode);

            updateRenderMode();

        }
    }

    final void updateRenderMode() {
        WaitScreenController waitScreenController = myViewController.getWaitScreenController();
        boolean isPaused = myEngine.isPause();
        // && binds tighter than ||: before onStart rendering is always continuous; afterwards it
        // needs no pause and either dynamic mode or a running wait screen. Example: started, not
        // paused, static, wait screen idle gives false.
        boolean isNeedsRendering = !myIsStarted || !isPaused && (myIsDynamicMode || waitScreenController.isRunning());
        RsThreadManager.getCurrentThreadController().getDeferrer().apply();
        // requestRender follows so that when-dirty mode still draws one frame showing the new
        // state.
        myEngine.setRenderMode(isNeedsRendering ? GLSurfaceView.RENDERMODE_CONTINUOUSLY : GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        myEngine.requestRender();
    }

    public void atomicSelectLocation(String locationId, boolean synchronous) {
        if (locationId == null) {
            D.severe("atomicSelectLocation(), locationId=null, skipped");
            return;
        }
        // A running task is only logged here; it is cancelled below once the new task is queued.
        if (mySelectLocationTask != null) {
            D.severe("WallpaperController.atomicSelectLocation() SelectLocationTask is running, locationId=" + locationId);
        }

        if (myLocationInfo != null) {
            myLocationInfo.onChange.remove(onLocationInfoChange);
        }
        LocationManager locationMan = Host.geti().getModel().getLocationManager();
        String resolvedId = locationMan.resolveId(locationId);
        LocationInfo info = LocationInfoCollection.geti().get(resolvedId);
        myLocationInfo = info;
        // Null for a new home whose info loads with the selection.
        if (info != null) info.onChange.add(onLocationInfoChange);

        WallpaperView view = myEngine.getView();
        SelectLocationTask task = new SelectLocationTask(view.screen.yostage, locationId);
        // Only the home location takes the wallpaper's landscape choice, which may be null.
        if (Location.ID_HOME.equals(locationId)) {
            task.setLandscapeId(OptionsWallpaper.getSelectedLandscape());
        }

        WaitScreenController waitScreenController = myViewController.getWaitScreenController();
        // The new task is given to the wait screen before the old one is cancelled.
        waitScreenController.addTask(task, synchronous);

        if (mySelectLocationTask != null) {
            mySelectLocationTask.cancel();
        }
        mySelectLocationTask = task;
        // Each selection gets a fresh finish listener that compares against mySelectLocationTask
        // to know if it is still current.
        task.onFinishCallback = new onLocationSelectFinish();
    }

    /**
     * Same landscape already loading: keep that task. Different one: log it, cancel it and start
     * over.
     */
    public void atomicSelectLandscape(String landscapeString, boolean synchronous) {
        if (landscapeString == null) {
            D.severeStackTrace("atomicSelectLandscape(), landscapeString=null, skipped");
            return;
        }
        if (myLandscapeLoadTask != null) {
            if (RsUtil.equal(myLandscapeLoadTask.landscapeString, landscapeString)) {
                // Do not abandon old task if new task requests the same landscape
                return;
            }
            D.severeStackTrace("WallpaperController.atomicSelectLandscape() myLandscapeLoadTask is running, task.landscapeString=" + myLandscapeLoadTask.landscapeString + ", requested landscapeString=" + landscapeString);
        }

        if (myLandscapeLoadTask != null) {
            myLandscapeLoadTask.cancel();
            myLandscapeLoadTask = null;
        }

        YoStage stage = myEngine.getView().screen.yostage;
        String currentId = stage.getLandscape().info.getId();
        // Nothing loads when the stage already shows the requested landscape.
        if (!RsUtil.equal(currentId, landscapeString)) {
            LandscapeLoadTask task = Host.geti().createLandscapeLoadTask(stage, landscapeString);
            myLandscapeLoadTask = task;
            task.onFinishCallback = onLandscapeSelectionLoadFinish;
            // The task starts by itself; it joins the wait screen only when that screen is already
            // running, so an idle wait screen is not started for it.
            task.start();
            if (myViewController.getWaitScreenController().isRunning()) {
                myViewController.getWaitScreenController().addTask(task, synchronous);
            }
        }
    }

    public WallpaperViewController getViewController() {
        return myViewController;
    }

    public Wallpaper.Engine getEngine() {
        return myEngine;
    }

    public AccelerometerController getAccelerometerController(){ return this.myAccelerometerController; }

    /**
     * Clears mySelectLocationTask only for the current task, then applies the GL thread's deferred
     * work when the task succeeded.
     */
    class onLocationSelectFinish implements Task.OnFinishListener {
        @Override
        public void onFinish(TaskEvent event) {
            SelectLocationTask task = (SelectLocationTask)event.getTask();
            if (task == mySelectLocationTask) mySelectLocationTask = null;
            if (task.isCancelled() || task.getError() != null) return;

            // Skipped for cancelled or failed tasks; this flushes the GL thread's deferrer from
            // whichever thread calls the listener.
            myEngine.glThreadController.getDeferrer().apply();
        }
    }
}
