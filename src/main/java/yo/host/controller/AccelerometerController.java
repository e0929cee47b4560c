package yo.host.controller;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

import rs.lib.RsSystemContext;
import rs.lib.event.Event;
import rs.lib.event.Signal;

/**
 * Android's accelerometer, through the sensor manager, listened to while playing (from the
 * start): a push of SHAKE_G times gravity or more is a shake, told by onShake at most once a
 * second. With parallax on (the stage following the device's tilt), onTilt tells each reading's
 * sideways part (m/s²).
 */
public class AccelerometerController {
	private static final float SHAKE_G = 2.5f;
	private static final long SHAKE_GAP_MS = 1000;

	public Signal onShake = new Signal();
	public Signal onTilt = new Signal();

	private SensorManager mySensorManager;
	private boolean myIsPlay = false;
	private boolean myIsParallaxEnabled = false;
	private long myLastShakeMs = -SHAKE_GAP_MS;

	private SensorEventListener myListener = new SensorEventListener() {
		@Override
		public void onSensorChanged(SensorEvent e) {
			float[] v = e.values;
			if (myIsParallaxEnabled) onTilt.dispatch(new Event("tilt", v[0]));
			double g = Math.sqrt(v[0] * v[0] + v[1] * v[1] + v[2] * v[2]) / SensorManager.GRAVITY_EARTH;
			long ms = SystemClock.uptimeMillis();
			if (g < SHAKE_G || ms - myLastShakeMs < SHAKE_GAP_MS) return;
			myLastShakeMs = ms;
			onShake.dispatch(new Event("shake"));
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};

	public AccelerometerController() {
		mySensorManager = (SensorManager) RsSystemContext.geti().getContext().getSystemService(Context.SENSOR_SERVICE);
		setPlay(true);
	}

	/**
	 * A device without an accelerometer tells nothing.
	 */
	public void setPlay(boolean value) {
		if (myIsPlay == value) return;
		myIsPlay = value;
		if (!value) {
			mySensorManager.unregisterListener(myListener);
			return;
		}
		Sensor sensor = mySensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null) mySensorManager.registerListener(myListener, sensor, SensorManager.SENSOR_DELAY_UI);
	}

	public void setParallaxEnabled(boolean value) {
		myIsParallaxEnabled = value;
	}

	public boolean isParallaxEnabled() {
		return myIsParallaxEnabled;
	}
}
