/*
 * Removes the armature collection load task from the composite task when it finishes, unless it
 * ended uncancelled without a result.
 */
package yo.lib.landscape.town.street;

import rs.lib.D;
import rs.lib.task.CompositeTask;
import rs.lib.task.Task;
import rs.lib.task.TaskEvent;

class ArmatureLoadFinishListener implements Task.OnFinishListener {
	final TownStreetLife life;
	final CompositeTask task;
    
	ArmatureLoadFinishListener(TownStreetLife life, CompositeTask task) {
		this.life = life;
		this.task = task;
	}
	
	@Override
    public void onFinish(TaskEvent e) {
        // An uncancelled load with a null result is only logged and stays a child of the composite
        // task.
        if (!e.getTask().isCancelled() && life.myArmatureFactoryCollectionLoadTask.result == null) D.severeStackTrace();
        else task.removeChild(life.myArmatureFactoryCollectionLoadTask);
    }

}
