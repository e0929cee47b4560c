package yo.lib.stage.sky.clouds;

import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.Sprite;
import rs.lib.texture.TextureAtlas;
import rs.lib.util.Timer;

import yo.lib.stage.sky.clouds.classicCloudField.ClassicCloudField;

/**
 * A cumulus cloud on which Amelie may sit, standing on the middle of its top.
 */
public class AmelieCloud extends DisplayObjectContainer {
	/**
	 * How long Amelie stays when she comes for a while.
	 */
	public static final long AMELIE_LIFE_MS = 60000;

	private ClassicCloudField myField;
	private Sprite myAmelie;
	private Timer myLifeTimer = new Timer(AMELIE_LIFE_MS, 1);

	private EventListener onLifeEnd = new EventListener() {
		@Override
		public void onEvent(Event e) {
			removeChild(myAmelie);
			myAmelie = null;
		}
	};

	public AmelieCloud(ClassicCloudField field) {
		myField = field;
		myWidth = 120;
		myHeight = 50;
		myLifeTimer.onTick.add(onLifeEnd);
	}

	@Override
	protected void doDispose() {
		myLifeTimer.stop();
		myLifeTimer.onTick.remove(onLifeEnd);
	}

	/**
	 * Shows Amelie on the cloud once her atlas has loaded; when isTemporary she leaves after
	 * AMELIE_LIFE_MS, counted from this call.
	 */
	public void spawnAmelie(boolean isTemporary) {
		TextureAtlas atlas = myField.getAmelieClouds().atlas;
		if (atlas == null) return;
		if (myAmelie == null) {
			myAmelie = atlas.createImage("amelie");
			myAmelie.setPivotX(myAmelie.getWidth() / 2);
			myAmelie.setPivotY(myAmelie.getHeight());
			myAmelie.setX(myWidth / 2);
			addChild(myAmelie);
		}
		myLifeTimer.stop();
		if (isTemporary) {
			myLifeTimer.reset();
			myLifeTimer.start();
		}
	}
}
