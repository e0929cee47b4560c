package yo.host.controller;

import rs.lib.task.CompositeTask;
import rs.lib.task.Task;
import rs.lib.task.TaskEvent;
import rs.lib.util.RsUtil;

import yo.host.Host;
import yo.host.model.HostModel;
import yo.lib.model.location.LocationInfo;
import yo.lib.model.location.LocationInfoCollection;
import yo.lib.model.location.ServerLocationInfoLoadTask;
import yo.lib.model.location.ServerLocationInfoRequest;
import yo.lib.stage.YoStage;
import yo.lib.stage.landscape.Landscape;
import yo.lib.stage.landscape.LandscapeLoadTask;

/**
 * Selects a location on the stage: the location server's info when it is not known yet, then the
 * landscape (the one set here, else the location's). Once both have loaded the stage's location
 * takes the id, so its weather loads, and the stage shows the landscape; a failed or cancelled
 * selection changes nothing.
 */
public class SelectLocationTask extends CompositeTask {
	private YoStage myStage;
	private String myAbstractId;
	private String myLandscapeId;
	private LandscapeLoadTask myLandscapeTask;

	/**
	 * The id may be Location.ID_HOME.
	 */
	public SelectLocationTask(YoStage stage, String abstractId) {
		myStage = stage;
		myAbstractId = abstractId;
		setName("SelectLocationTask, id=" + abstractId);
	}

	public String getAbstractId() {
		return myAbstractId;
	}

	/**
	 * Null for the location's own landscape.
	 */
	public void setLandscapeId(String id) {
		myLandscapeId = id;
	}

	@Override
	protected void doInit() {
		String id = Host.geti().getModel().getLocationManager().resolveId(myAbstractId);
		LocationInfo info = LocationInfoCollection.geti().get(id);
		if (info != null && info.getServerInfo() != null) {
			addLandscapeTask();
			return;
		}
		final ServerLocationInfoLoadTask task = new ServerLocationInfoLoadTask(new ServerLocationInfoRequest(id));
		task.onFinishCallback = new Task.OnFinishListener() {
			@Override
			public void onFinish(TaskEvent e) {
				if (task.isSuccess()) addLandscapeTask();
			}
		};
		add(task);
	}

	/**
	 * The landscape shown already is kept.
	 */
	private void addLandscapeTask() {
		HostModel model = Host.geti().getModel();
		String landscape = myLandscapeId != null ? myLandscapeId : model.getResolvedLandscapeStringForLocationId(myAbstractId);
		if (landscape == null) landscape = Host.DEFAULT_LANDSCAPE;
		Landscape current = myStage.getLandscape();
		if (current != null && RsUtil.equal(current.info.getId(), landscape)) return;
		myLandscapeTask = Host.geti().createLandscapeLoadTask(myStage, landscape);
		add(myLandscapeTask);
	}

	@Override
	protected void doFinish(TaskEvent e) {
		if (!isSuccess()) return;
		myStage.getStageModel().momentModel.getLocation().setLocationId(myAbstractId);
		if (myLandscapeTask != null) myStage.selectLandscape(myLandscapeTask.landscape);
	}
}
