package yo.app.view.screen;

import java.util.ArrayList;

import rs.lib.D;
import rs.lib.controls.RsControl;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.DisplayObjectContainer;

import yo.app.App;
import yo.app.view.InspectorFolderController;
import yo.lib.stage.YoStage;
import yo.lib.ui.copyrightBar.CopyrightBar;
import yo.lib.ui.eventBox.EventBox;

/**
 * The app's screen on the stage: the yostage under the HUD, which holds the top HUD; the dialog
 * glass, shown under a dialog; the debug panel. A subclass makes its controllers in
 * doAfterPreload and places their views in doLayout, which invalidate runs again.
 */
public abstract class AppScreen extends RsControl {
	public YoStage yostage;

	protected App myApp;
	protected float verticalGap;
	protected float horizontalGap;
	/**
	 * True from a change of size until the layout that follows it.
	 */
	protected boolean myWasResized = false;
	protected RsControl myDialogGlass = new RsControl();
	protected DebugPanelController myDebugPanelController = new DebugPanelController();
	protected CopyrightBar myCopyrightBar;
	protected EventBox myEventBox;
	protected DisplayObjectContainer myTimeBarContainer;
	protected HeaderController myHeaderController;
	protected ForecastPanelController myForecastPanelController;
	protected TimeBarController myTimeBarController;
	protected TimeIndicatorController myTimeIndicatorController;
	protected InspectorFolderController myInspectorFolderController;
	protected InfoPanelController myInfoPanelController;
	protected LiveButtonController myLiveButtonController;
	protected RefreshSwitchController myRefreshSwitchController;
	protected AlarmPromptController myAlarmPromptController;

	private RsControl myHud = new RsControl();
	private TopHud myTopHud = new TopHud();

	public AppScreen(App app) {
		myApp = app;
		name = "screen";
		myHud.name = "hud";
		myHud.addChild(myTopHud);
	}

	public void afterPreload() {
		doAfterPreload();
	}

	protected abstract void doAfterPreload();

	protected abstract void doSetUiEnabled(boolean isEnabled);

	protected void doBeforeChildrenDispose() {
	}

	@Override
	protected void doDispose() {
		doBeforeChildrenDispose();
		for (DisplayObject child : new ArrayList<DisplayObject>(children)) child.dispose();
	}

	@Override
	public void setSize(float width, float height) {
		myWasResized = myWasResized || width != myWidth || height != myHeight;
		super.setSize(width, height);
	}

	/**
	 * Lays the screen out again at once.
	 */
	@Override
	public void invalidate() {
		super.invalidate();
		validate();
		myWasResized = false;
	}

	public RsControl getHud() {
		return myHud;
	}

	public TopHud getTopHud() {
		return myTopHud;
	}

	/**
	 * The top of the HUD, which the user swipes between its pages: page 0 shows it whole, page 1
	 * slides it up by its top height, leaving what lies below that (the inspector folder).
	 */
	public static class TopHud extends RsControl {
		private SwipeController mySwipeController = new SwipeController();
		private int myTopHeight = 0;

		TopHud() {
			name = "topHud";
		}

		public SwipeController getSwipeController() {
			return mySwipeController;
		}

		public void setTopHeight(int height) {
			myTopHeight = height;
			reflectPage();
		}

		private void reflectPage() {
			setY(mySwipeController.mySelectedIndex == 1 ? -myTopHeight : 0);
		}

		public class SwipeController {
			private int mySelectedIndex = 0;

			public void setSelectedIndex(int index) {
				mySelectedIndex = index;
				reflectPage();
			}
		}
	}

	/**
	 * The debug panel shows in debug builds only.
	 */
	public static class DebugPanelController {
		private RsControl myView = D.debug ? new RsControl() : null;

		public RsControl getView() {
			return myView;
		}
	}
}
