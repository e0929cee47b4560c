package yo.lib.stage.landscape;

import rs.lib.task.CompositeTask;
import rs.lib.task.TaskEvent;

import yo.lib.landscape.airport.AirportLandscape;
import yo.lib.landscape.town.TownLandscape;
import yo.lib.landscape.village.VillageLandscape;
import yo.lib.stage.YoStage;

/**
 * Makes the landscape of the given id for the stage and loads what it needs; landscape is ready
 * once the task has finished well. The caller puts it on the stage (YoStage.selectLandscape). An
 * id that names no landscape ends the task with an error.
 */
public class LandscapeLoadTask extends CompositeTask {
	public final String landscapeString;
	public Landscape landscape;

	private YoStage myStage;

	public LandscapeLoadTask(YoStage stage, String landscapeString) {
		myStage = stage;
		this.landscapeString = landscapeString;
		setName("LandscapeLoadTask, landscape=" + landscapeString);
	}

	/**
	 * The landscapes by id, one line each.
	 */
	protected Landscape createLandscape(String id) {
		if ("town".equals(id)) return new TownLandscape();
		if ("airport".equals(id)) return new AirportLandscape();
		if ("village".equals(id)) return new VillageLandscape();
		return null;
	}

	@Override
	protected void doInit() {
		Landscape l = createLandscape(landscapeString);
		if (l == null) {
			errorFinish(new Exception("No landscape, id=" + landscapeString));
			return;
		}
		l.info = new LandscapeInfo(landscapeString);
		l.myYoStage = myStage;
		landscape = l;
		l.doPreload(this);
	}

	@Override
	protected void doFinish(TaskEvent e) {
		if (landscape == null) return;
		if (isSuccess()) {
			landscape.init();
		} else {
			landscape.dispose();
			landscape = null;
		}
	}
}
