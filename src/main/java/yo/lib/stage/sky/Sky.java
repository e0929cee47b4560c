package yo.lib.stage.sky;

import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.util.RsUtil;

import yo.lib.model.weather.model.Weather;
import yo.lib.stage.model.SkyModel;
import yo.lib.stage.sky.clouds.CumulusCloudsBox;
import yo.lib.stage.sky.lightening.LighteningBox;

/**
 * The sky behind the landscape: the lightning, shown while the weather has thunder, and in front
 * of it the cumulus clouds, shown under fair, partly cloudy or mostly cloudy skies.
 */
public class Sky extends DisplayObjectContainer {
	private SkyModel myModel;
	private LighteningBox myLighteningBox;
	private CumulusCloudsBox myCloudsBox;

	private EventListener onStageModelChange = new EventListener() {
		@Override
		public void onEvent(Event e) {
			update();
		}
	};

	public Sky(SkyModel model) {
		myModel = model;
		myLighteningBox = new LighteningBox(this);
		addChild(myLighteningBox);
		myCloudsBox = new CumulusCloudsBox(this);
		addChild(myCloudsBox);
		model.stageModel.onChange.add(onStageModelChange);
		update();
	}

	@Override
	protected void doDispose() {
		myModel.stageModel.onChange.remove(onStageModelChange);
		myLighteningBox.dispose();
		myCloudsBox.dispose();
	}

	public SkyModel getSkyModel() {
		return myModel;
	}

	private void update() {
		Weather weather = myModel.stageModel.momentModel.weather;
		myLighteningBox.setContentVisible(weather.sky.thunder);
		String clouds = weather.sky.clouds.getValue();
		myCloudsBox.setContentVisible(RsUtil.equal(clouds, "fair") || RsUtil.equal(clouds, "partlyCloudy") || RsUtil.equal(clouds, "mostlyCloudy"));
	}

	/**
	 * The boxes span the stage from the sky model's top down.
	 */
	public void setSize(float width, float height) {
		myWidth = width;
		myHeight = height;
		float top = myModel.getTopY();
		myLighteningBox.setY(top);
		myLighteningBox.setSize(width, height - top);
		myCloudsBox.setY(top);
		myCloudsBox.setSize(width, height - top);
	}

	public void setPlay(boolean value) {
		myCloudsBox.setPlay(value);
	}

	/**
	 * "amelie" shows Amelie on every cloud.
	 */
	public void specialEvent(String name) {
		if (RsUtil.equal(name, "amelie")) myCloudsBox.spawnAmelieInAll();
	}
}
