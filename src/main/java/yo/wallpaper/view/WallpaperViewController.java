package yo.wallpaper.view;

import rs.lib.pixi.Stage;

import yo.host.view.WaitScreenController;
import yo.host.view.YoStageController;
import yo.wallpaper.Wallpaper;
import yo.wallpaper.WallpaperController;

/**
 * Made on the GL thread once the surface exists: puts the wait screen on the stage and makes the
 * screen with its yostage, which the preload fills; the screen goes on the stage, under the wait
 * screen, after the preload.
 */
public class WallpaperViewController {
	private WallpaperView myView;
	private WaitScreenController myWaitScreenController;

	public WallpaperViewController(WallpaperController controller) {
		Wallpaper.Engine engine = controller.getEngine();
		myView = engine.getView();
		Stage stage = myView.getStage();
		stage.name = "Wallpaper stage";
		myWaitScreenController = new WaitScreenController(myView.getRenderer());
		myWaitScreenController.name = "WaitScreenController.Wallpaper";
		myView.waitScreen = myWaitScreenController.getView();
		stage.addChild(myView.waitScreen);
		myView.screen = new WallpaperScreen(YoStageController.create("YoStage Wallpaper", engine.getModel().getMomentModel(), myView.getRenderer(), engine.getSoundManager()));
	}

	public void dispose() {
		myView.getStage().removeChild(myView.waitScreen);
		myView.waitScreen.dispose();
		myView.waitScreen = null;
	}

	public void afterPreload() {
		myView.getStage().addChildAt(myView.screen, 0);
	}

	public WaitScreenController getWaitScreenController() {
		return myWaitScreenController;
	}
}
