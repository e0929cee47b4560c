/*
 * Waits for the first device position from the monitor while a timer counts down timeoutMs, then
 * asks the location server for the place nearest to that position. The first position stops the
 * waiting and starts a ServerLocationInfoLoadTask, whose finish ends this task with its result or
 * its error. A timeout ends the task with an error instead.
 */
package yo.lib.model.location.geo;

import android.location.Location;

import rs.lib.astro.EarthPosition;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.task.Task;
import rs.lib.task.TaskEvent;
import rs.lib.util.Timer;
import yo.lib.model.location.LocationInfo;
import yo.lib.model.location.ServerLocationInfoLoadTask;
import yo.lib.model.location.ServerLocationInfoRequest;

/**
 * Waits for the device's position, then asks the location server for the nearest place. With no
 * position within timeoutMs it finishes with an error.
 */
public class GeoLocationRequestTask extends Task {
	/**
	 * Read when the task starts, so a change made later does not affect a task already waiting.
	 */
	public long timeoutMs = 30000;
	private GeoLocationMonitor myMonitor;
	private Timer myTimer;
	private ServerLocationInfoLoadTask myInfoTask;
	private LocationInfo myGeoInfo;

	public GeoLocationRequestTask(GeoLocationMonitor monitor) {
		myMonitor = monitor;
	}

	@Override
	protected void doStart() {
		myGeoInfo = null;
		myTimer = new Timer(timeoutMs, 1);
		myTimer.onTick.add(onTimeout);
		myTimer.start();
		myMonitor.onChange.add(onPosition);
		myMonitor.start();
	}

	private EventListener onPosition = new EventListener() {
		@Override
		public void onEvent(Event e) {
			// Stops the timer and the monitor before loading, so a later position or the timeout
			// cannot start a second load or finish the task again.
			stopWaiting();
			Location l = (Location) e.getData();
			myInfoTask = new ServerLocationInfoLoadTask(new ServerLocationInfoRequest(new EarthPosition(l.getLatitude(), l.getLongitude())));
			myInfoTask.onFinishCallback = onInfoLoadFinish;
			myInfoTask.start();
		}
	};

	private Task.OnFinishListener onInfoLoadFinish = new Task.OnFinishListener() {
		@Override
		public void onFinish(TaskEvent e) {
			ServerLocationInfoLoadTask task = myInfoTask;
			// Cleared before finishing, so a cancel after this point does not reach a load that is
			// already over.
			myInfoTask = null;
			if (task.isCancelled()) return;
			if (task.getError() != null) {
				errorFinish(task.getError());
				return;
			}
			myGeoInfo = task.getResult();
			done();
		}
	};

	private EventListener onTimeout = new EventListener() {
		@Override
		public void onEvent(Event e) {
			stopWaiting();
			errorFinish(new Exception("GeoLocationRequestTask, no position in " + timeoutMs + " ms"));
		}
	};

	private void stopWaiting() {
		myTimer.onTick.remove(onTimeout);
		myTimer.stop();
		myMonitor.onChange.remove(onPosition);
		myMonitor.stop();
	}

	@Override
	protected void doCancel() {
		// While a load runs, the waiting has already stopped, so only the load needs cancelling;
		// myTimer is null only before doStart.
		if (myInfoTask != null) {
			myInfoTask.cancel();
		} else if (myTimer != null) {
			stopWaiting();
		}
	}

	/**
	 * The nearest server place to the position, null unless the task succeeded.
	 */
	public LocationInfo getGeoInfo() {
		return myGeoInfo;
	}
}
