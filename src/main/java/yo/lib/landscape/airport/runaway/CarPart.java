/*
 * Shows a car with a beacon light on top that drives across the land. On attach it wraps the
 * "RunawayCar" symbol in an actor, adds a beacon light as its child, colors the light and
 * subscribes to the stage ticker. On detach it unsubscribes, cancels any run and disposes the
 * light. startMotion moves the actor across the land width, and CarRunFinishCallback reports a
 * finished run to the parent, which must be a CarsPart.
 */
package yo.lib.landscape.airport.runaway;

import rs.lib.actor.Actor2d;
import rs.lib.actor.ActorHorizontalRunScript;
import rs.lib.color.CtvUtil;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.Sprite;
import rs.lib.pixi.Stage;
import rs.lib.script.Script;

import yo.lib.effects.beaconLight.BeaconLight;
import yo.lib.stage.landscape.LandscapePart;
import yo.lib.stage.model.YoStageModelDelta;

public class CarPart extends LandscapePart {

	public static final float SYMBOL_SCALE = 1.0f;
	
	Actor2d myActor;
	BeaconLight myBeaconLight;
	Script myScript;
	
	/**
	 * Passes the tick event's data, cast to Float, to the beacon light so it can animate. Ticks
	 * that arrive while there is no light do nothing.
	 */
	private EventListener tick = new EventListener() {
		
		@Override
		public void onEvent(Event e) {
			
			if (myBeaconLight != null){
				myBeaconLight.onTick((Float)e.data);
			}
		}
	};
	
	/**
	 * A single instance, assigned to every run script that startMotion creates.
	 */
	private Script.Callback onRunFinish = new CarRunFinishCallback(this);
	
	public CarPart() {
	}
	
	protected void doAttachDob() {
		DisplayObject dob = createDobForKey("RunawayCar");
		// If the symbol is missing, the part keeps no actor and no light and adds no tick
		// listener. Later null checks and doDetach have to allow for that.
		if (dob == null){
			return;
		}

		myActor = new Actor2d(dob);
		myDob = myActor;
        
        myCreatedDob = myActor;
		myParent.getContentDob().addChild(myActor);
		
		Sprite lampDob = (Sprite)createDobForKey("BeaconLight_Lamp");
		Sprite rayDob = (Sprite)createDobForKey("BeaconLight_Ray");
		rayDob.filtering = 1;
		
		BeaconLight light = new BeaconLight(lampDob, rayDob);
		myActor.addChild(light);
		light.name = "beaconLight_mc";
		light.setVectorScale(getVectorScale());
		light.setRayLength(106.66667f);
		light.setAngleDelta(20);
		myBeaconLight = light;
		
		// Puts the light 14 vector-scale units above the actor's origin; for example, at a scale
		// of 2 its y is -28.
		light.setY(-14*getVectorScale());
		light.setScaleX(0.93333334f);
		light.setScaleY(0.93333334f);
		// updateLight reads both myActor and myBeaconLight, so it has to run after both have been
		// assigned.
		updateLight();
		
		stageModel.ticker.onTick.add(tick);
	}

	protected void doDetach() {
		stageModel.ticker.onTick.remove(tick);
		
		if (myScript != null) {
			myScript.cancel();
			myScript = null;
		}
		if (myBeaconLight != null) {
			myBeaconLight.dispose();
		}
	}

	/**
	 * Only the current run script is paused or resumed. A script created later takes its play
	 * state from isPlay() in startMotion.
	 */
	protected void doPlay(boolean value) {
		if (myScript != null)
			myScript.setPlay(value);
	}

	protected void doStageModelChange(YoStageModelDelta delta) {
		// No actor and no light when the car symbol was missing.
		if (myActor != null && (delta.all || delta.light)) {
			updateLight();
		}
	}

	/**
	 * Tints the car by distance 200. It then sets the light's ctv to the orange 0xFFB834 and
	 * concatenates the stage's "light" transform at distance 100 onto it. v2 is the stage thread's
	 * shared scratch array, so its contents hold only until it is used again. ctvUpdated tells the
	 * light that the ctv has changed.
	 */
	private void updateLight() {
		setDistanceColorTransform(myActor.getContent(), 200.0f);
		float[] ctv = myBeaconLight.ctv;
		CtvUtil.colorTransform(ctv, 0xFFB834);
		float[] v2 = Stage.getThreadInstance().v2;
		stageModel.findColorTransform(v2, 100.0f, "light");
		CtvUtil.concatTransforms(ctv, v2);
		myBeaconLight.ctvUpdated();
	}

	public void startMotion() {
		// Cancels the previous run so that only one script moves the actor; myScript then refers
		// to the new script.
		if (myScript != null) {
			myScript.cancel();
		}
		ActorHorizontalRunScript s = new ActorHorizontalRunScript(myActor);
		// The run covers the full land width, from x 0 to the land's width.
		s.left = 0;
		s.right = myLandscape.getLand().getWidth();
		myScript = s;
		// The new script starts in the part's current play state, so a paused part does not start
		// moving.
		s.setPlay(isPlay());
		s.onFinishCallback = onRunFinish;
		s.start();
	}

	public Actor2d getActor() {
		return myActor;
	}

}
