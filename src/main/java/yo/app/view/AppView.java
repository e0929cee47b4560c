package yo.app.view;

import rs.lib.pixi.PixiRenderer;
import rs.lib.pixi.Stage;

import yo.app.App;
import yo.app.view.phone.AppPhoneScreen;
import yo.app.view.screen.AppScreen;
import yo.lib.stage.YoStage;
import yo.lib.ui.screen.wait.WaitScreen;

/**
 * The app's view: the GL surface, whose stage holds the screen (made once preloaded) under the
 * wait screen. Both take the stage's size.
 */
public class AppView {
	public AppGLSurfaceView glView;
	public AppScreen screen;
	public WaitScreen waitScreen;

	private App myApp;

	public AppView(App app) {
		myApp = app;
	}

	public void dispose() {
		if (screen != null) {
			screen.dispose();
			screen = null;
		}
		if (glView != null) glView.dispose();
	}

	/**
	 * The screen shows the stage with the launch's landscape.
	 */
	public void afterPreload(YoStage yostage) {
		yostage.selectLandscape(myApp.landscapeLoadTask.landscape);
		screen = new AppPhoneScreen(myApp);
		screen.yostage = yostage;
		getStage().addChildAt(screen, 0);
		screen.afterPreload();
		onSurfaceChanged();
	}

	/**
	 * On the GL thread, once the stage has taken the surface's size.
	 */
	void onSurfaceChanged() {
		Stage stage = getStage();
		if (waitScreen != null) {
			waitScreen.setSize(stage.getWidth(), stage.getHeight());
			waitScreen.validate();
		}
		if (screen != null) {
			screen.setSize(stage.getWidth(), stage.getHeight());
			screen.invalidate();
		}
	}

	/**
	 * Null until the surface is created.
	 */
	public Stage getStage() {
		return glView == null ? null : glView.stage;
	}

	public PixiRenderer getRenderer() {
		return glView.renderer;
	}
}
