package yo.wallpaper.view;

import rs.lib.controls.RsControl;

import yo.host.view.YoStageController;
import yo.lib.stage.YoStage;

/**
 * The wallpaper's screen on the stage: the yostage over its whole size, which its controller puts
 * to sleep.
 */
public class WallpaperScreen extends RsControl {
	public YoStage yostage;

	private YoStageController myYoStageController;

	public WallpaperScreen(YoStage yostage) {
		name = "screen";
		this.yostage = yostage;
		myYoStageController = new YoStageController(yostage);
		addChild(yostage);
	}

	@Override
	protected void doLayout() {
		yostage.setBounds(0, 0, myWidth, myHeight);
	}

	public YoStageController getYoStageController() {
		return myYoStageController;
	}
}
