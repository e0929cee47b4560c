/*
 * Loads the tutorial texture atlas through TextureAtlasLoadTask with a renderer bound to the main
 * looper. It checks a created sprite's size, frame, filtering and bitmap pixel, and that disposing
 * the atlas empties the renderer's texture manager. It also loads the same atlas from a
 * source-tree path, checks where the DPI folder goes in the image path, and checks that a disposed
 * renderer yields no atlas.
 */
package rs.lib.texture;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rs.lib.Loop;
import rs.lib.pixi.PixiRenderer;
import rs.lib.pixi.Sprite;
import rs.lib.thread.AbstractGLThreadController;

@RunWith(RobolectricTestRunner.class)
public class TextureAtlasLoadTaskTest {
	private PixiRenderer myRenderer;

	@Before
	public void setUp() {
		myRenderer = new PixiRenderer(new AbstractGLThreadController(Looper.getMainLooper()));
	}

	@Test
	public void tutorialAtlasLoads() {
		TextureAtlasLoadTask task = new TextureAtlasLoadTask(myRenderer, "tutorial");
		// The filtering value set on the task is expected to reach the base texture.
		task.filtering = 1;
		task.start();
		Loop.until(task::isFinished);
		assertTrue(task.isSuccess());

		Sprite hand = task.getAtlas().createImage("hand");
		// The "hand" region is 16 wide and starts at x 16 within the 32-pixel-wide image.
		assertEquals(16, hand.getWidth(), 0);
		assertEquals(16, hand.texture.frame.x, 0);
		assertEquals(1, hand.texture.baseTexture.filtering);
		Bitmap image = hand.texture.baseTexture.getBitmap();
		assertEquals(32, image.getWidth());
		assertEquals(0xFF1E5ADC, image.getPixel(23, 7));
		// An unknown region name gives null.
		assertNull(task.getAtlas().createImage("missing"));

		// The atlas registers one texture with the renderer's texture manager, and disposing the
		// atlas removes it.
		assertEquals(1, myRenderer.getTextureManager().textures.size());
		task.getAtlas().dispose();
		assertTrue(myRenderer.getTextureManager().textures.isEmpty());

		// With false, the same atlas is read from the source-tree path.
		TextureAtlasLoadTask files = new TextureAtlasLoadTask(myRenderer, "src/main/assets/tutorial", false);
		files.start();
		Loop.until(files::isFinished);
		assertNotNull(files.getAtlas().createImage("hand"));
	}

	@Test
	public void missingImageOrDisposedRendererGivesNoAtlas() {
		// The DPI folder goes before the file name: xhdpi/tutorial.png is not shipped.
		TextureAtlasLoadTask dpi = new TextureAtlasLoadTask(myRenderer, "tutorial");
		// A dpiId of 2 is expected to select the xhdpi folder.
		dpi.dpiId = 2;
		dpi.start();
		Loop.until(dpi::isFinished);
		assertTrue(dpi.getError().getMessage(), dpi.getError().getMessage().contains("xhdpi/tutorial."));
		assertNull(dpi.getAtlas());

		myRenderer.dispose();
		TextureAtlasLoadTask late = new TextureAtlasLoadTask(myRenderer, "tutorial");
		late.start();
		// With a disposed renderer the task is already cancelled when start returns, without any
		// looper turns.
		assertTrue(late.isCancelled());
		assertNull(late.getAtlas());
	}
}
