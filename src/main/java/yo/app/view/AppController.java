package yo.app.view;

import rs.lib.task.ManualTask;

import yo.app.App;
import yo.app.view.ads.BannerController;
import yo.app.view.ads.InterstitialController;
import yo.host.view.WaitScreenController;
import yo.host.view.YoStageController;

/**
 * The app's controllers: the ads of the free edition, the wait screen, the tutorial, and the
 * stage's sleep while native UI covers it.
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
