/*
 * Passes a popup window's elevation straight to the platform PopupWindow call.
 */
package rs.lib.ui;

import android.widget.PopupWindow;

public class RsUiUtil {
	public static void setElevation(PopupWindow window, float elevation) {
		window.setElevation(elevation);
	}
}
