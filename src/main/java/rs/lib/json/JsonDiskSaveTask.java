/*
 * Writes a JSONObject to a file path on a background thread. doStart turns the object into a
 * string on the calling thread, so later changes to the JSONObject do not reach the file, and
 * passes the path and text to a SaveRunnable on a new thread. When the write ends, the runnable
 * queues onSaveFinish on myThreadController, which ends the task with done() or errorFinish()
 * depending on whether an exception was caught.
 */
package rs.lib.json;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.json.JSONObject;

import rs.lib.D;
import rs.lib.task.Task;
import rs.lib.util.RsUtil;

public class JsonDiskSaveTask extends Task {
	private String myPath;
	protected JSONObject myJson;
    private SaveRunnable mySaveRunnable;

	public JsonDiskSaveTask (String path, JSONObject json) {
		myPath = path;
		myJson = json;
	}

	@Override
	protected void doStart () {
        mySaveRunnable = new SaveRunnable(myPath, myJson.toString());
        D.threadTotalCount++;
        D.threadRunningCount++;
        try {
            new Thread(mySaveRunnable).start();
        } catch (OutOfMemoryError e) {
            throw new RuntimeException("Looks like too many download threads, running=" + D.threadRunningCount + ", total=" + D.threadTotalCount + "\ncaused by " + RsUtil.formatStackTrace(e));
        }

	}
	/**
	 * Decrements the running thread count and then ends the task; a non-null e means the write
	 * failed.
	 */
	final void onSaveFinish (Exception e) {
        D.threadRunningCount--;
		if (e != null) {
			errorFinish(e);
		} else {
			done();
		}
	}

	public String getPath () {
		return myPath;
	}

    @Override
    public String toString () {
        return super.toString() + ", path=" + myPath;
    }

    /**
     * Holds its own path and text so the worker thread reads nothing back from the task.
     */
    class SaveRunnable implements Runnable {
        private String myPath;
        private String myJsonString;

        public SaveRunnable(String path, String jsonString) {
            myPath = path;
            myJsonString= jsonString;
        }
        @Override
        public void run () {
            Exception resultException = null;
            OutputStream os = null;
            try {
                // FileOutputStream replaces any existing contents, and getBytes uses the platform
                // default charset.
                os = new FileOutputStream(new File(myPath));
                os.write(myJsonString.getBytes());
            } catch (IOException ex) {
                D.severe("Failed saving dom, path: " + myPath + ", e...\n" + ex);
                resultException = ex;
            } finally {
                // The stream is closed in finally whether or not the write failed; a close failure
                // is only printed and does not change the result.
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }

            final Exception resultExceptionFinal = resultException;
            myThreadController.queueEvent(new Runnable() {
                @Override
                public void run() {
                    onSaveFinish(resultExceptionFinal);
                }
            });
        }
    }
}
