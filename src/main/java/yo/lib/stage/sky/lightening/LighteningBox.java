/*
 * Draws a lightning sprite for each thunder bolt of the stage's ThunderModel. While the content is
 * visible, it loads the atlas once and listens to the model's start, flash start, flash end and
 * finish signals, keyed by the string id each event carries. A bolt gets a sprite at start, hidden
 * with alpha 0. On flash start the sprite is scaled and given a random alpha, on flash end it is
 * taken off the display, and on finish it is dropped from the map. Bolts that start before the
 * atlas has loaded get no sprite, and their later events return early.
 */
package yo.lib.stage.sky.lightening;

import java.util.HashMap;
import java.util.Set;

import rs.lib.D;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.task.Task;
import rs.lib.task.TaskEvent;
import rs.lib.texture.TextureAtlas;
import rs.lib.texture.TextureAtlasLoadTask;

import yo.lib.stage.model.ThunderModel;
import yo.lib.stage.sky.Sky;
import yo.lib.stage.sky.SkyPartBox;

public class LighteningBox extends SkyPartBox {
	private static final int N_SAMPLES = 7;
	private static final String TEXTURE_PATH = "stage/sky/lightening";
	/**
	 * Next atlas frame name, cycling from 1 to N_SAMPLES, so after frame 7 comes frame 1 again.
	 */
	int myLightningFrameIndex = 1;
	HashMap<String, Lightening> myBoltToLightening = new HashMap<String, Lightening>();
	TextureAtlasLoadTask myPreloadTask;
	TextureAtlas myAtlas;

	public LighteningBox(Sky sky) {
		super(sky);
	}

	@Override
	protected void doContentVisible(boolean visible) {
		ThunderModel thunder = getSkyModel().stageModel.thunder;
		
		if (visible) {
			preload();
			thunder.onStart.add(onBoltStart);
			thunder.onFlashStart.add(onBoltFlashStart);
			thunder.onFlashEnd.add(onBoltFlashEnd);
			thunder.onFinish.add(onBoltFinish);
		} else {
			thunder.onStart.remove(onBoltStart);
			thunder.onFlashStart.remove(onBoltFlashStart);
			thunder.onFlashEnd.remove(onBoltFlashEnd);
			thunder.onFinish.remove(onBoltFinish);
		}
	}

	private EventListener onBoltStart = new EventListener() {

		@Override
		public void onEvent(Event event) {
			String uin = (String)event.getData();
			
			if (myAtlas == null) return;

			Lightening lightening = new Lightening(myAtlas, "" + myLightningFrameIndex);
			myLightningFrameIndex++;
			if (myLightningFrameIndex > N_SAMPLES) myLightningFrameIndex = 1;
			
			myBoltToLightening.put(uin, lightening);
			
			addChild(lightening);
			lightening.setAlpha(0);
		}

	};

	private EventListener onBoltFlashStart = new EventListener() {

		@Override
        public void onEvent(Event event) {
			String uin = (String)event.getData();
			Lightening lightening = myBoltToLightening.get(uin);
			if(lightening == null) {
				return;
			}
			
			// Relayout rescales every tracked sprite, not only this bolt's, each with a fresh
			// random reduction.
			layout();
			
			float lo = 0;
			float hi = 0.25f;
			// One flash in four is bright. For example, lo 0.4 gives an alpha between 0.4 and 1.
			// Otherwise the alpha falls below 0.25.
			if (Math.random() < 0.25) {
				lo = 0.25f + (float)(0.25*Math.random());
				hi = 1;
			}
			float alpha = (float)(lo + (hi - lo)*Math.random());
			lightening.setAlpha(alpha);
        }
	};

	private EventListener onBoltFlashEnd = new EventListener() {

		@Override
        public void onEvent(Event event) {
			String uin = (String)event.getData();
			Lightening lightening = myBoltToLightening.get(uin);
			if(lightening == null) {
				return;
			}
			
			// The map entry is kept until onBoltFinish, so the id stays known between flash end
			// and finish.
			removeChild(lightening);
			lightening.setAlpha(0);
        }
	};

	private EventListener onBoltFinish = new EventListener() {

		@Override
        public void onEvent(Event event) {
			String uin = (String)event.getData();
			Lightening lightening = myBoltToLightening.get(uin);
			if(lightening == null) {
				return;
			}
			myBoltToLightening.remove(uin);
			removeChild(lightening);
        }
	};

	@Override
    protected void doLayout() {
		Set<String> uins = myBoltToLightening.keySet();
		for(String uin:uins) {
			Lightening lightening = myBoltToLightening.get(uin);
			// Sprites span 5% more than the box. With myHeight 400 and a body 200 high, ratio is
			// 2.1, and in 40% of layouts it drops by up to 0.5.
			float height = myHeight + 0.05f*myHeight;
			float ratio = height/lightening.getBody().getHeight();
			if (Math.random() < 0.4f) {
				ratio -= Math.random()/2;
			}
			
			lightening.setScaleX(ratio);
			lightening.setScaleY(ratio);
			// Raises the sprite by a tenth of its unscaled body height.
			lightening.setY(-0.1f*lightening.getBody().getHeight());
		}
    }

	final void preload() {
		// Loads the atlas only once, however often the content becomes visible.
		if(myPreloadTask != null) return;
		
		String path = getSkyModel().stageModel.clipDir + "/" + TEXTURE_PATH;
		myPreloadTask = new TextureAtlasLoadTask(stage.renderer, path);
		myPreloadTask.onFinishCallback = onPreloadFinish;
		myPreloadTask.start();
	}
	
	private Task.OnFinishListener onPreloadFinish = new Task.OnFinishListener() {
	
		@Override
		public void onFinish (TaskEvent e) {
			if (myPreloadTask.getError() == null) {
				myAtlas = myPreloadTask.getAtlas();
			} else {
				D.severe("LighteningBox texture load error...\n"+myPreloadTask.getError());
			}
		}
	};
	
}
