/*
 * Loads a JSON object by HTTP GET. doStart spawns a thread that reads the whole body, then queues
 * onLoadFinish on the task's thread controller, which stores data and ends the task with done or
 * errorFinish. The running-thread counter in D is kept in step across the two threads.
 */
package rs.lib.json;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

import rs.lib.D;
import rs.lib.task.Task;
import rs.lib.task.TaskEvent;

/**
 * GETs a JSON object over HTTP on a background thread and finishes on the thread that made the
 * task. After an error, onErrorCallBack.call(error, true) runs the request again.
 */
public class JsonLoadTask extends Task {
	public JSONObject data;
	public TaskEvent.ErrorCallBack onErrorCallBack = new TaskEvent.ErrorCallBack() {
		@Override
		public void call(Exception e, boolean retry) {
			// Retrying restarts this same task with the same url.
			if (retry) start();
		}
	};
	private String myUrl;

	public JsonLoadTask(String url) {
		myUrl = url;
		setName("JsonLoadTask, url=" + url);
	}

	@Override
	protected void doStart() {
		// Cleared so that a retry never exposes the previous result while loading.
		data = null;
		D.threadTotalCount++;
		D.threadRunningCount++;
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject json = null;
				Exception error = null;
				try {
					json = load();
				} catch (IOException | JSONException e) {
					D.severe("JsonLoadTask failed, url=" + myUrl + ", e...\n" + e);
					error = e;
				}
				final JSONObject resultJson = json;
				final Exception resultError = error;
				myThreadController.queueEvent(new Runnable() {
					@Override
					public void run() {
						onLoadFinish(resultJson, resultError);
					}
				});
			}
		}).start();
	}

	private JSONObject load() throws IOException, JSONException {
		HttpURLConnection connection = (HttpURLConnection) new URL(myUrl).openConnection();
		try {
			int code = connection.getResponseCode();
			// Any status but 200 fails the load, for example 204 or 404.
			if (code != HttpURLConnection.HTTP_OK) throw new IOException("HTTP " + code + ", url=" + myUrl);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try (InputStream is = connection.getInputStream()) {
				byte[] buffer = new byte[8192];
				// Copies the body in 8 KB chunks until read returns -1 at the end of the stream.
				for (int n; (n = is.read(buffer)) != -1; ) out.write(buffer, 0, n);
			}
			return new JSONObject(out.toString("UTF-8"));
		} finally {
			connection.disconnect();
		}
	}

	final void onLoadFinish(JSONObject json, Exception e) {
		// Lowered before the cancel check, so a cancelled load still counts as no longer running.
		D.threadRunningCount--;
		// A cancelled task has already finished.
		if (myIsCancelled) return;
		data = json;
		if (e != null) {
			errorFinish(e);
		} else {
			done();
		}
	}

	public JSONObject getJson() {
		return data;
	}
}
