/*
 * Produces a value that wanders around a base value. While playing, a timer ticks at the set fps.
 * Each tick eases myValue from myLastValue toward a random target between base minus the low
 * radius and base plus the high radius. The distance covered is the interpolation functor applied
 * to the seconds since the leg began, and a new target is picked once the current one is reached.
 * Changing base, radius or fps, or stopping play, marks the leg invalid, so the next tick starts a
 * fresh leg from the current value. Each tick reports a change on onChange.
 */
package yo.lib.stage.util;

import java.util.Date;

import rs.lib.D;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.event.Signal;
import rs.lib.util.Timer;

public class DynamicWindSpeedGenerator {
	float myNextValue;
	boolean myIsDebug = false;
	private float myDebugDv = 0.05f;
	float myBaseValue = 0;
	private float myHiRaduis = 0;
	private float myLoRadius = 0;
	float myValue = 0;
	/**
	 * NaN means no leg is in progress, and the next tick starts one from myValue.
	 */
	float myLastValue = Float.NaN;
	Date myLastTime = null;
	private EventListener interpolationTick = new EventListener(){

		@Override
        public void onEvent(Event event) {
			if (myIsDebug) {
				debugInterpolationTick();
				return;
			}
			if (Float.isNaN(myLastValue)) {
				startInterpolation(myValue);
				return;
			}
			
			// Move the value towards myNextValue, then pick a new target once it is reached
			float t = Math.max(0, ((float)(new Date().getTime()-myLastTime.getTime()))/1000f);
			float distance = myInterpolationFunctor.f(t);
			if (myNextValue > myLastValue) {
				myValue = Math.min(myNextValue, myLastValue + distance);
			} else {
				myValue = Math.max(myNextValue, myLastValue - distance);
			}
			dispatchValueChange();
			
			// Exact equality works here because the min and max above clamp to myNextValue itself.
			if (myValue == myNextValue) {
				startInterpolation(myNextValue);
			}
        }
		
	};
	private Timer myTimer;
	private boolean myIsPlay = false;
	private float myFps = 25;
	public Signal onChange = new Signal();
	InterpolationFunctor myInterpolationFunctor;

	public DynamicWindSpeedGenerator () {
		myInterpolationFunctor = new SimpleInterpolationFunctor(1, 5);
		setRadius(2);
		// 40 ms matches the default 25 fps (1000 / 25), scaled by D.slowFactor.
		myTimer = new Timer((long)(40*D.slowFactor));
		myTimer.onTick.add(interpolationTick);
	}
	
	public void dispose () {
		myTimer.onTick.remove(interpolationTick);
		myTimer.stop();
	}
	
	final void startInterpolation (float base) {
		myLastValue = base;
		myLastTime = new Date();
		// For example, base 5 with both radii 1 gives a target between 4 and 6.
		myNextValue = (float)(getMin() + Math.random()*(getMax() - getMin()));
	}
	
	public boolean isPlay () {
		return myIsPlay;
	}

	public void setPlay (boolean value) {
		if (myIsPlay == value) return;
		myIsPlay = value;
		validateTimer();
	}
	
	private void validateTimer () {
		boolean check = myIsPlay;
		
		if (myTimer.isRunning() == check) return;
		
		if (check) {
			myTimer.start();
		} else {
			myTimer.stop();
		}
		
		if (!check) {
			invalidateInterpolation();
		}
	}
	
	public float getValue () {
		return myValue;
	}

	public void setBaseValue (float value) {
		if (Float.isNaN(value)) {
			D.severeStackTrace("v is NaN");
			return;
		}
		if (myBaseValue == value) return;
		myBaseValue = value;
		// The value jumps to the new base at once instead of easing there.
		myValue = value;
		invalidateInterpolation();
	}
	
	public float getBaseValue () {
		return myBaseValue;
	}

	public void setRadius (float value) {
		if ((myHiRaduis == value) && (myLoRadius == value)) return;
		myHiRaduis = value;
		myLoRadius = value;
		invalidateInterpolation();
	}
	
	public void setHiRadius (float value) {
		if (myHiRaduis == value) return;
		myHiRaduis = value;
		invalidateInterpolation();
	}
	
	public void setLoRadius (float value) {
		if (myLoRadius == value) return;
		myLoRadius = value;
		invalidateInterpolation();
	}
	
	/**
	 * A new functor takes effect on the next tick, applied to the time already elapsed in the
	 * current leg.
	 */
	public void setInterpolationFunctor(InterpolationFunctor value) {
		myInterpolationFunctor = value;
	}
	
	private float getMax () {
		return myBaseValue + myHiRaduis;
	}
	
	private float getMin () {
		return myBaseValue - myLoRadius;
	}
	
	private void invalidateInterpolation () {
		myLastValue = Float.NaN;
	}
	
	final void dispatchValueChange () {
		onChange.dispatch(null);
	}
	
	final void debugInterpolationTick () {
		// Debug mode bounces the value between about -10 and 10 in steps of 0.05.
		if (Math.abs(myValue + myDebugDv) > 10) {
			myDebugDv = -myDebugDv;
		}
		myValue += myDebugDv;
		dispatchValueChange();
	}

	public void setFps (float value) {
		if (myFps == value) return;
		myFps = value;
		validateDelay();
		invalidateInterpolation();
	}
	
	private void validateDelay () {
		// At 5 fps this is 200 ms times D.slowFactor.
		long delay = (long)Math.max(0, 1000f/myFps*D.slowFactor);
		myTimer.setDelay(delay);
	}
	
	public static abstract class InterpolationFunctor {
		public float v;
		public float a;

		public InterpolationFunctor (float velocity, float acceleration) {
			this.v = velocity;
			this.a = acceleration;
		}
		public abstract float f (float time);
	}
	
	public static class SimpleInterpolationFunctor extends InterpolationFunctor {

		public SimpleInterpolationFunctor (float velocity, float acceleration) {
			super(velocity, acceleration);
		}
		
		@Override
        public float f(float time) {
			return v*time + a*time*time/2;
        }
	}
	
}
