package yo.lib.stage.model;

import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.event.Signal;
import rs.lib.sound.RsSoundManager;
import rs.lib.time.Moment;
import rs.lib.time.Ticker;

import yo.lib.model.location.moment.MomentModel;
import yo.lib.stage.util.DynamicWindModel;

/**
 * What the stage shows, taken from the moment model: the light, the wind, the thunder, the sky.
 * Each moment model update is passed on as onChange, its data a YoStageModelDelta. The ticker,
 * the thunder and the dynamic wind run while the stage plays.
 */
public class YoStageModel {
	public final MomentModel momentModel;
	public final Moment moment;
	public final RsSoundManager soundManager;
	/**
	 * Frame ticks while the stage plays, each carrying the ms passed as a Float.
	 */
	public final Ticker ticker = new Ticker();
	public final Light light = new Light();
	public final ThunderModel thunder;
	public final DynamicWindModel dynamicWind;
	public Signal onChange = new Signal();
	/**
	 * The program showing the stage: App hands its role on (4 opens no alarm clock on a tap).
	 */
	public int appRole = 0;
	/**
	 * The folder under assets holding the stage's art.
	 */
	public String clipDir = "clip";

	private SkyModel mySkyModel = new SkyModel(this);
	private boolean myIsPlay = false;
	private float myLuminance;

	private EventListener onMomentModelChange = new EventListener() {
		@Override
		public void onEvent(Event e) {
			update();
		}
	};

	/**
	 * soundManager may be null: the stage is then silent and has no thunder.
	 */
	public YoStageModel(MomentModel momentModel, RsSoundManager soundManager) {
		this.momentModel = momentModel;
		this.soundManager = soundManager;
		moment = momentModel.moment;
		thunder = new ThunderModel(this);
		thunder.setThunder(momentModel.weather.sky.thunder);
		myLuminance = light.findAmbientLightLuminance();
		momentModel.onChange.add(onMomentModelChange);
		dynamicWind = new DynamicWindModel();
		dynamicWind.setStageModel(this);
	}

	public void dispose() {
		setPlay(false);
		momentModel.onChange.remove(onMomentModelChange);
		dynamicWind.dispose();
		thunder.dispose();
	}

	final void update() {
		thunder.setThunder(momentModel.weather.sky.thunder);
		YoStageModelDelta delta = new YoStageModelDelta();
		delta.all = true;
		float luminance = light.findAmbientLightLuminance();
		delta.light = luminance != myLuminance;
		myLuminance = luminance;
		onChange.dispatch(new Event("change", delta));
	}

	public void setPlay(boolean value) {
		if (myIsPlay == value) return;
		myIsPlay = value;
		if (value) {
			ticker.start();
		} else {
			ticker.stop();
		}
		thunder.setPlay(value);
		dynamicWind.setPlay(value);
	}

	public boolean isPlay() {
		return myIsPlay;
	}

	public SkyModel getSkyModel() {
		return mySkyModel;
	}

	/**
	 * Metres per second along the screen, positive to the right; NaN while the wind is unknown.
	 * The weather gives no direction, so the wind blows to the right.
	 */
	public float getWindSpeed2d() {
		return momentModel.weather.wind.speed.getValue();
	}

	public void findColorTransform(float[] ct, float z) {
		findColorTransform(ct, z, null);
	}

	/**
	 * Writes into ct the colour transform for a thing z metres away: the dark dims its colours
	 * down to 30%, except on the "light" layer, which holds what glows (lamps, lit windows). There
	 * is no haze, so z does not change it.
	 */
	public void findColorTransform(float[] ct, float z, String layer) {
		float k = "light".equals(layer) ? 1 : 0.3f + 0.7f * light.findAmbientLightLuminance();
		ct[0] = ct[1] = ct[2] = k;
		ct[3] = 1;
		ct[4] = ct[5] = ct[6] = ct[7] = 0;
	}

	public class Light {
		/**
		 * 1 in daylight, 0 at night: it follows the sun from 6 degrees below the horizon (0) to 6
		 * above (1), so it is 0.5 at sunrise and sunset. Daylight while the sun's place is unknown.
		 */
		public float findAmbientLightLuminance() {
			double elevation = momentModel.astro.sunMoonState.sunPosition.elevation;
			if (Double.isNaN(elevation)) return 1;
			return (float) Math.max(0, Math.min(1, (elevation + 6) / 12));
		}
	}
}
