/*
 * Spawns Amelie figures in cumulus clouds at random intervals, but only while the controller is
 * both enabled and playing. Every spawn request goes through callSpawnFunction. That method loads
 * the texture atlas once and hands it to the field's Amelie clouds, and the first request becomes
 * the load callback. A random-cloud spawn schedules the next timer tick, so spawns chain until the
 * timer is stopped.
 */
package yo.lib.stage.sky.clouds;

import rs.lib.Range;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.task.Task;
import rs.lib.task.TaskEvent;
import rs.lib.texture.TextureAtlasLoadTask;
import rs.lib.util.RandomUtil;
import rs.lib.util.Timer;

import yo.lib.stage.sky.clouds.classicCloudField.ClassicCloudField;

public class AmelieController {
	CumulusCloudsBox myHost;
	private Timer mySpawnTimer;
	private boolean myIsEnabled = false;
	private boolean myIsPlay = false;
	public static String ATLAS_URL = "stage/sky/amelie_clouds";
	TextureAtlasLoadTask myPreloadTask;
	Runnable myPreloadCallback;
	
	public AmelieController (CumulusCloudsBox host) {
		myHost = host;
		mySpawnTimer = new Timer(1000);
		mySpawnTimer.onTick.add(tickSpawn);
	}
	
	public void dispose () {
		mySpawnTimer.onTick.remove(tickSpawn);
		mySpawnTimer.stop();
	}
	
	public void setEnabled(boolean value) {
		if (myIsEnabled == value) return;
		myIsEnabled = value;
		updateSpawnTimer();
	}
	
	public void setPlay (boolean value) {
		if (myIsPlay == value) return;
		myIsPlay = value;
		updateSpawnTimer();
	}
	
	private void updateSpawnTimer () {
		// The timer runs only while both flags are true. The early return keeps a running timer
		// from being rescheduled, which would give it a new random delay.
		boolean check = myIsEnabled && myIsPlay;
		
		if (mySpawnTimer.isRunning() == check) return;
		
		if (check) {
			scheduleNextSpawn();
		} else {
			mySpawnTimer.stop();
		}
	}

	private EventListener tickSpawn = new EventListener() {
	
		@Override
		public void onEvent (Event event) {
			spawnInRandomCloud();
		}
	};
	
	private void callSpawnFunction(Runnable runnable) {
		boolean preloaded = false;
		if (myPreloadTask != null) {
			if (!myPreloadTask.isRunning() && myPreloadTask.getError() == null) {
				preloaded = true;
			}
		}
		
		// Requests are not queued before the atlas is ready. The first caller starts the load and
		// runs after it. Calls made during the load, or after a failed load, return without
		// spawning.
		if (!preloaded) {
			if (myPreloadTask == null) {
				preload(runnable);
			}
			return;
		}
		
		runnable.run();
	}
	
	private Runnable spawnInRandomCloud2 = new Runnable() {
		
		@Override
		public void run () {
			AmelieCloud cloud = myHost.getField().pickRandomCloud();
			cloud.spawnAmelie(true);
			
			// Rescheduling after the spawn keeps one random gap between consecutive spawns;
			// spawnInAll does not reschedule.
			scheduleNextSpawn();
		}
	};
	
	public void  spawnInRandomCloud () {
		callSpawnFunction(spawnInRandomCloud2);
	}
	
	private Runnable spawnInAll2 = new Runnable () {
	
		@Override
		public void run () {
			ClassicCloudField field = myHost.getField();
			for(int i = 0; i < field.getCloudCount(); i++) {
				AmelieCloud cloud = field.getCloud(i);
				cloud.spawnAmelie(true);
			}
		}
	};
	
	public void spawnInAll () {
		callSpawnFunction(spawnInAll2);
	}
	
	private void preload (Runnable callback) {
		if (myPreloadTask != null) return;
		myPreloadCallback = callback;
		String path = myHost.getStageModel().clipDir + "/" + ATLAS_URL;
		myPreloadTask = new TextureAtlasLoadTask(myHost.stage.renderer, path);
		myPreloadTask.filtering = 2;
		myPreloadTask.onFinishCallback = onPreloadFinish;
		myPreloadTask.start();
	}
	
	private Task.OnFinishListener onPreloadFinish = new Task.OnFinishListener() {
		
		@Override
		public void onFinish (TaskEvent e) {
			// On error the callback is not run and the atlas stays unset.
			if (myPreloadTask.getError() != null) return;
			// The atlas is assigned before the callback runs, so the spawned clouds can draw with
			// it.
			getField().getAmelieClouds().atlas = myPreloadTask.getAtlas();
			if (myPreloadCallback != null) {
				myPreloadCallback.run();
			}
		}
	};
	
	final void scheduleNextSpawn() {
		// The delay is the random value from RandomUtil.range over 0 to 2400, multiplied by 1000
		// for the timer.
		long delay = (long)(1000*RandomUtil.range(new Range(0, 2400)));
		mySpawnTimer.setDelay(delay);
		mySpawnTimer.start();
	}
	
	final ClassicCloudField getField() {
		return myHost.getField();
	}
}
