package yo.app.view.screen;

/**
 * The prompt to set an alarm clock; nothing prompts in this build, so it has no view.
 */
public class AlarmPromptController extends HudController {
	public AlarmPromptController(AppScreen screen) {
	}
}
