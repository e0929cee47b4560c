package yo.lib.stage.sky.clouds;

import yo.lib.stage.model.YoStageModel;
import yo.lib.stage.sky.Sky;
import yo.lib.stage.sky.SkyPartBox;
import yo.lib.stage.sky.clouds.classicCloudField.ClassicCloudField;

/**
 * The cumulus clouds, shown while their content is visible; Amelie visits them from time to time
 * while the stage plays.
 */
public class CumulusCloudsBox extends SkyPartBox {
	private ClassicCloudField myField = new ClassicCloudField();
	private AmelieController myAmelieController;

	public CumulusCloudsBox(Sky sky) {
		super(sky);
		myField.setVisible(false);
		addChild(myField);
		myAmelieController = new AmelieController(this);
	}

	@Override
	protected void doDispose() {
		super.doDispose();
		myAmelieController.setPlay(false);
		myAmelieController.dispose();
		myField.dispose();
	}

	@Override
	protected void doContentVisible(boolean visible) {
		myField.setVisible(visible);
		myAmelieController.setEnabled(visible);
	}

	@Override
	protected void doLayout() {
		myField.setSize(myWidth, myHeight);
	}

	public void setPlay(boolean value) {
		myAmelieController.setPlay(value);
	}

	/**
	 * Only the clouds shown get her.
	 */
	public void spawnAmelieInAll() {
		if (isContentVisible()) myAmelieController.spawnInAll();
	}

	public ClassicCloudField getField() {
		return myField;
	}

	public YoStageModel getStageModel() {
		return getSkyModel().stageModel;
	}
}
