/*
 * Loads a texture atlas as a PNG image plus a ".js" JSON description. Both loads run in parallel
 * inside an inner composite task. When that task ends without cancel or error, a manual "glTask"
 * is added to keep this task open. Work is then queued on the renderer's thread controller to
 * build the atlas, initialize it and then finish or cancel that task. The built atlas is cached
 * and can be read through requestAtlas or getAtlas.
 */
package rs.lib.texture;

import org.json.JSONObject;

import rs.lib.D;
import rs.lib.DeviceProfile;
import rs.lib.json.JsonDiskLoadTask;
import rs.lib.pixi.BaseTexture;
import rs.lib.pixi.BaseTextureLoadTask;
import rs.lib.pixi.PixiRenderer;
import rs.lib.task.CompositeTask;
import rs.lib.task.ManualTask;
import rs.lib.task.Task;
import rs.lib.task.TaskEvent;

public class TextureAtlasLoadTask extends CompositeTask {
	public static final String FORMAT_PNG = "png";
	public int filtering = 0;
	/**
	 * -1 means no DPI folder; any other value indexes DeviceProfile.UI_DPI_NAMES and is also
	 * copied onto the base texture.
	 */
	public int dpiId = -1;
	public float hackScale = 1;
	public String format = FORMAT_PNG;
    public boolean generateMipMaps = false;
    PixiRenderer myRenderer;

    private String myPath;

    TextureAtlas myAtlas;
    CompositeTask myMainTask;
    JsonDiskLoadTask myJsonTask;
	String myPngPath;
	private BaseTextureLoadTask myBaseTextureTask;
	private boolean myIsAssetsPath;

	public TextureAtlasLoadTask(PixiRenderer renderer, String path) {
		this(renderer, path, true);
	}
	
	public TextureAtlasLoadTask(PixiRenderer renderer, String path, boolean isAssetsPath) {
		super();
		setPath(path);
		myIsAssetsPath = isAssetsPath;
		
		myRenderer = renderer;
	}

	public void setPath(String path) {
		myPath = path;
		setName("TextureAtlasLoadTask, path=" + path);
	}

	@Override
	protected void doInit() {
		// Cleared first so an init in a non-PNG format, or with no path, leaves no earlier PNG
		// path behind.
		myPngPath = null;
		if (myPath == null) {
			return;
		}
		
		// A disposed renderer cannot upload the texture, so the task is cancelled instead of
		// loading.
		if (myRenderer.isDisposed()) {
			cancel();
			return;
		}
		
		String jsonPath;
		
		String atlasPath = myPath;
		
        myMainTask = new CompositeTask();
        // The DPI folder goes just before the file name: with DPI name D, "ui/atlas" becomes
        // "ui/D/atlas" and "atlas" becomes "D/atlas".
        if (dpiId != -1) {
        	String uiFolder = null;
        	
        	int i = atlasPath.lastIndexOf("/");
        	if (i != -1) {
        		uiFolder = atlasPath.substring(0, i);
        		atlasPath = atlasPath.substring(i + 1);
        	}

        	atlasPath = DeviceProfile.UI_DPI_NAMES[dpiId] + "/" + atlasPath;
  
        	if (uiFolder != null) {
                atlasPath = uiFolder + "/" + atlasPath;
            }
        }
        
        // Only the "png" format creates a texture subtask; the JSON subtask is created in every
        // case.
        if (FORMAT_PNG.equals(format)) {
            myPngPath = atlasPath + ".png";
        }
        
		jsonPath = atlasPath + ".js";
		
        if (myPngPath != null) {
        	myBaseTextureTask = new BaseTextureLoadTask(myRenderer, myPngPath, myIsAssetsPath);
        	myMainTask.add(myBaseTextureTask);
        }
        if (jsonPath != null) {
        	// Asset paths go through the path constructor; other paths are opened as files on
        	// disk.
        	myJsonTask = myIsAssetsPath ? new JsonDiskLoadTask(jsonPath) : new JsonDiskLoadTask(new java.io.File(jsonPath));
        	myMainTask.add(myJsonTask);
        }
        
        // Fires after both the texture and JSON subtasks have ended.
        myMainTask.onFinishCallback = onMainFinish;
        add(myMainTask);
	}

    /**
     * Returns the cached atlas if there is one and passes null if the texture load failed.
     * Otherwise it builds the atlas and removes the JSON subtask, so later calls hit the cache.
     */
    private void produceAtlas(Callback callback) {
    	if (myAtlas != null) {
    		callback.onReady(myAtlas);
    		return;
	    }

	    if (!myBaseTextureTask.isSuccess()) {
    		callback.onReady(null);
    		return;
		}

		// The key uses the path without the DPI folder; createAtlas uses it only in its log
		// message.
		myAtlas = createAtlas(myPath + ".png", myJsonTask.getJson());
		remove(myJsonTask);
		myJsonTask = null;
		callback.onReady(myAtlas);
    }

	final TextureAtlas createAtlas(String key, JSONObject json) {
		BaseTexture texture = myBaseTextureTask.getTexture();

		if (texture == null) {
			D.severe("baseTexture is null, path=" + key);
		}

		texture.filtering = filtering;
		texture.dpiId = dpiId;
		texture.hackScale = hackScale;
		return new TextureAtlas(texture, json);
	}

    private Task.OnFinishListener onMainFinish = new Task.OnFinishListener() {
		
		@Override
		public void onFinish(TaskEvent e) {
			// On cancel or error no glTask is added, so no atlas is built.
			if (myMainTask.isCancelled() || myMainTask.getError() != null) {
				return;
			}
			// This composite task stays unfinished until the queued work calls done or cancel on
			// glTask.
			ManualTask glTask = new ManualTask();
			glTask.setName("glTask");
			add(glTask);
			myRenderer.getThreadController().queueEvent(new Runnable() {
				
				@Override
				public void run() {
					TextureAtlasLoadTask.this.produceAtlas(new Callback() {
						
						@Override
						public void onReady(TextureAtlas atlas) {
							if (atlas == null) {
								glTask.cancel();
								return;
							}
							
							atlas.init();

							glTask.done();
						}
					});
				}
			});
		}
	};

	@Override
	protected void doFinish(TaskEvent event) {
        super.doFinish(event);
        if (D.TRACE_TEXTURE_MANAGEMENT) {
            D.p("TextureAtlasLoadTask.doFinish(), path=" + myPath + ", name=" + myName);
        }
	}

	/**
	 * Runs produceAtlas on the caller's thread, so the callback fires before this returns.
	 */
	public void requestAtlas(Callback callback) {
		produceAtlas(callback);
	}

	public TextureAtlas getAtlas() {
		return myAtlas;
	}
	
	public static interface Callback {
		void onReady(TextureAtlas atlas);
	}
}
