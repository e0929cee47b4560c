package rs.lib.pixi;

import java.util.HashMap;

import rs.lib.color.CtvUtil;
import rs.lib.controls.UiManager;

/**
 * The root of a display tree, one per renderer thread: the stage made last on a thread is that
 * thread's instance. Its width and height are the surface's size.
 */
public class Stage extends DisplayObjectContainer {
	private static final HashMap<Thread, Stage> ourThreadInstances = new HashMap<Thread, Stage>();

	public static synchronized Stage getThreadInstance() {
		return ourThreadInstances.get(Thread.currentThread());
	}

	public PixiRenderer renderer;
	// A scratch colour transform vector for this thread; read it at once, never keep it.
	public float[] v2 = CtvUtil.createVector();

	private UiManager myUiManager = new UiManager();
	private FontAtlas myFontAtlas = new FontAtlas();
	private int myBackgroundColor = 0;

	public Stage(PixiRenderer renderer) {
		this.renderer = renderer;
		stage = this;
		synchronized (Stage.class) {
			ourThreadInstances.put(Thread.currentThread(), this);
		}
	}

	/**
	 * Sends a touch to every visible interactive object, top first; each one's listeners (such as
	 * TapListener) decide whether it hit them.
	 */
	public void dispatchMotion(RsMotionEvent e) {
		dispatchMotion(this, e);
	}

	private void dispatchMotion(DisplayObject ob, RsMotionEvent e) {
		if (!ob.isVisible()) return;
		if (ob instanceof DisplayObjectContainer) {
			DisplayObjectContainer container = (DisplayObjectContainer) ob;
			for (int i = container.children.size() - 1; i >= 0; i--) {
				dispatchMotion(container.children.get(i), e);
			}
		}
		if (ob.isInteractive()) ob.onMotion.dispatch(e);
	}

	public boolean isPortraitOrientation() {
		return getHeight() > getWidth();
	}

	public UiManager getUiManager() {
		return myUiManager;
	}

	public FontAtlas getFontAtlas() {
		return myFontAtlas;
	}

	/**
	 * 0xRRGGBB behind everything; kept only, as nothing is drawn.
	 */
	public void setBackgroundColor(int color) {
		myBackgroundColor = color;
	}
}
