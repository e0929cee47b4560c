/*
 * Spawns planes that take off, land or taxi across the land after random delays. Two timers drive
 * the spawns. Each tick of the flight timer picks a takeoff or a landing, and the timer is
 * rescheduled only by that flight's finish callback, or at once when no plane could be made. The
 * taxi timer reschedules itself on every tick. Every spawn goes through callSpawnFunction, which
 * first loads the planes sprite tree and runs the first spawn when the load finishes. Planes
 * become PlanePart children of the "taxi_mc" or "take_off" sub-part.
 */
package yo.lib.landscape.airport.runaway;

import rs.lib.actor.Actor2d;
import rs.lib.actor.ActorHorizontalRunScript;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.script.Script;
import rs.lib.sound.RsSoundPool;
import rs.lib.task.Task;
import rs.lib.texture.SimpleSpriteTreeLoadTask;
import rs.lib.texture.SpriteTree;
import rs.lib.texture.SpriteTreeLoadTask;
import rs.lib.util.RandomUtil;
import rs.lib.util.RsUtil;
import rs.lib.util.Timer;

import yo.lib.stage.landscape.LandscapePart;

public class PlanesPart extends LandscapePart {

    private static final float FPS = 100;
    private final static boolean DEBUG_BAN_SPAWN = false;
    /**
     * addRandomPlane picks one of these symbol keys at random, each with equal chance.
     */
    public static final String[] PLANE_SYMBOL_NAMES = { "Aerobus1", "Aerobus2", "Aerobus3", "Boing1" };
    /**
     * Static, so actor names stay unique across all PlanesPart instances.
     */
    private static long ourCounter = 0;

    /**
     * Given in vector-scale units and multiplied by getVectorScale() before use; for example, at a
     * scale of 2 a runway plane sits at y 36.
     */
    private static final float RUNAWAY_Y = 18;
    private static final float TAXI_WAY_Y = 5;

    LandscapePart myTaxiPart;
    LandscapePart myTakeOffPart;

    /**
     * The spawn deferred until the first preload finishes. PreloadFinishListener runs it and then
     * clears it.
     */
    Runnable myPreloadCallback;
    /**
     * Null until the first spawn request and again after dispose. callSpawnFunction reads its
     * state to decide whether the sprites are ready.
     */
    SpriteTreeLoadTask myPreloadTask;

    private RsSoundPool mySoundPool;

    public PlanesPart(String id, String data) {
        super(id, data);
        myTaxiPart = new LandscapePart("taxi_mc");
        add(myTaxiPart);

        myTakeOffPart = new LandscapePart("take_off");
        add(myTakeOffPart);
    }

    @Override
    protected void doInit() {
        // With no sound manager, mySoundPool stays null, so every use of it checks for null.
        if (getSoundManager() != null)
            mySoundPool = new RsSoundPool(getSoundManager());
    }

    @Override
    protected void doDispose() {
        if (mySoundPool != null)
            mySoundPool.dispose();
        // Cancels a load that is still running and disposes any sprite tree it produced.
        if (myPreloadTask != null) {
            if (myPreloadTask.isRunning()) {
                myPreloadTask.cancel();
            }
            SpriteTree spriteTree = myPreloadTask.getSpriteTree();
            if (spriteTree != null) {
                spriteTree.dispose();
            }
            myPreloadTask = null;
        }
    }

    private EventListener tickSpawnFlight = new EventListener() {

        @Override
        public void onEvent(Event e) {
            // While spawning is banned, the timer is only rescheduled, so the flight cycle keeps
            // going.
            if (!DEBUG_BAN_SPAWN) {
                spawnFlight();
            } else {
                scheduleSpawnFlight();
            }
        }
    };

    private Runnable spawnTakeoff = new Runnable() {
        @Override
        public void run() {
            final PlanePart plane = addRandomPlane(myTakeOffPart);
            // The symbol had no actor, so no finish callback will come; the next flight is
            // scheduled here instead.
            if (plane == null) {
                scheduleSpawnFlight();
                return;
            }

            plane.getActor().setY(RUNAWAY_Y * getVectorScale());
            PlaneScript script = new PlaneScript(plane);
            script.onFinishCallback = onTakeoffFinish;
            script.setPlay(isPlay());
            script.start();
        }
    };
    Script.Callback onTakeoffFinish = new TakeoffFinishCallback(this);

    private Runnable spawnLanding = new Runnable() {
        @Override
        public void run() {
            final PlanePart plane = addRandomPlane(myTakeOffPart);
            if (plane == null) {
                scheduleSpawnFlight();
                return;
            }

            plane.getActor().setY(RUNAWAY_Y * getVectorScale());
            PlaneScript script = new PlaneScript(plane);
            script.isLanding = true;
            script.onFinishCallback = onLandingFinish;
            script.setPlay(isPlay());
            script.start();
        }
    };
    Script.Callback onLandingFinish = new LandingFinishCallback(this);

    /**
     * Reschedules on every tick, whether or not a plane appeared, unlike the flight timer.
     */
    private EventListener tickSpawnTaxi = new EventListener() {
        @Override
        public void onEvent(Event e) {
            if (!DEBUG_BAN_SPAWN) {
                callSpawnFunction(spawnTaxi);
            }
            scheduleSpawnTaxi();
        }
    };

    Runnable spawnTaxi = new Runnable() {
        @Override
        public void run() {
            final PlanePart plane = addRandomPlane(myTaxiPart);
            // No rescheduling is needed here, because tickSpawnTaxi already reschedules.
            if (plane == null) {
                return;
            }

            Actor2d actor = plane.getActor();
            actor.setY(TAXI_WAY_Y * getVectorScale());

            ActorHorizontalRunScript script = new ActorHorizontalRunScript(actor);
            script.left = 0;
            script.right = myLandscape.getLand().getWidth();
            script.setPlay(isPlay());
            script.onFinishCallback = onTaxiFinish;
            script.start();
        }
    };
    Script.Callback onTaxiFinish = new TaxiFinishCallback(this);

    private Task.OnFinishListener onPreloadFinish =  new PreloadFinishListener(this);
    /**
     * Counts flight spawns. Once it is above 5, flight delays move to the 20000–60000 ms range,
     * and so do taxi delays.
     */
    private int mySpawnIndex = 0;

    /**
     * Makes the first flight after attach come 1000 ms later instead of after a random delay.
     */
    private boolean myIsFirstSpawn = true;

    private Timer mySpawnFlightTimer = new Timer(1000, 1);

    private Timer mySpawnTaxiTimer = new Timer(1000, 1);

    @Override
    protected void doStart() {
    }

    @Override
    protected void doAttach() {
        // Resets the counters so every attach starts again with the quick first flight.
        myIsFirstSpawn = true;
        mySpawnIndex = 0;
        // A part that is not playing schedules nothing here; doPlay(true) schedules both timers
        // later.
        if (isPlay()) {
            scheduleSpawnFlight();
            scheduleSpawnTaxi();
        }

        mySpawnFlightTimer.onTick.add(tickSpawnFlight);
        mySpawnTaxiTimer.onTick.add(tickSpawnTaxi);
    }

    @Override
    protected void doDetach() {
        mySpawnFlightTimer.onTick.remove(tickSpawnFlight);
        mySpawnTaxiTimer.onTick.remove(tickSpawnTaxi);
        mySpawnFlightTimer.stop();
        mySpawnTaxiTimer.stop();
    }

    @Override
    protected void doPlay(boolean play) {
        if (mySoundPool != null)
            mySoundPool.setPlay(play);
        // Pausing stops both timers. Resuming schedules new random delays rather than continuing
        // the time that was left.
        if (!play) {
            mySpawnFlightTimer.stop();
            mySpawnTaxiTimer.stop();
        } else {
            scheduleSpawnFlight();
            scheduleSpawnTaxi();
        }
    }

    @Override
    protected boolean doSpecialEvent(String token) {
        // Tokens "q", "w" and "e" force a takeoff, a landing or a taxi. Any other token returns
        // false, meaning it was not handled.
        boolean handled = true;
        if (RsUtil.equal(token, "q")) {
            callSpawnFunction(spawnTakeoff);
        }
        else if (RsUtil.equal(token, "w")) {
            callSpawnFunction(spawnLanding);
        }
        else if (RsUtil.equal(token, "e")) {
            callSpawnFunction(spawnTaxi);
        }
        else {
            handled = false;
        }

        return handled;
    }

    final void spawnFlight() {
        // Counted before the spawn, so the sixth flight is the last one to use the short delays.
        mySpawnIndex++;
        if (Math.random() < 0.5) {
            callSpawnFunction(spawnTakeoff);
        } else {
            callSpawnFunction(spawnLanding);
        }
    }

    /**
     * True when the stage's 2D wind speed is positive; false when it is zero or negative.
     */
    final boolean toFlyLeft() {
        return stageModel.getWindSpeed2d() > 0;
    }

    final void scheduleSpawnFlight() {
        // For example, the first call after attach uses 1000 ms, later calls draw from 5000 to
        // 20000 ms, and once mySpawnIndex passes 5 they draw from 20000 to 60000 ms.
        long delay = (long) RandomUtil.range2(5000, 20000);
        if (mySpawnIndex > 5) {
            delay = (long) RandomUtil.range2(20000, 60000);
        }

        if (myIsFirstSpawn) {
            myIsFirstSpawn = false;
            delay = 1000;
        }

        mySpawnFlightTimer.setDelay(delay);
        mySpawnFlightTimer.start();
    }

    final void scheduleSpawnTaxi() {
        // Usually 30000 to 120000 ms. Once more than five flights have spawned it changes to 20000
        // to 60000 ms, which lowers the upper bound.
        long delay = (long) RandomUtil.range2(30000, 120000);
        if (mySpawnIndex > 5) {
            delay = (long) RandomUtil.range2(20000, 60000);
        }

        mySpawnTaxiTimer.setDelay(delay);
        mySpawnTaxiTimer.start();
    }

    final PlanePart addRandomPlane(LandscapePart part) {
        // floor(random × 4) gives an index from 0 to 3; for example, 0.8 × 4 = 3.2 gives 3, which
        // is "Boing1".
        int i = (int) Math.floor(Math.random() * PLANE_SYMBOL_NAMES.length);
        String symbolName = PLANE_SYMBOL_NAMES[i];

        // The counter advances even when the plane is discarded below.
        String name = "plane" + (ourCounter++) + "_mc";
        final PlanePart plane = new PlanePart(symbolName);
        part.add(plane);

        Actor2d actor = plane.getActor();
        // The symbol produced no actor, so the plane is taken back out and null is returned. Each
        // caller handles null.
        if (actor == null) {
            part.remove(plane);
            return null;
        } else
            actor.name = name;
        return plane;
    }

    /**
     * The first call starts the preload and defers spawnFunction to its finish; calls while
     * loading or after a failed load are dropped.
     */
    final void callSpawnFunction(Runnable spawnFunction) {
        if (myPreloadTask == null) {
            preload(spawnFunction);
        } else if (!myPreloadTask.isRunning() && myPreloadTask.getError() == null) {
            // The load finished without error, so the spawn runs right away.
            spawnFunction.run();
        }
    }

    private void preload(Runnable runnable) {
        // Keeps at most one load task per part.
        if (myPreloadTask != null) return;

        myPreloadCallback = runnable;

        // Loads the "planes" subfolder of the landscape texture directory, using the stage
        // renderer.
        String dir = myLandscape.getTextureDir() + "/planes";
        myPreloadTask = new SimpleSpriteTreeLoadTask(getLandscape().getYoStage().getRenderer(), dir);
        myPreloadTask.onFinishCallback = onPreloadFinish;
        myPreloadTask.start();
    }

    public SpriteTree getSpriteTree() {
        // Null before the first spawn request and after dispose.
        return myPreloadTask == null ? null : myPreloadTask.getSpriteTree();
    }

    public RsSoundPool getSoundPool() {
        return mySoundPool;
    }
}
