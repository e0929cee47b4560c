package yo.app.view;

import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.pixi.Stage;

import yo.lib.stage.model.YoStageModel;

/**
 * Switches the stage between its day and night UI schemes as the stage model's light crosses half;
 * the scheme is the stage's background colour.
 */
public class UiSchemeController {
	private static final int DAY_COLOR = 0x117eb1;
	private static final int NIGHT_COLOR = 0x0b1a2e;

	private Stage myStage;
	private YoStageModel myModel;
	private Boolean myIsNight;

	private EventListener onModelChange = new EventListener() {
		@Override
		public void onEvent(Event e) {
			reflect();
		}
	};

	public UiSchemeController(Stage stage, YoStageModel model) {
		myStage = stage;
		myModel = model;
	}

	public void start() {
		myModel.onChange.add(onModelChange);
		reflect();
	}

	public void dispose() {
		myModel.onChange.remove(onModelChange);
	}

	private void reflect() {
		boolean isNight = myModel.light.findAmbientLightLuminance() < 0.5f;
		if (myIsNight != null && myIsNight == isNight) return;
		myIsNight = isNight;
		myStage.setBackgroundColor(isNight ? NIGHT_COLOR : DAY_COLOR);
	}
}
