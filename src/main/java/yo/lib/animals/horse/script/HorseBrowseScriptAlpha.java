/*
 * Drives an endless browsing loop for one horse by chaining sub-scripts through callbacks. Each
 * graze leads to a walk, each walk usually leads to another graze or sometimes a second walk, and
 * an occasional turn also returns to grazing.
 */
package yo.lib.animals.horse.script;

import rs.lib.script.Script;
import rs.lib.script.SequenceScript;
import rs.lib.util.RandomUtil;

import yo.lib.animals.horse.Horse;

public class HorseBrowseScriptAlpha extends HorseScript {

    public HorseBrowseScriptAlpha (Horse actor) {
        super(actor);
    }

    @Override
    protected void doStart () {
        graze();
    }

    private Callback onGrazeFinish = new Callback() {
		@Override
		public void onEvent (Script subScript) {
			// A 10% draw picks go(false) and the rest pick go(true), so about nine walks in ten
			// lower the head first.
			boolean forward = (Math.random() < .1f) ? false : true;
			go(forward);
		}
	};

	private Callback onGoFinish = new Callback() {
		@Override
		public void onEvent (Script subScript) {
			// The two draws are separate. Turning has 2.5% odds, go(false) gets 5% of the
			// remaining 97.5% (about 4.9%), and grazing takes the rest.
			if (Math.random() < .025f)
				turn();
			else if (Math.random() < .05f)
				go(false);
			else
				graze();
		}
	};

    private Callback onTurnFinish = new Callback() {
        @Override
        public void onEvent (Script subScript) {
            graze();
        }
    };

	final void graze () {
		HorseGrazeScript grazeScript = new HorseGrazeScript(getHorse());
		grazeScript.setLifeDelaySec((long)RandomUtil.range2(2f, 5f));
		// With 2.5% odds the short delay is replaced by one drawn from the 20–30 range; the cast
		// to long drops the fraction.
		if (Math.random() < .025f)
			grazeScript.setLifeDelaySec((long)RandomUtil.range2(20f, 30f));
		runSubScript(grazeScript, onGrazeFinish);
	}

	final void go (boolean fwd) {
		// Head-down walks take their count from rangeInt(1, 7), head-up walks from rangeInt(2,
		// 20).
		int steps = (fwd) ? RandomUtil.rangeInt(1, 7) : RandomUtil.rangeInt(2, 20);
		SequenceScript seqScript = new SequenceScript();

		Horse horse = getHorse();

		// 4 = head down, 3 = head up
		HorseHeadScript headScript = new HorseHeadScript(horse);	
		headScript.direction = fwd ? 4 : 3;
		// The head move is added before the walk, so the pose changes before any step is taken.
		seqScript.add(headScript);

		HorseWalkScript walkScript = new HorseWalkScript(horse);
		walkScript.setStepCount(steps);
		seqScript.add(walkScript);

		runSubScript(seqScript, onGoFinish);
	}

	final void turn () {
		runSubScript(new HorseTurnScript(getHorse()), onTurnFinish);
	}

}
