package start;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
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
import org.robolectric.annotation.GraphicsMode;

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
 * while, prints what the stage shows and draws it (sprites, and the controls holding none as named frames) into
 * target/<entry>.png. Surefire runs it only when named (-Dtest=Start).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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
		Canvas c = new Canvas(photo);
		c.drawColor(0xff64b5f6);
		Paint ground = new Paint();
		ground.setColor(0xff558b2f);
		c.drawOval(new RectF(-80, 140, 400, 400), ground);
		File file = new File("target/skyeraser-photo.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Activity activity = Robolectric.buildActivity(SkyEraserActivity.class, new Intent().setData(Uri.fromFile(file.getAbsoluteFile()))).setup().get();
		run(() -> false, 1000);
		View window = activity.getWindow().getDecorView();
		show(window, "");
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/skyeraser.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static void show(View v, String indent) {
		if (v.getVisibility() != View.VISIBLE) return;
		String id = v.getId() > 0 ? " " + v.getResources().getResourceEntryName(v.getId()) : "";
		String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
		System.out.println(indent + v.getClass().getSimpleName() + id + " " + v.getLeft() + "," + v.getTop() + " " + v.getWidth() + "x" + v.getHeight() + text);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) show(((ViewGroup) v).getChildAt(i), indent + "  ");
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
		Bitmap bitmap = Bitmap.createBitmap((int) stage.getWidth(), (int) stage.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(0xff117eb1);
		show(stage, "", canvas);
		try (FileOutputStream out = new FileOutputStream("target/" + entry + ".png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static void run(BooleanSupplier until, long ms) throws InterruptedException {
		for (long end = System.nanoTime() / 1000000 + ms; !until.getAsBoolean() && System.nanoTime() / 1000000 < end; Thread.sleep(10)) {
			Loop.idleFor(20);
		}
	}

	private static void show(DisplayObject o, String indent, Canvas canvas) {
		if (!o.isVisible()) return;
		Point a = DisplayUtil.localToGlobal(o, new Point(0, 0));
		Point b = DisplayUtil.localToGlobal(o, new Point(o.getWidth(), o.getHeight()));
		String name = o.name != null ? o.name : o.getClass().getSimpleName();
		System.out.println(indent + name + " " + (int) a.x + "," + (int) a.y + " " + (int) (b.x - a.x) + "x" + (int) (b.y - a.y));
		Paint paint = new Paint();
		if (o instanceof Sprite) {
			Sprite s = (Sprite) o;
			Rect f = new Rect((int) s.texture.frame.x, (int) s.texture.frame.y, (int) (s.texture.frame.x + s.texture.frame.width), (int) (s.texture.frame.y + s.texture.frame.height));
			canvas.drawBitmap(s.texture.baseTexture.getBitmap(), f, new RectF(a.x, a.y, b.x, b.y), paint);
		} else if (o instanceof RsControl && o.name != null && ((RsControl) o).children.isEmpty()) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(0xffffffff);
			canvas.drawRect(a.x, a.y, b.x, b.y, paint);
			canvas.drawText(o.name, a.x + 2, a.y + 12, paint);
		}
		if (o instanceof DisplayObjectContainer) {
			for (DisplayObject child : ((DisplayObjectContainer) o).children) show(child, indent + "  ", canvas);
		}
	}
}
