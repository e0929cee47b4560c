/*
 * A timed event that plays one animal sound at a random pan and volume, then asks its controller
 * to schedule the next one.
 */
package yo.lib.landscape.village;

import rs.lib.sound.RsSoundPool;
import rs.lib.time.TimerQueueEvent;
import rs.lib.util.RandomUtil;

class VillageAnimalSoundEvent extends TimerQueueEvent {
	
	final VillageAnimalMultiSoundController controller;
	
	final String path;
	VillageAnimalSoundEvent(VillageAnimalMultiSoundController controller, long interval, String path) {
		super(interval);
		this.controller = controller;
		this.path = path;
	}
	
	public void run(boolean isCancelled) {
		// The pending slot is cleared even on cancel, so the controller no longer holds a spent
		// event.
		controller.myPendingEvent = null;
		if (isCancelled) return;
		
		float pan = RandomUtil.range2(-1, 1);
		// The volume is (0.05 to 0.15) times 4, that is, between 0.2 and 0.6.
		float volume = (float)(0.05 + Math.random() * 0.1) * 4;
		
		RsSoundPool.Sound sound = controller.myPool.requestSound(path);
		sound.loop = 0;
		sound.pan = pan;
		sound.volume = volume;
		sound.start();
		
		// Each played sound schedules the next, making a chain until an event is cancelled.
		controller.scheduleSound();
	}
}
