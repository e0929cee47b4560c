package yo.wallpaper.view;

import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.pixi.PixiRenderer;
import rs.lib.pixi.Stage;

import yo.lib.ui.screen.wait.WaitScreen;

/**
 * The wallpaper's view: the GL surface, whose stage holds the screen (given once the surface is
 * made) under the wait screen. Both take the stage's size.
 */
public class WallpaperView {
	public final WallpaperGLSurfaceView glView = new WallpaperGLSurfaceView();
	public WallpaperScreen screen;
	public WaitScreen waitScreen;

	private EventListener onSurfaceChanged = new EventListener() {
		@Override
		public void onEvent(Event e) {
			Stage stage = getStage();
			if (waitScreen != null) waitScreen.setSize(stage.getWidth(), stage.getHeight());
			if (screen != null) {
				screen.setSize(stage.getWidth(), stage.getHeight());
				screen.validate();
			}
		}
	};

	public WallpaperView() {
		glView.onSurfaceChanged.add(onSurfaceChanged);
	}

	public void dispose() {
		if (screen != null) {
			screen.dispose();
			screen = null;
		}
		glView.dispose();
	}

	/**
	 * Null until the surface is created.
	 */
	public Stage getStage() {
		return glView.stage;
	}

	public PixiRenderer getRenderer() {
		return glView.renderer;
	}
}
