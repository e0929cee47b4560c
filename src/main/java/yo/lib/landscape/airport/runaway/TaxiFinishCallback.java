/*
 * Disposes a plane when its taxi run finishes. No respawn is scheduled here, because the taxi
 * timer reschedules itself.
 */
package yo.lib.landscape.airport.runaway;

import rs.lib.actor.Actor2d;
import rs.lib.actor.ActorHorizontalRunScript;
import rs.lib.script.Script;

class TaxiFinishCallback implements Script.Callback {
	final PlanesPart planesPart;

	TaxiFinishCallback(PlanesPart planesPart) {
		this.planesPart = planesPart;
	}

	@Override
	public void onEvent(Script s) {
		ActorHorizontalRunScript rs = (ActorHorizontalRunScript) s;
		Actor2d plane = rs.getActor();
		// Relies on the actor's data field holding its PlanePart.
		PlanePart planePart = (PlanePart) plane.data;
		planePart.dispose();
	}
}
