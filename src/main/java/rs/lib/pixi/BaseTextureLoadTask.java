/*
 * doStart decodes on a new thread and hands the bitmap or error to onLoadFinish on the
 * controller's thread, so the texture manager is only touched there; getTexture returns null until
 * done.
 */
package rs.lib.pixi;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import rs.lib.RsSystemContext;
import rs.lib.task.Task;

/**
 * Decodes an image from assets or a file on a background thread, and finishes on the task's
 * thread controller with a BaseTexture held by the renderer's texture manager.
 */
public class BaseTextureLoadTask extends Task {
	private PixiRenderer myRenderer;
	private String myPath;
	private boolean myIsAssetsPath;
	private BaseTexture myTexture;

	public BaseTextureLoadTask(PixiRenderer renderer, String path, boolean isAssetsPath) {
		myRenderer = renderer;
		myPath = path;
		myIsAssetsPath = isAssetsPath;
		setName("BaseTextureLoadTask, path=" + path);
	}

	@Override
	protected void doStart() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				Exception error = null;
				try {
					// Assets paths are opened through the system context's asset manager, and
					// other paths are read from the file system.
					InputStream in = myIsAssetsPath ? RsSystemContext.geti().getAssetManager().open(myPath) : new FileInputStream(myPath);
					try {
						bitmap = BitmapFactory.decodeStream(in);
					} finally {
						in.close();
					}
					// BitmapFactory returns null rather than throwing for data it cannot decode,
					// so that case is turned into an IOException.
					if (bitmap == null) error = new IOException("Not an image, path=" + myPath);
				} catch (IOException e) {
					error = e;
				}
				final Bitmap result = bitmap;
				final Exception resultError = error;
				myThreadController.queueEvent(new Runnable() {
					@Override
					public void run() {
						onLoadFinish(result, resultError);
					}
				});
			}
		}).start();
	}

	/**
	 * A cancelled task drops the image.
	 */
	private void onLoadFinish(Bitmap bitmap, Exception e) {
		if (myIsCancelled) {
			// The decoded bitmap belongs to no texture yet, so it is recycled here to free its
			// memory.
			if (bitmap != null) bitmap.recycle();
			return;
		}
		if (e != null) {
			errorFinish(e);
			return;
		}
		// Constructing the BaseTexture adds it to the manager's list.
		myTexture = new BaseTexture(myRenderer.getTextureManager(), bitmap);
		done();
	}

	public BaseTexture getTexture() {
		return myTexture;
	}
}
