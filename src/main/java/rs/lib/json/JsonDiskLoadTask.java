/*
 * Loads a JSON object on a background thread, either from an asset path opened through the system
 * context's asset manager or from a File read by JsonUtil.load. doStart builds a LoadRunnable and
 * starts it on a new thread. run parses the data and then queues a call to onLoadFinish on
 * myThreadController, which stores the result and ends the task with done() or errorFinish(). D's
 * total and running thread counts go up when the thread starts, and the running count goes back
 * down in onLoadFinish.
 */
package rs.lib.json;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

import rs.lib.D;
import rs.lib.RsSystemContext;
import rs.lib.task.Task;
import rs.lib.util.RsUtil;

public class JsonDiskLoadTask extends Task {
	protected JSONObject myJson;
	private File myFile;
    private String myPath;
    private LoadRunnable myLoadRunnable;

	public JsonDiskLoadTask (File file) {
        myFile = file;
	}
    public JsonDiskLoadTask (String path) {
        myPath = path;
    }

	@Override
	protected void doStart () {
        // Each constructor sets only one of the two fields, so whichever one it set decides which
        // LoadRunnable is built.
        if (myFile != null) {
            myLoadRunnable = new LoadRunnable(myFile);
        } else {
            myLoadRunnable = new LoadRunnable(myPath);
        }
        D.threadTotalCount++;
        D.threadRunningCount++;
        try {
            new Thread(myLoadRunnable).start();
        } catch (OutOfMemoryError e) {
            throw new RuntimeException("Looks like too many download threads, running=" + D.threadRunningCount + ", total=" + D.threadTotalCount + "\ncaused by " + RsUtil.formatStackTrace(e));
        }
	}

	/**
	 * Called from the queued event after the worker ends. A null json means failure, and e then
	 * holds the IOException or JSONException; if neither a path nor a file was set, both are null
	 * and errorFinish gets null. A cancelled task drops the result, but the running count is still
	 * decremented.
	 */
	final void onLoadFinish (JSONObject json, Exception e) {
        D.threadRunningCount--;
        if (!myIsCancelled) {
            myJson = json;
            myLoadRunnable = null;
            if (myJson == null) {
                errorFinish(e);
            } else {
                done();
            }
        }
	}

    public String getPath() {
        return myPath;
    }

    public JSONObject getJson() {
        return myJson;
    }

    @Override
    public String toString () {
        return "JsonDiskLoad, path=" + myPath;
    }

    private class LoadRunnable implements Runnable {

        public LoadRunnable (File file) {
            JsonDiskLoadTask.this.myFile = file;

        }

        public LoadRunnable (String path) {
            JsonDiskLoadTask.this.myPath = path;
        }

        @Override
        public void run () {
            Exception e = null;
            // Cleared first so that any failure before parsing leaves it null, which onLoadFinish
            // treats as an error.
            myJson = null;
            try {
                long t0 = System.currentTimeMillis();
                if (myPath != null) {
                    InputStream is = RsSystemContext.geti().getAssetManager().open(myPath);
                    // read the whole asset into memory at once
                    byte[] buffer = new byte[is.available()];
                    is.read(buffer);
                    myJson = new JSONObject(new String(buffer, "UTF-8"));
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                    }
                } else if (myFile != null) {
                    myJson = JsonUtil.load(myFile);
                }
                // The timing covers both branches and is printed only when D.BENCH_JSON_PARSING is
                // set.
                long dt = System.currentTimeMillis() - t0;
                if (D.BENCH_JSON_PARSING) D.p("json parsed, ms=" + dt + ", path: " + myPath);
            } catch (IOException ex) {
                e = ex;
                D.severe("Failed loading dom, path: " + myPath + ", e...\n" + e);
            } catch (JSONException ex) {
                e = ex;
                D.severe("Json paring error, path: " + myPath + ", e...\n" + e);
            }
            // Copied into a final local so the anonymous runnable can capture it.
            final Exception resultException = e;
            myThreadController.queueEvent(new Runnable() {
                @Override
                public void run() {
                    // myJson is read when the queued runnable executes, not when it is queued.
                    onLoadFinish(myJson, resultException);
                }
            });
        }
    }
}
