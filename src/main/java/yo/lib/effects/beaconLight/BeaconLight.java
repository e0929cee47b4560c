package yo.lib.effects.beaconLight;

import rs.lib.color.CtvUtil;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.Sprite;

/**
 * A beacon: a lamp and a ray of light turning around it. Seen from the side, the ray swings from
 * one side of the lamp to the other as it turns. ctv is the light's colour transform: write it,
 * then call ctvUpdated.
 */
public class BeaconLight extends DisplayObjectContainer {
	public float[] ctv = CtvUtil.createVector();

	private Sprite myLamp;
	private Sprite myRay;
	private float myVectorScale = 1;
	private float myRayLength = 100;
	/**
	 * Degrees the ray turns in a frame of 1/30 s.
	 */
	private float myAngleDelta = 10;
	private float myAngle = 0;

	public BeaconLight(Sprite lamp, Sprite ray) {
		myLamp = lamp;
		lamp.setPivotX(lamp.getWidth() / 2);
		lamp.setPivotY(lamp.getHeight());
		addChild(lamp);
		myRay = ray;
		// The ray starts at the lamp's middle.
		ray.setPivotY(ray.getHeight() / 2);
		ray.setY(-lamp.getHeight() / 2);
		addChild(ray);
		updateRay();
	}

	public void setVectorScale(float value) {
		myVectorScale = value;
		updateRay();
	}

	/**
	 * In vector units.
	 */
	public void setRayLength(float value) {
		myRayLength = value;
		updateRay();
	}

	public void setAngleDelta(float value) {
		myAngleDelta = value;
	}

	public void ctvUpdated() {
		myLamp.setColorTransform(ctv);
		myRay.setColorTransform(ctv);
	}

	public void onTick(float dt) {
		myAngle = (myAngle + myAngleDelta * dt * 30 / 1000) % 360;
		updateRay();
	}

	private void updateRay() {
		myRay.setScaleX((float) (myRayLength * myVectorScale / myRay.getWidth() * Math.cos(Math.toRadians(myAngle))));
	}
}
