package yo.wallpaper;

import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.util.Timer;

/**
 * While the wallpaper is static its stage sleeps and is drawn only when asked: once a minute the
 * moment is brought up to now and the stage drawn again, so the sky follows the clock.
 */
public class WallpaperBackgroundUpdateController {
	private static final long UPDATE_DELAY_MS = 60 * 1000;

	private WallpaperController myController;
	private Timer myTimer = new Timer(UPDATE_DELAY_MS);

	private EventListener onTick = new EventListener() {
		@Override
		public void onEvent(Event e) {
			Wallpaper.Engine engine = myController.getEngine();
			engine.getModel().getMomentModel().update();
			engine.requestRender();
		}
	};

	public WallpaperBackgroundUpdateController(WallpaperController controller) {
		myController = controller;
		myTimer.onTick.add(onTick);
	}

	public void dispose() {
		myTimer.stop();
		myTimer.onTick.remove(onTick);
	}

	public void setPlay(boolean value) {
		myTimer.setPlay(value);
	}
}
