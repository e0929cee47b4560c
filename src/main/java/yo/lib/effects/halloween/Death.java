/*
 * Animates a figure that fades in at night, bobs up and down, and jumps upward when tapped, then
 * fades out and dispatches onFinish. start makes it active and floating for floatDelayMs. tick
 * moves alpha toward the target set by updateFade, counts down the float timer, and builds y from
 * the base y, the flight altitude and a sine bob. Stage model changes recolor the body and face
 * and recompute the target alpha. Each tap adds 5000 ms of floating, gives an upward speed and
 * plays a random sound.
 */
package yo.lib.effects.halloween;

import rs.lib.color.CtvUtil;
import rs.lib.display.TapListener;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.event.Signal;
import rs.lib.pixi.DisplayObject;
import rs.lib.sound.RsSoundPool;
import rs.lib.util.RandomUtil;

import yo.lib.stage.landscape.Landscape;
import yo.lib.stage.landscape.LandscapeActor;

public class Death extends LandscapeActor {
	
	private EventListener onStageModelChange = new EventListener() { public void onEvent(Event e) {
		updateLight();
	}};

	private TapListener.Handler onTap = new DeathTapHandler(this);

	/**
	 * IDLE lasts until start and FLOAT while shown. In FINISH, once onFinish has fired, tick runs
	 * only the base tick.
	 */
	private static final int IDLE = 0;
	private static final int FLOAT = 1;
	private static final int FINISH = 2;
	
	public String[] tapSoundNames = {"man_laugh-01", "woman_laugh-01", "dog-08", "horse_neigh-01", "sheep1"};
	public Signal onFinish = new Signal();

	private int myState = IDLE;
	public float floatDelayMs = 5000;
	/**
	 * -1 means no countdown is running.
	 */
	private float myFloatTimerMs = -1;
	private boolean myActive = false;
	private float myTargetAlpha = 1;
	/**
	 * This is the alpha change per millisecond, so a full fade between 0 and 1 takes 5000 ms.
	 */
	private float myAlphaSpeed = 0.0002f;
	private float myYPhase = 0;
	/**
	 * This is the bob phase added per tick, so one full bob takes 100 ticks whatever dt is.
	 */
	private float myYPhaseSpeed = 0.01f;
	private float myBaseY = 0;
	private float myFlyAltitude = 0;

	/**
	 * Depth at which the tap sound plays at volume 0.4. The volume scales with the square of this
	 * value over the actor's depth.
	 */
	public float identityVolumeZ = Float.NaN; 
	private DisplayObject myBodyOb;
	private DisplayObject myFaceOb;

	private float[] ct = CtvUtil.createVector();
	private float[] airCt = CtvUtil.createVector();
	private TapListener myTapListener = new TapListener();
	
	public Death(Landscape landscape, DisplayObject ob) {
		super(landscape, ob);
		this.name = "death";
		this.setInteractive(true);
		
		this.myBodyOb = this.getContainer().getChildByName("body");
		this.myBodyOb.setAlpha(0.6f);
		this.myFaceOb = this.getContainer().getChildByName("face");
		landscape.getStageModel().onChange.add(this.onStageModelChange);
		this.updateLight();
		
		// Starts invisible. tick fades it in only after start has made it active at night.
		this.setAlpha(0);
		
		this.myTapListener.add(this, this.onTap);
	}

	@Override
	public void doDispose() {
		this.myLandscape.getStageModel().onChange.remove(this.onStageModelChange);
		this.myTapListener.remove();
		super.doDispose();
	}
	
	@Override
	public void tick(float dt) {
		super.tick(dt);
		if (this.myState == FINISH) return;
		
		// Alpha steps toward the target by myAlphaSpeed times dt and snaps when it overshoots. For
		// example, alpha 0.95 with target 1 and dt 500 reaches 1.05 and is set to 1. Reaching 0
		// after deactivation finishes the figure.
		if (this.getAlpha() != this.myTargetAlpha) {
			float d = this.myAlphaSpeed * dt;
			if (this.myTargetAlpha < this.getAlpha()) d = -d;
			this.setAlpha(this.getAlpha() + d);
			if ((d > 0) == (this.getAlpha() > this.myTargetAlpha)) {
				this.setAlpha(this.myTargetAlpha);
				if (this.myTargetAlpha == 0 && !this.myActive) this.finish();
			}
		}
		
		if (this.myState == FLOAT) {
			this.myFloatTimerMs -= dt;
			// When the float time runs out the figure becomes inactive. If it is already invisible
			// it finishes now; otherwise updateFade sets the target to 0 and the fade-out finishes
			// it later.
			if (this.myFloatTimerMs < 0) {
				this.myFloatTimerMs = -1;
				this.myActive = false;
				if (this.getAlpha() == 0) { this.finish(); return; }
				this.updateFade();
			}
			
			// ySpeed is set negative by wingsFlap and grows back each millisecond. Altitude stays
			// at or below 0 (up is negative y), and reaching 0 ends the flight.
			if (this.ySpeed != 0) {
				// The pull back down uses the same depth and vector-scale factors as the flap
				// impulse in wingsFlap.
				this.ySpeed += 0.00002f * this.getZScale() * this.myLandscape.getVectorScale() * dt;
				this.myFlyAltitude = Math.min(0, this.myFlyAltitude + this.ySpeed * dt);
				if (this.myFlyAltitude == 0) this.ySpeed = 0;
			}
			
			// The phase wraps within 0 to 1. The sine moves y up to 10 scaled units above and
			// below the base plus altitude.
			this.myYPhase = (this.myYPhase + this.myYPhaseSpeed) % 1;
			this.setY((float)(this.myBaseY + this.myFlyAltitude - (10 * Math.sin(this.myYPhase * Math.PI * 2) * this.getZScale() * this.myLandscape.getVectorScale())));
		}
	}
	
	public void start() {
		this.myActive = true;
		this.myState = FLOAT;
		this.myFloatTimerMs = this.floatDelayMs;
		// The current y becomes the base that the bob and flight are added to, and that finish
		// restores.
		this.myBaseY = this.getY();
		this.myFlyAltitude = 0;
		this.ySpeed = 0;
		this.updateFade();
	}
	
	private void finish() {
		this.setY(this.myBaseY);
		this.myState = FINISH;
		this.onFinish.dispatch(null);
	}

	final void updateLight() {
		if (this.myLandscape == null) return;
		float z = this.distance;
		// When distance is NaN, the depth in meters is z divided by pixelsPerMeter.
		if (Float.isNaN(z)) z = this.getZ() / this.myLandscape.pixelsPerMeter;
		// The body gets the plain color transform and the face gets the "light" one, both for the
		// same depth.
		this.myLandscape.getStageModel().findColorTransform(this.ct, z);
		this.myLandscape.getStageModel().findColorTransform(this.airCt, z, "light");
		this.myBodyOb.setColorTransform(this.ct);
		this.myFaceOb.setColorTransform(this.airCt);
		
		this.updateFade();
	}

	private void updateFade() {
		// Night means ambient luminance below 0.5. The target is 1 only at night while active, so
		// daylight or inactivity fades the figure out.
		boolean night = this.myLandscape.getStageModel().light.findAmbientLightLuminance() < 0.5; 
		
		this.myTargetAlpha = !night || !this.myActive ? 0 : 1.0F;
	}
	
	public void wingsFlap() {
		// A negative speed moves the figure up, and tick pulls it back each millisecond until the
		// altitude returns to 0.
		this.ySpeed = (float)(-0.15 * this.getZScale() * this.myLandscape.getVectorScale());
		this.myFloatTimerMs += 5000;
	}
	
	final void makeTapSound() {
		Landscape landscape = getLandscape();
		RsSoundPool sp = landscape.getYoStage().getSoundPool();
		if (sp == null) return;
		RsSoundPool.Sound s = sp.requestSound("yolib/" + RandomUtil.arrayValue(this.tapSoundNames));
		// Pan maps screen x across the landscape width to -1..1. For example, a quarter of the way
		// across gives -0.5.
		float pan = ((getScreenX() / this.myLandscape.getWidth()) * 2) - 1;
		float volume;
		if (this.identityVolumeZ == -1) throw new Error("identityVolumeZ is not defined");
		// Volume falls with the square of depth. At twice identityVolumeZ it is 0.1, and the
		// result is clamped to 0..1.
		volume = 0.4F * ((this.identityVolumeZ * this.identityVolumeZ) / (this.myZ * this.myZ));
		s.pan = Math.min(1, Math.max(-1, pan));
		s.volume = Math.min(1, Math.max(0, volume));
		s.start();
	}

}
