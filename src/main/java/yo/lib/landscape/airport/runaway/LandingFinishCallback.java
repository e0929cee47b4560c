/*
 * When a landing script finishes, disposes the plane it moved and schedules the next flight spawn.
 */
package yo.lib.landscape.airport.runaway;

import rs.lib.script.Script;

class LandingFinishCallback implements Script.Callback {
	final PlanesPart planesPart;

	LandingFinishCallback(PlanesPart planesPart) {
		this.planesPart = planesPart;
	}

	@Override
	public void onEvent(Script s) {
		((PlaneScript) s).getPlane().dispose();
		planesPart.scheduleSpawnFlight();
	}
}
