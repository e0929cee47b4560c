package yo.lib.model.weather;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.event.Signal;
import rs.lib.json.JsonLoadTask;
import rs.lib.task.TaskEvent;
import rs.lib.util.RsUtil;
import yo.lib.model.server.YoServer;
import yo.lib.model.weather.model.Weather;

/**
 * One answer of the weather server for a location: the current observation ("current") or the
 * forecast days ("forecast"). It loads only when its auto updater, if one is set, says so.
 */
public class WeatherRecord {
	public Signal onChange = new Signal();
	/**
	 * One weather for the current observation, one per day for the forecast.
	 */
	public ArrayList<Weather> weathers = new ArrayList<Weather>();
	/**
	 * When the last answer came, 0 while there is none.
	 */
	public long loadTimeMs = 0;
	private String myRequest;
	private String myLocationId;
	private WeatherUpdater myAutoUpdater;
	private JsonLoadTask myLoadTask;

	public WeatherRecord(String request) {
		myRequest = request;
	}

	/**
	 * A new location drops the answer for the old one and any load still running for it.
	 */
	public void setLocationId(String id) {
		if (RsUtil.equal(myLocationId, id)) return;
		myLocationId = id;
		if (myLoadTask != null) myLoadTask.cancel();
		weathers.clear();
		loadTimeMs = 0;
		onChange.dispatch(new Event("change"));
	}

	public String getLocationId() {
		return myLocationId;
	}

	public WeatherUpdater getAutoUpdater() {
		return myAutoUpdater;
	}

	public void setAutoUpdater(WeatherUpdater updater) {
		myAutoUpdater = updater;
	}

	/**
	 * Asks the weather server again; a load still running is replaced (a cancelled load finishes
	 * at once, clearing myLoadTask).
	 */
	public void load() {
		if (myLocationId == null) return;
		if (myLoadTask != null) myLoadTask.cancel();
		String url = YoServer.geti().weatherServerUrl + "/cgi-bin/weather/index.pl?request=" + myRequest + "&location=" + myLocationId;
		myLoadTask = new JsonLoadTask(url);
		myLoadTask.onFinishSignal.add(onLoadFinish);
		myLoadTask.start();
	}

	private EventListener onLoadFinish = new EventListener() {
		@Override
		public void onEvent(Event e) {
			JsonLoadTask task = (JsonLoadTask) ((TaskEvent) e).getTask();
			myLoadTask = null;
			if (!task.isSuccess()) return;
			try {
				JSONArray items = task.getJson().getJSONObject("weather").getJSONArray("items");
				weathers.clear();
				for (int i = 0; i < items.length(); i++) {
					Weather w = new Weather();
					w.readJson(items.getJSONObject(i));
					weathers.add(w);
				}
			} catch (JSONException ex) {
				return;
			}
			loadTimeMs = System.currentTimeMillis();
			onChange.dispatch(new Event("change"));
		}
	};
}
