/*
 * Loads an XML document on a background thread, from either a file or an asset path, and completes
 * the task with it. doStart builds a LoadRunnable and starts a thread for it. The runnable parses
 * the source, stores the result in myDom and queues onLoadFinish on the task's thread controller.
 * onLoadFinish then calls done on success or errorFinish otherwise.
 */
package rs.lib.xml;

import android.content.res.AssetManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.w3c.dom.Document;

import rs.lib.D;
import rs.lib.task.Task;

public class XmlDiskLoadTask extends Task {
	protected Document myDom;
	private String myPath;
	private AssetManager myAssetManager;
	private File myFile;
	private LoadRunnable myLoadRunnable;

	public XmlDiskLoadTask(File file) {
		myFile = file;
	}

	public XmlDiskLoadTask(AssetManager assets, String path) {
		myAssetManager = assets;
		myPath = path;
	}

	/**
	 * Reports false only for a file task whose file is missing; an asset task has no file and so
	 * always reports true.
	 */
	protected boolean doNeed() {
		return myFile == null  || myFile.exists();
	}

	protected void doStart() {
		if (myFile != null) {
			myLoadRunnable = new LoadRunnable(myFile);
		} else {
			myLoadRunnable = new LoadRunnable(myAssetManager, myPath);
		}
		new Thread(myLoadRunnable).start();
	}

	/**
	 * A null dom ends the task through errorFinish with whatever exception the runnable recorded,
	 * which may be null if no document came back and no error was set.
	 */
	final void onLoadFinish(Document dom, Exception e) {
		myDom = dom;
		if (dom == null) {
			String s = "XmlDiskLoadTask, dom is null, path="+myPath;
			if (myFile != null) s += ", myFile=" + myFile.getPath();
			D.severe(s);
			new Exception().printStackTrace();
			errorFinish(e);
		}
		else {
			done();
		}
	}

	public String getPath() {
		return myPath;
	}

	public Document getDom() {
		return myDom;
	}

	class LoadRunnable implements Runnable {
		
		/**
		 * Assigns the enclosing task's fields rather than fields of its own, so run reads the same
		 * source the task was built with.
		 */
		public LoadRunnable(File file) {
			myFile = file;
		}

		public LoadRunnable(AssetManager assets, String path) {
			myAssetManager = assets;
			myPath = path;
		}

		@Override
		public void run() {
			Document dom = null;
			Exception e = null;
			myDom = null;
			if (myFile != null) {
				if (myFile.exists()) {
					dom = XmlUtil.load(myFile);
				}
				else
					e = new RuntimeException("File not found");
			}
			if (myAssetManager != null) {
				InputStream stream = null;
				try {
					stream = myAssetManager.open(myPath);
					if (stream != null) {
						long t = System.currentTimeMillis();
						dom = XmlUtil.load(stream);
						t = System.currentTimeMillis() - t;
						if (D.BENCH_XML_PARSING) D.p("xml parsed, ms="+t+", path: " + myPath);
					}
					else {
						e = new Exception("file not found, path=" + myPath);
					}
				} catch (FileNotFoundException e1) {
					D.severe("xml not found, path: " + myPath + ", e...\n" +e1 );
					e = e1;
				} catch (IOException e1) {
					D.severe("Failed loading dom, path: " + myPath+ ", e...\n" +e1 );
					e = e1;
				} finally {
					if (stream != null) {
						try {
							stream.close();
						} catch (IOException e1) {
							e1.printStackTrace();
							e = e1;
						}
					}
				}
			}
			final Exception resultExceptionFinal = e;
			myDom = dom;
			// Posting through the thread controller makes onLoadFinish, and so done or
			// errorFinish, run there rather than on this worker thread.
			myThreadController.queueEvent(new Runnable() { public void run() {
				onLoadFinish(myDom, resultExceptionFinal);
			}});
		}
		
	}

	
}
