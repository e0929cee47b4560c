package rs.lib.controls;

import rs.lib.DeviceProfile;

/**
 * The stage's UI settings: the scale of the UI DPI chosen and the theme.
 */
public class UiManager {
	public float dpiScale = 1;
	public Theme theme;

	public void setDpi(int dpiId) {
		dpiScale = DeviceProfile.getScaleForDpiId(dpiId);
	}
}
