package yo.lib.landscape.airport.runaway;

import rs.lib.actor.Actor2d;
import rs.lib.pixi.DisplayObject;

import yo.lib.stage.landscape.LandscapePart;

/**
 * A plane on the runway or the taxiway: an actor made of its symbol (the planes' sprite tree's
 * frame of that name), which goes with the part. It has no actor when the symbol is missing.
 */
public class PlanePart extends LandscapePart {
	private String mySymbolName;
	private Actor2d myActor;

	public PlanePart(String symbolName) {
		mySymbolName = symbolName;
	}

	@Override
	protected void doAttachDob() {
		DisplayObject dob = createDobForKey(mySymbolName);
		if (dob == null) return;
		// It stands on the way at its middle.
		dob.setPivotX(dob.getWidth() / 2);
		dob.setPivotY(dob.getHeight());
		myActor = new Actor2d(dob);
		myActor.data = this;
		myDob = myCreatedDob = myActor;
		myParent.getContentDob().addChild(myActor);
	}

	public Actor2d getActor() {
		return myActor;
	}
}
