package yo.lib.stage.landscape;

import java.util.ArrayList;

import rs.lib.color.CtvUtil;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.sound.RsSoundManager;
import rs.lib.texture.SpriteTree;

import yo.lib.stage.model.YoStageModel;
import yo.lib.stage.model.YoStageModelDelta;

/**
 * A piece of a landscape (a balcony, the runway's planes) with parts of its own. Once it is under
 * a loaded landscape it is initialised (doInit, then doStart). While the landscape is on the
 * stage it is attached: it takes its display object (doAttachDob), then its parts attach, then
 * doAttach; doDetach when it leaves. While attached it plays with the stage (doPlay), sees the
 * stage model's changes (doStageModelChange) and the special events (doSpecialEvent).
 */
public class LandscapePart {
	/**
	 * The name of the part's display object in its parent's content.
	 */
	public String id;
	public String data;
	public LandscapePart myParent;
	public Landscape myLandscape;
	public YoStageModel stageModel;
	public boolean myIsAttached = false;

	protected DisplayObject myDob;
	/**
	 * The display object the part made itself; detach takes it out and disposes it.
	 */
	protected DisplayObject myCreatedDob;

	private ArrayList<LandscapePart> myChildren = new ArrayList<LandscapePart>();

	public LandscapePart() {
		this(null, null);
	}

	public LandscapePart(String id) {
		this(id, null);
	}

	public LandscapePart(String id, String data) {
		this.id = id;
		this.data = data;
	}

	public void add(LandscapePart part) {
		myChildren.add(part);
		part.myParent = this;
		if (myLandscape != null) part.init(myLandscape);
		if (myIsAttached) part.attach();
	}

	public void remove(LandscapePart part) {
		if (!myChildren.remove(part)) return;
		if (part.myIsAttached) part.detach();
		part.myParent = null;
	}

	/**
	 * Leaves the parent, taking the part's own parts with it.
	 */
	public void dispose() {
		if (myParent != null) {
			myParent.remove(this);
		} else if (myIsAttached) {
			detach();
		}
		for (LandscapePart child : new ArrayList<LandscapePart>(myChildren)) child.dispose();
		if (myLandscape != null) doDispose();
	}

	final void init(Landscape landscape) {
		// Parts added from here on are initialised as they are added.
		ArrayList<LandscapePart> children = new ArrayList<LandscapePart>(myChildren);
		myLandscape = landscape;
		stageModel = landscape.getStageModel();
		doInit();
		doStart();
		for (LandscapePart child : children) child.init(landscape);
	}

	final void attach() {
		// Parts added from here on are attached as they are added.
		ArrayList<LandscapePart> children = new ArrayList<LandscapePart>(myChildren);
		myIsAttached = true;
		doAttachDob();
		for (LandscapePart child : children) child.attach();
		doAttach();
	}

	final void detach() {
		doDetach();
		for (LandscapePart child : new ArrayList<LandscapePart>(myChildren)) child.detach();
		if (myCreatedDob != null) {
			if (myCreatedDob.parent != null) myCreatedDob.parent.removeChild(myCreatedDob);
			myCreatedDob.dispose();
			myCreatedDob = null;
		}
		myDob = null;
		myIsAttached = false;
	}

	final void play(boolean value) {
		if (!myIsAttached) return;
		doPlay(value);
		for (LandscapePart child : new ArrayList<LandscapePart>(myChildren)) child.play(value);
	}

	final void stageModelChange(YoStageModelDelta delta) {
		if (!myIsAttached) return;
		doStageModelChange(delta);
		for (LandscapePart child : new ArrayList<LandscapePart>(myChildren)) child.stageModelChange(delta);
	}

	/**
	 * Every attached part sees the event; true when one of them handled it.
	 */
	final boolean specialEvent(String name) {
		if (!myIsAttached) return false;
		boolean handled = doSpecialEvent(name);
		for (LandscapePart child : new ArrayList<LandscapePart>(myChildren)) handled = child.specialEvent(name) || handled;
		return handled;
	}

	public boolean isPlay() {
		return myIsAttached && myLandscape.isPlay();
	}

	public Landscape getLandscape() {
		return myLandscape;
	}

	public float getVectorScale() {
		return myLandscape.getVectorScale();
	}

	public RsSoundManager getSoundManager() {
		return stageModel.soundManager;
	}

	public DisplayObjectContainer getContentDob() {
		return (DisplayObjectContainer) myDob;
	}

	/**
	 * The sprite tree the part's display objects are made from: its parent's, the landscape's at
	 * the root.
	 */
	public SpriteTree getSpriteTree() {
		return myParent != null ? myParent.getSpriteTree() : myLandscape.getSpriteTree();
	}

	/**
	 * A new display object of the sprite tree's frame named key; null when there is none.
	 */
	public DisplayObject createDobForKey(String key) {
		SpriteTree tree = getSpriteTree();
		return tree == null ? null : tree.atlas.createImage(key);
	}

	/**
	 * Colours the display object as the light makes a thing at that distance (metres) look.
	 */
	public void setDistanceColorTransform(DisplayObject dob, float distance) {
		float[] ct = CtvUtil.createVector();
		stageModel.findColorTransform(ct, distance);
		dob.setColorTransform(ct);
	}

	/**
	 * The root part takes the landscape's land. Any other takes the child named by its id in the
	 * parent's content, or else makes an empty container of that name there.
	 */
	protected void doAttachDob() {
		if (myParent == null) {
			myDob = myLandscape.getLand();
			return;
		}
		DisplayObjectContainer parentDob = myParent.getContentDob();
		myDob = id == null ? null : parentDob.getChildByName(id);
		if (myDob == null) {
			myDob = myCreatedDob = new DisplayObjectContainer();
			myDob.name = id;
			parentDob.addChild(myDob);
		}
	}

	protected void doInit() {
	}

	protected void doStart() {
	}

	protected void doAttach() {
	}

	protected void doDetach() {
	}

	protected void doPlay(boolean value) {
	}

	protected void doDispose() {
	}

	protected void doStageModelChange(YoStageModelDelta delta) {
	}

	protected boolean doSpecialEvent(String name) {
		return false;
	}
}
