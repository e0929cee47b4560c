package yo.host;

import android.app.Application;

import com.google.android.gms.analytics.Tracker;

import rs.lib.RsSystemContext;
import rs.lib.task.RunnableTask;
import rs.lib.task.Task;
import yo.host.controller.WidgetSelectionController;
import yo.host.model.HostModel;
import yo.host.model.options.OptionsGeneral;
import yo.lib.model.weather.model.Weather;
import yo.lib.stage.YoStage;
import yo.lib.stage.landscape.LandscapeLoadTask;

/**
 * The program's Application: made once when the process starts, it starts the engine and holds
 * what the app, the wallpaper and the TV share.
 */
public class Host extends Application {
	/**
	 * The landscape of a location the server has told nothing of.
	 */
	public static final String DEFAULT_LANDSCAPE = "town";

	private static Host ourInstance;

	public static Host geti() {
		return ourInstance;
	}

	/**
	 * Debug switches handed to each moment model: a season and a weather shown instead of the
	 * real ones, null for none.
	 */
	public String debugSeasonId;
	public Weather debugWeather;

	private HostModel myModel;
	private Task myPreloadTask;
	private Tracker myTracker;
	private WidgetSelectionController myWidgetSelectionController;

	@Override
	public void onCreate() {
		super.onCreate();
		ourInstance = this;
		RsSystemContext.init(this);
		OptionsGeneral.countLaunch();
		myModel = new HostModel(this);
		myTracker = new Tracker();
		myWidgetSelectionController = new WidgetSelectionController();
		myPreloadTask = new RunnableTask(new Runnable() {
			@Override
			public void run() {
				myModel.getLicenseManager().update();
			}
		});
		myPreloadTask.setName("Host preload");
		myPreloadTask.start();
	}

	public HostModel getModel() {
		return myModel;
	}

	/**
	 * What the host loads before a program can show: the purchases.
	 */
	public Task getPreloadTask() {
		return myPreloadTask;
	}

	public Tracker getTracker() {
		return myTracker;
	}

	public WidgetSelectionController getWidgetSelectionController() {
		return myWidgetSelectionController;
	}

	/**
	 * Loads the landscape for the stage; the caller starts the task and, once it has finished
	 * well, selects its landscape on the stage.
	 */
	public LandscapeLoadTask createLandscapeLoadTask(YoStage stage, String landscapeString) {
		return new LandscapeLoadTask(stage, landscapeString);
	}

	/**
	 * Loads the landscape chosen for the location, or else the one its server info suggests.
	 */
	public LandscapeLoadTask createLandscapeLoadTaskForLocation(YoStage stage, String locationId) {
		String landscapeString = myModel.getResolvedLandscapeStringForLocationId(locationId);
		return createLandscapeLoadTask(stage, landscapeString != null ? landscapeString : DEFAULT_LANDSCAPE);
	}
}
