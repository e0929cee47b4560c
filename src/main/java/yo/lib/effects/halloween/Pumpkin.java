/*
 * Shows a pumpkin with a day image and a night layer whose body and inner glow flicker, colored
 * from the stage model for its depth. updateLight runs at construction and on every stage model
 * change. It decides darkness from ambient luminance, attaches the tap listener only while dark,
 * and shows the night layer when it is dark and the light is on. Taps toggle myIsLightOn through
 * PumpkinTapHandler, which reruns updateLight and plays a switch sound. tick animates the glow
 * only while the night layer is visible.
 */
package yo.lib.effects.halloween;

import rs.lib.DeviceProfile;
import rs.lib.color.CtvUtil;
import rs.lib.display.DisplayUtil;
import rs.lib.display.TapListener;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.Point;
import rs.lib.pixi.Rectangle;
import rs.lib.pixi.Sprite;
import rs.lib.sound.RsSoundPool;
import rs.lib.texture.TextureAtlas;

import yo.lib.stage.landscape.Landscape;
import yo.lib.stage.landscape.LandscapeActor;

public class Pumpkin extends LandscapeActor {
	
	private EventListener onStageModelChange = new EventListener() { public void onEvent(Event e) {
		updateLight();
	}};

	private TapListener.Handler onTap = new PumpkinTapHandler(this);

	/**
	 * Ambient luminance below this value counts as dark.
	 */
	public float luminanceDark = 0.5f;

	/**
	 * Toggled by taps. When false, the night layer stays hidden even in the dark.
	 */
	boolean myIsLightOn = true;
	/**
	 * Records whether the tap listener is attached, so add and remove run only on a change and
	 * doDispose removes it only when attached.
	 */
	private boolean myTapListening = false;
	private float myGlowPhase = 0;
	private float myGlowPhaseMax = 1;
	private float myGlowPhaseSpeed = 0.001f;

	private DisplayObject myDayOb;

	private DisplayObjectContainer myNightOb;

	private float[] ct = CtvUtil.createVector();
	private float[] airCt = CtvUtil.createVector();
	private Point myTempPoint = new Point();
	private TapListener myTapListener = new TapListener();
	private DisplayObject myNightBodyOb;
	private DisplayObject myNightInnerGlowOb;
	
	public Pumpkin(Landscape landscape) {
		super(landscape, new DisplayObjectContainer());
		this.name = "pumpkin";
		this.setInteractive(true);
		Point pt = new Point();
		DisplayUtil.findSize(this, pt);
		this.setWidth(pt.x);
		this.setHeight(pt.y);
		// The hit area is at least 30 density-scaled units on each side and centered on the
		// origin. For example, density 2 gives at least 60 by 60, spanning -30 to 30.
		pt.x = Math.max(pt.x, DeviceProfile.density * 30);
		pt.y = Math.max(pt.y, DeviceProfile.density * 30);
		this.hitArea = new Rectangle(-pt.x / 2, -pt.y / 2, pt.x, pt.y);
		TextureAtlas atlas = landscape.getYoStage().getCoreTextures().landscapeShareAtlasTask.getAtlas();
		Sprite day = atlas.createImage("PumpkinDay");
		day.name = "day";
		// The pivot sits at the bottom center, so the image stands on the actor's position.
		day.setPivotX(day.getWidth() / 2);
		day.setPivotY(day.getHeight());
		this.myDayOb = day;
		this.getContainer().addChild(this.myDayOb);
		
		DisplayObjectContainer nightCnt = new DisplayObjectContainer();
		// The night layer reuses the day image's pivot so the two line up.
		nightCnt.setPivotX(((Sprite)this.myDayOb).getWidth() / 2);
		nightCnt.setPivotY(((Sprite)this.myDayOb).getHeight());
		this.myNightOb = nightCnt;
		this.myNightOb.name = "night";
		this.getContainer().addChild(this.myNightOb);
		this.myNightBodyOb = atlas.createImage("PumpkinNightBody");
		this.myNightOb.addChild(this.myNightBodyOb);
		this.myNightInnerGlowOb = atlas.createImage("PumpkinNightInnerGlow");
		this.myNightInnerGlowOb.setX(12.349998f);
		this.myNightInnerGlowOb.setY(18.150002f);
		this.myNightOb.addChild(this.myNightInnerGlowOb);
		landscape.getStageModel().onChange.add(this.onStageModelChange);
		this.updateLight();
	}
	
	@Override
	public void doDispose() {
		this.myLandscape.getStageModel().onChange.remove(this.onStageModelChange);
		// Removes the tap listener only if updateLight attached it.
		if (this.myTapListening) this.myTapListener.remove();
		super.doDispose();
	}
	
	@Override
	public void tick(float dt) {
		super.tick(dt);
		if (this.myNightOb.isVisible()) {
			// The phase rises at myGlowPhaseSpeed per ms. Past myGlowPhaseMax it restarts at 0
			// with a new max between 0.5 and 1 and a speed of 0.05 to 0.45 per second.
			this.myGlowPhase += this.myGlowPhaseSpeed * dt;
			if (this.myGlowPhase > this.myGlowPhaseMax) {
				this.myGlowPhase = 0;
				this.myGlowPhaseMax = (float)Math.min(1, 0.5 + Math.random() * 0.8);
				this.myGlowPhaseSpeed = (float)((0.05f + 0.4f * Math.random()) / 1000);
			}
			// k is a triangle wave that is 0 at phase 0 and at the max, and peaks at the max at
			// mid-phase. For example, max 1 at phase 0.25 gives k 0.5, body alpha 0.5 and glow
			// alpha 0.8.
			float k = this.myGlowPhaseMax - Math.abs(this.myGlowPhase - this.myGlowPhaseMax / 2) * 2;
			float bodyAlpha = (float)Math.min(1, 0.2 + 0.6 * k);
			this.myNightBodyOb.setAlpha(bodyAlpha);
			
			float innerGlowAlpha = (float)Math.min(1, 0.8 * k + 0.4);
			this.myNightInnerGlowOb.setAlpha(innerGlowAlpha);
		}
	}

	final void updateLight() {
		if (this.myLandscape == null) return;
		boolean isDark = this.myLandscape.getStageModel().light.findAmbientLightLuminance() < this.luminanceDark; 
		boolean isNightOn = isDark && this.myIsLightOn;
		
		// Taps are accepted only in the dark, so the light can only be toggled at night.
		if (this.myTapListening != isDark) {
			this.myTapListening = isDark;
			if (this.myTapListening) this.myTapListener.add(this, this.onTap);
			else this.myTapListener.remove();
		}
		
		
		float z = this.distance;
		// When distance is NaN, the depth falls back to z divided by pixelsPerMeter.
		if (Float.isNaN(z)) z = this.getZ() / this.myLandscape.pixelsPerMeter;
		this.myLandscape.getStageModel().findColorTransform(this.ct, z);
		this.myLandscape.getStageModel().findColorTransform(this.airCt, z, "light");
		this.myDayOb.setColorTransform(this.ct);
		this.myNightOb.setVisible(isNightOn);
		// The day image is always recolored, but the night layer gets the "light" transform only
		// while it is shown.
		if (isNightOn) this.myNightOb.setColorTransform(this.airCt);
	}

	final void makeTapSound(boolean lightOn) {
		Landscape landscape = getLandscape();
		RsSoundPool sp = landscape.getYoStage().getSoundPool();
		if (sp == null) return;
		RsSoundPool.Sound s = sp.requestSound("yolib/" + "light_switch_1");
		// Pan comes from the actor's origin converted to landscape coordinates. For example, at
		// the landscape's right edge pan is 1. Volume is fixed at 0.2.
		this.myTempPoint.x = 0;
		float pan = ((DisplayUtil.globalToLocal(landscape, DisplayUtil.localToGlobal(this, this.myTempPoint)).x / landscape.getWidth()) * 2) - 1;
		float volume = 0.2f;
		s.pan = Math.min(1, Math.max(-1, pan));
		s.volume = Math.min(1, Math.max(0, volume));
		s.start();
	}

}
