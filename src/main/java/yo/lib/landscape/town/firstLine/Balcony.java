/*
 * Runs a figure's random appearances on a balcony. Each attach calls updateNextSpawn, which arms a
 * delay script. When the delay ends, onSpawnEvent spawns a man and walks him with a
 * ManBalconyScript. When that script finishes, onBalconyScriptFinish disposes the man, clears
 * myMan and arms the next delay. doStart must run before any attach, because updateNextSpawn uses
 * the script it creates.
 */
package yo.lib.landscape.town.firstLine;

import rs.lib.D;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.script.DelayScript;
import rs.lib.script.Script;
import rs.lib.util.RsUtil;

import yo.lib.landscape.town.TownLandscape;
import yo.lib.stage.landscape.LandscapePart;
import yo.lib.town.man.Man;
import yo.lib.town.man.ManBalconyScript;
import yo.lib.town.street.StreetLife;

public class Balcony extends LandscapePart {
	Man myMan;

	private DelayScript mySpawnScript;
	
	private Script.Callback onSpawnEvent = new Script.Callback() {
		@Override
		public void onEvent(Script script) {
			// A delay cancelled by detach or rescheduling still reaches this callback, so it must
			// not spawn.
			if (script.isCancelled()) return;
			spawn();
			// With myMan now set, this only cancels a running delay; the next delay waits for the
			// balcony script to finish.
			updateNextSpawn();
		}
	};
	
	EventListener onBalconyScriptFinish = new EventListener() {
		@Override
		public void onEvent(Event event) {
			Script script = ((Script.ScriptEvent)event).script;
			script.onFinishSignal.remove(onBalconyScriptFinish);
			if (!myMan.isDisposed()) myMan.dispose();
			myMan = null;
			
		    updateNextSpawn();
		}
	};

	public Balcony() {
		
	}
	
	protected void doStart() {
		mySpawnScript = new DelayScript();
		mySpawnScript.setTicker(this.stageModel.ticker);
		mySpawnScript.onFinishCallback = onSpawnEvent;
	}

	@Override
	protected void doDispose() {
		mySpawnScript.onFinishCallback = null;
		mySpawnScript = null;
	}

	@Override
	protected void doAttach() {
		
	    updateNextSpawn();
	}

	@Override
	protected void doDetach() {
		// Only a pending spawn is stopped; a man already on the balcony keeps walking.
		if (mySpawnScript.isRunning()) mySpawnScript.cancel();		
	}

    final void updateNextSpawn() {
        boolean flag = StreetLife.SPAWN_MEN && myMan == null && isPlay();
        if (flag) {
            if (mySpawnScript.isRunning()) mySpawnScript.cancel();
            // The delay is between 1000 and 601000 ms; for example, Math.random() of 0.5 gives
            // 1000 + 300000 = 301000 ms.
            mySpawnScript.setDelay((long) (1000 + 600000 * Math.random()));
            mySpawnScript.setPlay(true);
            mySpawnScript.start();
        } else if (mySpawnScript.isRunning()) mySpawnScript.cancel();
    }

	protected boolean doSpecialEvent(String name) {
		boolean result = true;
		// The "r" event spawns at once and ignores the spawn flag and the timer.
		if (RsUtil.equal(name, "r")) onR();
		else result = false;
		return result;
	}

	private void onR() {
		spawn();
	}

	final void spawn() {
		// At most one man is on the balcony; a second spawn, for example from "r", is refused.
		if (myMan != null) {
			D.severe("Balcony.spawn(), Balcony is busy");
			return;
		}
		
		float vectorScale = getVectorScale();
		
		Man man = createMan();
		int spawnX = (int)(40 * vectorScale);
		man.projector = null;
		man.setScreenX(spawnX);
		man.setScreenY(209 * vectorScale);
		man.setScale((float)(man.getScale() * 0.9));
		man.setZOrderUpdateEnabled(false);
		
		// Index 0 draws the man behind the rest of the balcony content.
		getContentDob().addChildAt(man, 0);
		
		myMan = man;
		
		ManBalconyScript script = new ManBalconyScript(man);
		script.startX = spawnX;
		// The walk spans vector units 40 to 10; at vectorScale 2 that is pixels 80 to 20.
		script.endX = (int)(10 * vectorScale);
		script.onFinishSignal.add(onBalconyScriptFinish);
		man.runScript(script);
	}

	private Man createMan() {
		TownLandscape landscape = (TownLandscape)getLandscape();
		StreetLife streetLife = landscape.streetLife;
		return streetLife.getMenController().randomise(1);
	}
}
