/*
 * Checks display helpers against the main looper's virtual clock. It covers MovieClipPlayer
 * stepping through a container's children as frames, TrackScript repeating that player,
 * TapListener hit tests through a moved and scaled layer, DisplayObjectContainer child order and
 * stage links, and CtvUtil color vectors. Loop.idleFor advances the paused looper by an exact
 * time, so playback is checked at exact moments. myCount counts listener calls within each test.
 */
package rs.lib.display;

import static org.junit.Assert.*;

import android.os.Looper;
import android.view.MotionEvent;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rs.lib.Loop;
import rs.lib.color.CtvUtil;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.PixiRenderer;
import rs.lib.pixi.Rectangle;
import rs.lib.pixi.RsMotionEvent;
import rs.lib.pixi.Stage;
import rs.lib.thread.AbstractGLThreadController;

@RunWith(RobolectricTestRunner.class)
public class DisplayTest {
	private int myCount;

	/**
	 * Each child stands for one frame of the clip.
	 */
	private static DisplayObjectContainer clip(int frames) {
		DisplayObjectContainer clip = new DisplayObjectContainer();
		for (int i = 0; i < frames; i++) clip.addChild(new DisplayObject());
		return clip;
	}

	@Test
	public void movieClipPlaysItsRangeBothWays() {
		DisplayObjectContainer clip = clip(5);
		MovieClipPlayer p = new MovieClipPlayer(clip);
		p.onClipEnd = player -> myCount++;
		// At 10 fps a frame lasts 100 ms, so 100 ms after starting on frame 2 the player shows
		// frame 3.
		p.setFps(10);
		p.setStartFrame(2);
		p.setEndFrame(4);
		p.gotoStartFrame();
		p.setPlay(true);
		Loop.idleFor(100);
		assertEquals(3, p.getCurrentFrame());
		// Another 500 ms would go past frame 4, but playback stops at end frame 4 and onClipEnd
		// fires once.
		Loop.idleFor(500);
		assertEquals(4, p.getCurrentFrame());
		assertEquals(1, myCount);
		// Frame 4 is child index 3, so frames count from 1. Only the current frame's child is
		// visible.
		assertTrue(clip.children.get(3).isVisible());
		assertFalse(clip.children.get(1).isVisible());

		// Back from the end frame to the start frame.
		p.setForward(false);
		p.setPlay(true);
		// Playing backwards from frame 4 reaches start frame 2 and ends the clip a second time.
		Loop.idleFor(500);
		assertEquals(2, p.getCurrentFrame());
		assertEquals(2, myCount);

		// A frame outside the new range starts the range anew; -1 is the last frame.
		p.setForward(true);
		p.setStartFrame(3);
		p.setEndFrame(-1);
		p.setPlay(true);
		// Current frame 2 lies outside the new range 3..-1, so playing restarts at 3. With five
		// children, -1 means frame 5, which is reached 200 ms later.
		Loop.idleFor(100);
		assertEquals(3, p.getCurrentFrame());
		Loop.idleFor(500);
		assertEquals(5, p.getCurrentFrame());
		assertEquals(3, myCount);
	}

	@Test
	public void trackScriptFinishesAfterItsRepeatsOrOnCancel() {
		MovieClipPlayer p = new MovieClipPlayer(clip(3));
		p.setFps(10);
		// Two passes over three frames at 10 fps are expected to end between 400 and 500 ms.
		TrackScript twice = new TrackScript(p);
		twice.setRepeatCount(2);
		twice.onClipEnd = player -> myCount++;
		twice.start();
		Loop.idleFor(400);
		assertTrue(twice.isRunning());
		Loop.idleFor(100);
		assertEquals(2, myCount);
		assertFalse(twice.isRunning());
		assertTrue(twice.isComplete());
		// Once complete, the script has removed its handler from the player.
		assertNull(p.onClipEnd);

		TrackScript loop = new TrackScript(p);
		// A repeat count of -1 keeps looping until cancel.
		loop.setRepeatCount(-1);
		loop.start();
		Loop.idleFor(2000);
		assertTrue(loop.isRunning());
		loop.cancel();
		int frame = p.getCurrentFrame();
		Loop.idleFor(500);
		// After cancel the player no longer advances.
		assertEquals(frame, p.getCurrentFrame());
		assertTrue(loop.isCancelled());
	}

	/**
	 * A tap is a down event followed by an up event at possibly different points.
	 */
	private void tap(Stage stage, float x0, float y0, float x1, float y1) {
		stage.dispatchMotion(new RsMotionEvent(MotionEvent.ACTION_DOWN, x0, y0));
		stage.dispatchMotion(new RsMotionEvent(MotionEvent.ACTION_UP, x1, y1));
	}

	@Test
	public void tapListenerHitsInsideTheHitArea() {
		// The layer sits at (100, 50) and is scaled by 2 in x only. The hit area -10..10 therefore
		// maps to stage x 80..120 and stage y 40..60.
		Stage stage = new Stage(new PixiRenderer(new AbstractGLThreadController(Looper.getMainLooper())));
		DisplayObjectContainer layer = new DisplayObjectContainer();
		layer.setX(100);
		layer.setY(50);
		layer.setScaleX(2);
		stage.addChild(layer);
		DisplayObject button = new DisplayObject();
		button.hitArea = new Rectangle(-10, -10, 20, 20);
		button.setInteractive(true);
		layer.addChild(button);
		TapListener listener = new TapListener();
		listener.add(button, e -> myCount++);

		// Both points lie inside the mapped area, so this counts as a tap.
		tap(stage, 115, 55, 118, 58);
		assertEquals(1, myCount);
		// x 121 is past 120, so this misses.
		tap(stage, 121, 55, 121, 55);
		// The up event at x 125 is outside the area, so a press that leaves the button does not
		// count.
		tap(stage, 115, 55, 125, 55);
		assertEquals(1, myCount);

		// Without a hit area the object's own size counts.
		button.hitArea = null;
		button.setWidth(10);
		button.setHeight(10);
		tap(stage, 119, 55, 119, 55);
		tap(stage, 99, 55, 99, 55);
		assertEquals(2, myCount);

		// A non-interactive button gets no taps, and after remove() the listener gets none even
		// though the button is interactive again.
		button.setInteractive(false);
		tap(stage, 105, 55, 105, 55);
		button.setInteractive(true);
		listener.remove();
		tap(stage, 105, 55, 105, 55);
		assertEquals(2, myCount);
	}

	@Test
	public void containerKeepsChildOrder() {
		// A stage with a null renderer is enough for these structure checks.
		Stage stage = new Stage(null);
		DisplayObjectContainer c = new DisplayObjectContainer();
		DisplayObject a = new DisplayObject(), b = new DisplayObject(), d = new DisplayObject();
		a.name = "a";
		c.addChild(a);
		c.addChild(b);
		c.addChildAt(d, 0);
		assertEquals(Arrays.asList(d, a, b), c.children);
		// Adding a child that is already present moves it to the end rather than adding it twice.
		c.addChild(a);
		assertEquals(Arrays.asList(d, b, a), c.children);
		assertSame(a, c.getChildByName("a"));

		stage.addChild(c);
		// The stage reference reaches a child through the container added to the stage.
		assertSame(stage, a.stage);
		DisplayObjectContainer other = new DisplayObjectContainer();
		// Adding a child to another container takes it out of the first one. Its stage becomes
		// null because that other container is not on a stage.
		other.addChild(a);
		assertEquals(Arrays.asList(d, b), c.children);
		assertSame(other, a.parent);
		assertNull(a.stage);
		stage.removeChild(c);
		assertNull(b.stage);
	}

	@Test
	public void colorTransformsTintAndConcatenate() {
		// The vector holds four multipliers followed by four offsets; the identity is all
		// multipliers 1 and all offsets 0.
		float[] v = CtvUtil.createVector();
		assertArrayEquals(new float[] {1, 1, 1, 1, 0, 0, 0, 0}, v, 0);
		CtvUtil.colorTransform(v, 0xFF8000);
		// Tinting with 0xFF8000 sets the red multiplier to 255/255, green to 128/255 and blue to
		// 0.
		assertArrayEquals(new float[] {1, 128 / 255f, 0, 1, 0, 0, 0, 0}, v, 1e-6f);
		v[4] = 0.2f;
		// Concatenation multiplies the multipliers, so green becomes 128/255 × 0.5 = 64/255. Each
		// offset becomes the old offset times the new multiplier plus the new offset, so red
		// becomes 0.2 × 0.5 + 0.1 = 0.2 and green becomes 0 × 0.5 + 0.1 = 0.1.
		CtvUtil.concatTransforms(v, new float[] {0.5f, 0.5f, 0.5f, 1, 0.1f, 0.1f, 0.1f, 0});
		assertArrayEquals(new float[] {0.5f, 64 / 255f, 0, 1, 0.2f, 0.1f, 0.1f, 0}, v, 1e-6f);
	}
}
