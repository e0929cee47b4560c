package yo.lib.ui.screen.wait;

import rs.lib.controls.RsControl;
import rs.lib.pixi.FontStyle;

/**
 * Covers the stage while the program waits, showing one page, such as the progress page, over its
 * whole size. The theme gives it the font styles its pages write with.
 */
public class WaitScreen extends RsControl {
	/**
	 * Told when the screen has faded in or out.
	 */
	public interface FinishCallback {
		void onFinish(boolean isCancelled);
	}

	public FontStyle mediumFontStyle;
	public FontStyle smallFontStyle;
	public FontStyle temperatureFontStyle;

	private ProgressWaitPage myProgressPage;
	private RsControl myPage;

	public WaitScreen() {
		name = "waitScreen";
	}

	public ProgressWaitPage requestProgressPage() {
		if (myProgressPage == null) myProgressPage = new ProgressWaitPage();
		return myProgressPage;
	}

	/**
	 * Null until requested.
	 */
	public ProgressWaitPage getProgressPage() {
		return myProgressPage;
	}

	public void setPage(RsControl page) {
		if (myPage != null) removeChild(myPage);
		myPage = page;
		if (page != null) addChild(page);
		invalidate();
		validate();
	}

	@Override
	protected void doLayout() {
		if (myPage == null) return;
		myPage.setSize(myWidth, myHeight);
		myPage.validate();
	}
}
