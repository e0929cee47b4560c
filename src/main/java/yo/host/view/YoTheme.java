package yo.host.view;

import rs.lib.controls.Theme;
import rs.lib.controls.UiManager;
import rs.lib.pixi.FontStyle;

/**
 * The program's look on the stage: the font styles its screens write with.
 */
public class YoTheme extends Theme {
	private FontStyle myMediumFontStyle = new FontStyle();
	private FontStyle mySmallFontStyle = new FontStyle();
	private FontStyle myTemperatureFontStyle = new FontStyle();

	public YoTheme(UiManager manager) {
	}

	public FontStyle getMediumFontStyle() {
		return myMediumFontStyle;
	}

	public FontStyle getSmallFontStyle() {
		return mySmallFontStyle;
	}

	public FontStyle getTemperatureFontStyle() {
		return myTemperatureFontStyle;
	}
}
