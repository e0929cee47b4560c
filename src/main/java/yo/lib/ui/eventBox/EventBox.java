package yo.lib.ui.eventBox;

import rs.lib.pixi.Stage;
import rs.lib.texture.TextureAtlas;

import yo.lib.model.location.moment.MomentModel;
import yo.lib.ui.SizedControl;

/**
 * The box above the bottom of the screen telling the events of the moment's day.
 */
public class EventBox extends SizedControl {
	public EventBox(Stage stage, TextureAtlas uiAtlas, MomentModel model) {
		super("eventBox", 200, 40);
	}
}
