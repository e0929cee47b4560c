package start;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import rs.lib.Loop;
import rs.lib.controls.RsControl;
import rs.lib.display.DisplayUtil;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.Point;
import rs.lib.pixi.Sprite;
import rs.lib.pixi.Stage;
import server.LocationWeatherServer;
import yo.app.App;
import yo.app.activity.AppActivity;
import yo.lib.model.location.LocationInfoCollection;
import yo.lib.model.server.YoServer;
import yo.lib.model.weather.model.Weather;
import yo.lib.stage.YoStage;
import yo.skyeraser.activity.SkyEraserActivity;
import yo.tv.TvActivity;
import yo.wallpaper.Wallpaper;

/**
 * The program's start (README): launches the entry named by the property "entry" (app, tv, wallpaper, skyeraser) through
 * its own classes, with the location and weather server stand-in on loopback; runs the looper a
 * while, prints what the stage shows and draws it (sprites, and the controls holding none as frames) into
 * target/<entry>.png. Surefire runs it only when named (-Dtest=Start).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		String entry = System.getProperty("entry", "app");
		if (entry.equals("skyeraser")) {
			skyEraser();
			return;
		}
		if (!entry.matches("app|tv|wallpaper")) throw new IllegalArgumentException("No entry " + entry + ", there is: app, tv, wallpaper, skyeraser");
		// The TV entry runs on a 1080p television screen.
		boolean tv = entry.equals("tv");
		if (tv) RuntimeEnvironment.setQualifiers("w960dp-h540dp-land-television-xhdpi");
		LocationWeatherServer server = LocationWeatherServer.start(0);
		YoServer.geti().locationServerUrl = YoServer.geti().weatherServerUrl = server.getUrl();
		try {
			if (entry.equals("wallpaper")) {
				wallpaper();
				return;
			}
			Class<? extends Activity> type = tv ? TvActivity.class : AppActivity.class;
			ActivityController<? extends Activity> activity = Robolectric.buildActivity(type).setup();
			App app = tv ? ((TvActivity) activity.get()).getTvFragment().getApp() : ((AppActivity) activity.get()).getApp();
			run(() -> !app.isPreloading(), 10000);
			run(() -> false, 2000);
			show(entry, app.getModel().getLocation().getResolvedId(), app.getModel().getMomentModel().weather, app.getView().screen.yostage, app.getView().getStage());
			activity.pause().stop().destroy();
		} finally {
			server.stop();
		}
	}

	/**
	 * The sky eraser on a photo made for the run (sky over a hill): its views, and the window drawn.
	 */
	private static void skyEraser() throws Exception {
		Bitmap photo = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
		for (int y = 0; y < 240; y++) {
			for (int x = 0; x < 320; x++) {
				// the hill: the lower half of an ellipse's top
				float dx = (x - 160) / 240f, dy = (y - 270) / 130f;
				photo.setPixel(x, y, dx * dx + dy * dy <= 1 ? 0xff558b2f : 0xff64b5f6);
			}
		}
		File file = new File("target/skyeraser-photo.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Activity activity = Robolectric.buildActivity(SkyEraserActivity.class, new Intent().setData(Uri.fromFile(file.getAbsoluteFile()))).setup().get();
		run(() -> false, 1000);
		View window = activity.getWindow().getDecorView();
		Picture picture = new Picture(window.getWidth(), window.getHeight(), 0xffffffff);
		show(window, "", picture);
		picture.save("target/skyeraser.png");
	}

	/**
	 * Prints the view tree; draws plain backgrounds, the images shown and a frame for each text.
	 */
	private static void show(View v, String indent, Picture picture) {
		if (v.getVisibility() != View.VISIBLE) return;
		String id = v.getId() > 0 ? " " + v.getResources().getResourceEntryName(v.getId()) : "";
		String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
		System.out.println(indent + v.getClass().getSimpleName() + id + " " + v.getLeft() + "," + v.getTop() + " " + v.getWidth() + "x" + v.getHeight() + text);
		int[] at = new int[2];
		v.getLocationInWindow(at);
		if (v.getBackground() instanceof ColorDrawable) {
			picture.fill(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight(), ((ColorDrawable) v.getBackground()).getColor());
		}
		if (v instanceof ImageView && ((ImageView) v).getDrawable() instanceof BitmapDrawable) {
			Bitmap image = ((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap();
			RectF r = new RectF(0, 0, image.getWidth(), image.getHeight());
			((ImageView) v).getImageMatrix().mapRect(r);
			picture.blit(image, new Rect(0, 0, image.getWidth(), image.getHeight()), at[0] + r.left, at[1] + r.top, at[0] + r.right, at[1] + r.bottom);
		} else if (v instanceof TextView && text.length() > 3) {
			picture.frame(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight(), 0xff808080);
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) show(((ViewGroup) v).getChildAt(i), indent + "  ", picture);
	}

	/**
	 * The wallpaper service's engine, handed a surface and shown as the system does.
	 */
	private static void wallpaper() throws Exception {
		Wallpaper.Engine engine = (Wallpaper.Engine) Robolectric.buildService(Wallpaper.class).create().get().onCreateEngine();
		SurfaceHolder holder = engine.getSurfaceHolder();
		engine.onCreate(holder);
		engine.onSurfaceCreated(holder);
		engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, 320, 470);
		engine.onVisibilityChanged(true);
		run(() -> engine.getView().screen != null && engine.getView().screen.parent != null, 10000);
		run(() -> false, 2000);
		show("wallpaper", engine.getModel().getLocation().getResolvedId(), engine.getModel().getMomentModel().weather, engine.getView().screen.yostage, engine.getView().getStage());
		engine.onVisibilityChanged(false);
		engine.onDestroy();
	}

	/**
	 * Prints the place, its landscape and weather and the stage tree, and draws the stage into
	 * target/<entry>.png.
	 */
	private static void show(String entry, String id, Weather weather, YoStage yostage, Stage stage) throws Exception {
		System.out.println("Location " + LocationInfoCollection.geti().get(id).getName() + " (" + id + "), landscape "
				+ yostage.getLandscape().info.getId() + ", " + weather.sky.clouds.getValue() + " " + weather.temperature.getValue() + " C");
		Picture picture = new Picture((int) stage.getWidth(), (int) stage.getHeight(), 0xff117eb1);
		show(stage, "", picture);
		picture.save("target/" + entry + ".png");
	}

	private static void run(BooleanSupplier until, long ms) throws InterruptedException {
		for (long end = System.nanoTime() / 1000000 + ms; !until.getAsBoolean() && System.nanoTime() / 1000000 < end; Thread.sleep(10)) {
			Loop.idleFor(20);
		}
	}

	/**
	 * Prints the display tree; draws the sprites and a frame for each named control holding none.
	 */
	private static void show(DisplayObject o, String indent, Picture picture) {
		if (!o.isVisible()) return;
		Point a = DisplayUtil.localToGlobal(o, new Point(0, 0));
		Point b = DisplayUtil.localToGlobal(o, new Point(o.getWidth(), o.getHeight()));
		String name = o.name != null ? o.name : o.getClass().getSimpleName();
		System.out.println(indent + name + " " + (int) a.x + "," + (int) a.y + " " + (int) (b.x - a.x) + "x" + (int) (b.y - a.y));
		if (o instanceof Sprite) {
			Sprite s = (Sprite) o;
			Rect f = new Rect((int) s.texture.frame.x, (int) s.texture.frame.y, (int) (s.texture.frame.x + s.texture.frame.width), (int) (s.texture.frame.y + s.texture.frame.height));
			picture.blit(s.texture.baseTexture.getBitmap(), f, a.x, a.y, b.x, b.y);
		} else if (o instanceof RsControl && o.name != null && ((RsControl) o).children.isEmpty()) {
			picture.frame(a.x, a.y, b.x, b.y, 0xffffffff);
		}
		if (o instanceof DisplayObjectContainer) {
			for (DisplayObject child : ((DisplayObjectContainer) o).children) show(child, indent + "  ", picture);
		}
	}

	/**
	 * A picture drawn pixel by pixel: Robolectric draws what a Canvas is asked only in its native
	 * graphics, which Arm machines lack.
	 */
	private static class Picture {
		final Bitmap bitmap;

		Picture(int width, int height, int color) {
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.eraseColor(color);
		}

		void fill(float x0, float y0, float x1, float y1, int color) {
			for (int y = Math.max(0, (int) y0); y < Math.min(bitmap.getHeight(), (int) y1); y++) {
				for (int x = Math.max(0, (int) x0); x < Math.min(bitmap.getWidth(), (int) x1); x++) bitmap.setPixel(x, y, color);
			}
		}

		void frame(float x0, float y0, float x1, float y1, int color) {
			fill(x0, y0, x1, y0 + 1, color);
			fill(x0, y1 - 1, x1, y1, color);
			fill(x0, y0, x0 + 1, y1, color);
			fill(x1 - 1, y0, x1, y1, color);
		}

		/**
		 * The part f of the image, stretched over the box; its clear pixels leave what is below.
		 */
		void blit(Bitmap image, Rect f, float x0, float y0, float x1, float y1) {
			for (int y = Math.max(0, (int) y0); y < Math.min(bitmap.getHeight(), (int) y1); y++) {
				for (int x = Math.max(0, (int) x0); x < Math.min(bitmap.getWidth(), (int) x1); x++) {
					int c = image.getPixel(f.left + (int) ((x - x0) * f.width() / (x1 - x0)), f.top + (int) ((y - y0) * f.height() / (y1 - y0)));
					if (c >>> 24 != 0) bitmap.setPixel(x, y, c);
				}
			}
		}

		void save(String path) throws Exception {
			try (FileOutputStream out = new FileOutputStream(path)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
	}
}
