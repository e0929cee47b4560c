package yo.app.view;

import android.content.Intent;
import android.provider.AlarmClock;

import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.task.ManualTask;
import rs.lib.util.RsAndroidUtil;
import rs.lib.util.RsUtil;

import yo.app.App;
import yo.app.view.ads.BannerController;
import yo.app.view.ads.InterstitialController;
import yo.host.view.WaitScreenController;
import yo.host.view.YoStageController;

/**
 * The app's controllers: the ads of the free edition, the wait screen, the tutorial, the stage's
 * sleep while native UI covers it, the landscapes' requests (the town clock's alarm clock) and the
 * device's tilt on the stage.
 */
public class AppController {
	private App myApp;
	private BannerController myBannerController;
	private InterstitialController myInterstitialController;
	private WaitScreenController myWaitScreenController;
	private TutorialInspectorController myTutorialInspectorController;
	private YoStageController myYoStageController;
	/**
	 * Holds the launch's wait screen up until afterPreload.
	 */
	private ManualTask myLaunchTask;

	/**
	 * On the GL thread; startActivity may be called from any thread.
	 */
	private EventListener onHostEvent = new EventListener() {
		@Override
		public void onEvent(Event e) {
			Intent intent = new Intent(AlarmClock.ACTION_SHOW_ALARMS).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if (RsUtil.equal(e.type, "openAlarmClock") && RsAndroidUtil.isCallable(myApp.getContext(), intent)) myApp.getContext().startActivity(intent);
		}
	};

	private EventListener onTilt = new EventListener() {
		@Override
		public void onEvent(final Event e) {
			myApp.glThreadController.queueEvent(new Runnable() {
				@Override
				public void run() {
					myApp.getView().screen.yostage.tilt((Float) e.data);
				}
			});
		}
	};

	public AppController(App app) {
		myApp = app;
	}

	public void dispose() {
		if (myInterstitialController != null) myInterstitialController.dispose();
	}

	/**
	 * The screen is there now: the launch's wait screen goes.
	 */
	public void afterPreload() {
		myYoStageController = new YoStageController(myApp.getView().screen.yostage);
		myApp.getView().screen.yostage.onHostEvent.add(onHostEvent);
		myApp.getAccelerometerController().onTilt.add(onTilt);
		myLaunchTask.done();
	}

	public void startBannerController() {
		myBannerController = new BannerController(myApp);
		myBannerController.start();
	}

	public void startInterstitialController() {
		myInterstitialController = new InterstitialController(myApp);
		myInterstitialController.start();
	}

	public void setWaitScreenController(WaitScreenController controller) {
		myWaitScreenController = controller;
		myLaunchTask = new ManualTask();
		myLaunchTask.setName("Launch");
		controller.addTask(myLaunchTask, true);
	}

	public void requestSleep() {
		myYoStageController.requestSleep();
	}

	public void releaseSleep() {
		myYoStageController.releaseSleep();
	}

	public TutorialInspectorController requestTutorialInspectorController() {
		if (myTutorialInspectorController == null) myTutorialInspectorController = new TutorialInspectorController(myApp);
		return myTutorialInspectorController;
	}

	public BannerController getBannerController() {
		return myBannerController;
	}

	public InterstitialController getInterstitialController() {
		return myInterstitialController;
	}

	public WaitScreenController getWaitScreenController() {
		return myWaitScreenController;
	}
}
