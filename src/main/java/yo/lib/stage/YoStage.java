package yo.lib.stage;

import rs.lib.event.Signal;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.FontStyle;
import rs.lib.pixi.PixiRenderer;
import rs.lib.sound.RsSoundPool;

import yo.lib.stage.landscape.Landscape;
import yo.lib.stage.model.YoStageModel;
import yo.lib.stage.sky.Sky;

/**
 * The weather scene: the sky, and the landscape in front of it, drawn from the stage model. It
 * plays (ticks, animates and sounds) until setPlay(false).
 */
public class YoStage extends DisplayObjectContainer {
	private static final float PARALLAX_PX = 2;

	public FontStyle mediumFontStyle;
	public FontStyle smallFontStyle;
	/**
	 * The landscapes' requests to the program (LandscapeHostEvent).
	 */
	public Signal onHostEvent = new Signal();

	private YoStageModel myModel;
	private PixiRenderer myRenderer;
	private CoreTextures myCoreTextures;
	private RsSoundPool mySoundPool;
	private Sky mySky;
	private Landscape myLandscape;
	private boolean myIsPlay = false;
	private boolean myIsParallaxEnabled = false;

	public YoStage(YoStageModel model, PixiRenderer renderer) {
		myModel = model;
		myRenderer = renderer;
		myCoreTextures = new CoreTextures(renderer, model.clipDir);
		if (model.soundManager != null) mySoundPool = new RsSoundPool(model.soundManager);
		mySky = new Sky(model.getSkyModel());
		addChild(mySky);
		setPlay(true);
	}

	@Override
	protected void doDispose() {
		selectLandscape(null);
		mySky.dispose();
		myModel.dispose();
		if (mySoundPool != null) mySoundPool.dispose();
	}

	public void setBounds(float x, float y, float width, float height) {
		setX(x);
		setY(y);
		myWidth = width;
		myHeight = height;
		mySky.setSize(width, height);
		if (myLandscape != null) myLandscape.setSize(width, height);
	}

	/**
	 * The landscape shown before is taken off and disposed.
	 */
	public void selectLandscape(Landscape landscape) {
		if (myLandscape == landscape) return;
		if (myLandscape != null) {
			myLandscape.detach();
			removeChild(myLandscape);
			myLandscape.dispose();
		}
		myLandscape = landscape;
		if (landscape == null) return;
		addChild(landscape);
		landscape.setSize(myWidth, myHeight);
		landscape.attach(myIsPlay);
	}

	public Landscape getLandscape() {
		return myLandscape;
	}

	public void setPlay(boolean value) {
		if (myIsPlay == value) return;
		myIsPlay = value;
		myModel.setPlay(value);
		mySky.setPlay(value);
		if (mySoundPool != null) mySoundPool.setPlay(value);
		if (myLandscape != null) myLandscape.setPlay(value);
	}

	public boolean isPlay() {
		return myIsPlay;
	}

	public void setParallaxEnabled(boolean value) {
		myIsParallaxEnabled = value;
	}

	/**
	 * With parallax on, the landscape slides a little toward the lower side: x is the device's
	 * sideways gravity (m/s², positive with its left side down).
	 */
	public void tilt(float x) {
		if (myIsParallaxEnabled && myLandscape != null) myLandscape.setX(-x * PARALLAX_PX);
	}

	public YoStageModel getStageModel() {
		return myModel;
	}

	public PixiRenderer getRenderer() {
		return myRenderer;
	}

	public Sky getSky() {
		return mySky;
	}

	/**
	 * The sounds of the stage's actors; null when the stage has no sound manager.
	 */
	public RsSoundPool getSoundPool() {
		return mySoundPool;
	}

	public CoreTextures getCoreTextures() {
		return myCoreTextures;
	}
}
