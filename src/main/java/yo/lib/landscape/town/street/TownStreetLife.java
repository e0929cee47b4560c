package yo.lib.landscape.town.street;

import rs.lib.task.CompositeTask;
import rs.lib.task.TaskEvent;
import rs.lib.texture.SimpleSpriteTreeLoadTask;
import rs.lib.texture.SpriteTree;

import yo.lib.stage.landscape.Landscape;
import yo.lib.town.man.MenController;
import yo.lib.town.street.StreetLife;

/**
 * The town's street life; its men's looks (their "armatures") load with the town from its
 * "men" folder.
 */
public class TownStreetLife extends StreetLife {
	ArmatureFactoryCollectionLoadTask myArmatureFactoryCollectionLoadTask;

	private Landscape myLandscape;

	public TownStreetLife(Landscape landscape) {
		myLandscape = landscape;
	}

	/**
	 * Adds the men's load to the landscape's load task.
	 */
	public void preload(CompositeTask task) {
		myArmatureFactoryCollectionLoadTask = new ArmatureFactoryCollectionLoadTask(myLandscape.getTextureDir() + "/men");
		myArmatureFactoryCollectionLoadTask.onFinishCallback = new ArmatureLoadFinishListener(this, task);
		task.add(myArmatureFactoryCollectionLoadTask);
	}

	/**
	 * result is the men's sprite tree once it has loaded; the men controller is made from it.
	 */
	class ArmatureFactoryCollectionLoadTask extends SimpleSpriteTreeLoadTask {
		SpriteTree result;

		ArmatureFactoryCollectionLoadTask(String dir) {
			super(myLandscape.getYoStage().getRenderer(), dir);
		}

		@Override
		protected void doFinish(TaskEvent e) {
			super.doFinish(e);
			result = getSpriteTree();
			if (result != null) myMenController = new MenController(result, myLandscape.getStageModel().ticker);
		}
	}
}
