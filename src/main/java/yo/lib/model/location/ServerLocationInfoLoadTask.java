package yo.lib.model.location;

import org.json.JSONException;

import rs.lib.json.JsonLoadTask;

/**
 * Loads a place's info from the location server into LocationInfoCollection.
 */
public class ServerLocationInfoLoadTask extends JsonLoadTask {
	private LocationInfo myResult;

	public ServerLocationInfoLoadTask(ServerLocationInfoRequest request) {
		super(request.getUrl());
	}

	/**
	 * An answer that does not read as a place finishes with the error.
	 */
	@Override
	public void done() {
		try {
			myResult = LocationInfoCollection.geti().readServerInfoFromJson(data);
		} catch (JSONException e) {
			errorFinish(e);
			return;
		}
		super.done();
	}

	/**
	 * The place's info, null unless the task succeeded.
	 */
	public LocationInfo getResult() {
		return myResult;
	}
}
