/*
 * Runs the spawn that the first preload deferred, unless the load was cancelled or the part is no
 * longer attached.
 */
package yo.lib.landscape.airport.runaway;

import rs.lib.task.Task;
import rs.lib.task.TaskEvent;

class PreloadFinishListener implements Task.OnFinishListener {
	final PlanesPart planesPart;

	PreloadFinishListener(PlanesPart planesPart) {
		this.planesPart = planesPart;
	}

	@Override
	public void onFinish(TaskEvent e) {
		if (planesPart.myPreloadTask.isCancelled())
			return;
		if (planesPart.myIsAttached && planesPart.myPreloadCallback != null) {
			planesPart.myPreloadCallback.run();
			// Cleared so the deferred spawn runs no more than once.
			planesPart.myPreloadCallback = null;
		}
	}
}
