package yo.lib.stage.model;

/**
 * The sky's part of the stage model.
 */
public class SkyModel {
	public final YoStageModel stageModel;

	private float myTopY = 0;

	SkyModel(YoStageModel stageModel) {
		this.stageModel = stageModel;
	}

	/**
	 * Where the sky begins in the stage, below what the screen puts over its top; it takes effect
	 * at the stage's next setBounds.
	 */
	public void setTopY(float y) {
		myTopY = y;
	}

	public float getTopY() {
		return myTopY;
	}
}
