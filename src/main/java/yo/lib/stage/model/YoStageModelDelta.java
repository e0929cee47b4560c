package yo.lib.stage.model;

/**
 * What a YoStageModel change touched; it is the data of the model's onChange event.
 */
public class YoStageModelDelta {
	/**
	 * Anything may have changed: the moment model (location, time, weather, sun) was updated.
	 */
	public boolean all = false;
	/**
	 * The ambient light changed.
	 */
	public boolean light = false;
}
