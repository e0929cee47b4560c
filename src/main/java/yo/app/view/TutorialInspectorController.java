package yo.app.view;

import rs.lib.pixi.Sprite;

import yo.app.App;
import yo.app.view.screen.AppScreen;

/**
 * The tutorial's step for the inspector: a hand from the tutorial atlas points at the top HUD.
 */
public class TutorialInspectorController {
	private App myApp;
	private Sprite myHand;

	public TutorialInspectorController(App app) {
		myApp = app;
	}

	public void start() {
		if (myHand != null) return;
		AppScreen screen = myApp.getView().screen;
		myHand = myApp.tutorialAtlasTask.getAtlas().createImage("hand");
		myHand.setX(screen.getWidth() / 2);
		myHand.setY(screen.getTopHud().getHeight());
		screen.getTopHud().addChild(myHand);
	}
}
