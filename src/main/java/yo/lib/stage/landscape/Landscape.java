package yo.lib.stage.landscape;

import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.task.CompositeTask;
import rs.lib.texture.SimpleSpriteTreeLoadTask;
import rs.lib.texture.SpriteTree;

import yo.lib.stage.YoStage;
import yo.lib.stage.model.YoStageModel;
import yo.lib.stage.model.YoStageModelDelta;

/**
 * A landscape in front of the sky, made of parts under its root part, whose display objects go
 * into the land. LandscapeLoadTask makes it by its id: the landscape adds what it loads in
 * doPreload and builds itself in doInit once that has loaded. YoStage.selectLandscape puts it on
 * the stage, which attaches its parts and plays them with the stage.
 */
public class Landscape extends DisplayObjectContainer {
	public LandscapeInfo info;
	public float pixelsPerMeter = 1;

	protected YoStage myYoStage;
	protected float myVectorScale = 1;
	protected DisplayObjectContainer myLand = new DisplayObjectContainer();
	protected LandscapePart myRootPart = new LandscapePart();
	/**
	 * The landscape's sprite tree, once loaded.
	 */
	protected SpriteTree mySpriteTree;

	private boolean myIsPlay = false;

	private EventListener onStageModelChange = new EventListener() {
		@Override
		public void onEvent(Event e) {
			myRootPart.stageModelChange((YoStageModelDelta) e.getData());
		}
	};

	public Landscape() {
		myLand.name = "land";
		addChild(myLand);
	}

	private SimpleSpriteTreeLoadTask mySpriteTreeTask;

	/**
	 * Adds the loads the landscape needs before it shows to the load task: by default its sprite
	 * tree, from its texture dir.
	 */
	protected void doPreload(CompositeTask task) {
		mySpriteTreeTask = new SimpleSpriteTreeLoadTask(myYoStage.getRenderer(), getTextureDir());
		task.add(mySpriteTreeTask);
	}

	/**
	 * Builds the landscape once its loads have finished: its land and its parts.
	 */
	protected void doInit() {
	}

	final void init() {
		if (mySpriteTreeTask != null) mySpriteTree = mySpriteTreeTask.getSpriteTree();
		myRootPart.init(this);
		doInit();
	}

	@Override
	protected void doDispose() {
		if (myRootPart.myIsAttached) detach();
		myRootPart.dispose();
		if (mySpriteTree != null) mySpriteTree.dispose();
	}

	/**
	 * Puts the parts on the stage, playing as the stage does.
	 */
	public void attach(boolean isPlay) {
		myIsPlay = isPlay;
		getStageModel().onChange.add(onStageModelChange);
		myRootPart.attach();
	}

	public void detach() {
		getStageModel().onChange.remove(onStageModelChange);
		myRootPart.detach();
		myIsPlay = false;
	}

	public void setPlay(boolean value) {
		if (myIsPlay == value) return;
		myIsPlay = value;
		myRootPart.play(value);
	}

	public boolean isPlay() {
		return myIsPlay;
	}

	public void setSize(float width, float height) {
		myWidth = width;
		myHeight = height;
		myLand.setWidth(width);
		myLand.setHeight(height);
	}

	/**
	 * The special event reaches every attached part, then the sky.
	 */
	public void specialEvent(String name) {
		myRootPart.specialEvent(name);
		myYoStage.getSky().specialEvent(name);
	}

	public void dispatchHostEvent(LandscapeHostEvent e) {
		myYoStage.onHostEvent.dispatch(e);
	}

	public YoStage getYoStage() {
		return myYoStage;
	}

	public YoStageModel getStageModel() {
		return myYoStage.getStageModel();
	}

	/**
	 * Pixels for one unit of the landscape's drawings.
	 */
	public float getVectorScale() {
		return myVectorScale;
	}

	public DisplayObjectContainer getLand() {
		return myLand;
	}

	public SpriteTree getSpriteTree() {
		return mySpriteTree;
	}

	/**
	 * The landscape's folder of art under assets.
	 */
	public String getTextureDir() {
		return getStageModel().clipDir + "/landscape/" + info.getId();
	}
}
