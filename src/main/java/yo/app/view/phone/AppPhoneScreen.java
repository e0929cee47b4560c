package yo.app.view.phone;

import rs.lib.D;
import rs.lib.controls.RsControl;
import rs.lib.display.DisplayUtil;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.Stage;

import yo.app.App;
import yo.app.model.AppModel;
import yo.app.view.AppView;
import yo.app.view.InspectorFolderController;
import yo.app.view.screen.AlarmPromptController;
import yo.app.view.screen.AppScreen;
import yo.app.view.screen.ForecastPanelController;
import yo.app.view.screen.HeaderController;
import yo.app.view.screen.InfoPanelController;
import yo.app.view.screen.LiveButtonController;
import yo.app.view.screen.RefreshSwitchController;
import yo.app.view.screen.TimeBarController;
import yo.app.view.screen.TimeIndicatorController;
import yo.host.model.options.Options;
import yo.host.model.options.OptionsDebug;
import yo.host.model.options.OptionsGeneral;
import yo.host.model.options.OptionsUi;
import yo.lib.YoLibrary;
import yo.lib.stage.YoStage;
import yo.lib.ui.TemperatureIndicator;
import yo.lib.ui.copyrightBar.CopyrightBar;
import yo.lib.ui.eventBox.EventBox;
import yo.lib.ui.inspector.InspectorFolder;
import yo.lib.ui.inspector.phone.PhoneInspector;

public class AppPhoneScreen extends AppScreen {
	
	public AppPhoneScreen(App app) {
		super(app);
	}

	@Override
	protected void doAfterPreload() {
		myHeaderController = new HeaderController(myApp);

		myForecastPanelController = new ForecastPanelController(myApp);

		myTimeBarController = new TimeBarController(myApp);

		myTimeIndicatorController = new TimeIndicatorController(this);

		myInspectorFolderController = new InspectorFolderController(this);

		myInfoPanelController = new InfoPanelController(this);
		
		myLiveButtonController = new LiveButtonController(this);
		
		myRefreshSwitchController = new RefreshSwitchController(this);
		
		myAlarmPromptController = new AlarmPromptController(this);
		
		// The time bar container is added first, and doLayout() later inserts the inspector folder
		// at its index, so the folder sits below the views added after it.
		myTimeBarContainer = new DisplayObjectContainer();
		getTopHud().addChild(myTimeBarContainer);
		getTopHud().addChild(myHeaderController.requestView());
		getTopHud().addChild(myForecastPanelController.requestView());
		getTopHud().addChild(myTimeBarController.requestView());
		getTopHud().addChild(myTimeIndicatorController.requestView());
		
		addChild(yostage);
		
		DisplayUtil.nest(this, getHud(), true);
		
		// The swipe page is 0 for a full HUD and 1 otherwise, matching the saved UI option.
		getTopHud().getSwipeController().setSelectedIndex(OptionsUi.isFullHud() ? 0 : 1);
		
		Options.geti().onChange.add(onOptionsChange);
		
	}
	
	@Override
	protected void doBeforeChildrenDispose() {
		// Controllers exist only after doAfterPreload(), so a null time bar controller means none
		// were created and none need disposing.
		if(myTimeBarController != null) {
			myHeaderController.dispose();
			myHeaderController = null;
			myForecastPanelController.dispose();
			myForecastPanelController = null;
			myTimeBarController.dispose();
			myTimeBarController = null;
		
			myTimeIndicatorController.dispose();
			myTimeIndicatorController = null;
			
			myInspectorFolderController.dispose();
			myInfoPanelController = null;
			
			myLiveButtonController.dispose();
			myLiveButtonController = null;
			
			Options.geti().onChange.remove(onOptionsChange);
		}
		super.doBeforeChildrenDispose();
	}
	


	/**
	 * Positions are accumulated in y from the top, while hudHeight tracks the lowest bottom edge
	 * reached, so later panels stack under whatever was placed before them.
	 */
	protected void doLayout() {

		AppModel appModel = myApp.getModel();
		AppView appView = myApp.getView();
		boolean isFullHud = OptionsUi.isFullHud();

		Stage stage = appView.getStage();
		float scale = stage.getUiManager().dpiScale;
		float w = this.getWidth();
		float h = this.getHeight();
		// A zero-sized screen cannot be laid out, so the method logs and returns before touching
		// any view.
		if (w == 0 || h == 0) {
			D.severe("AppPhoneScreenController.afterPreload(), stage.width=" + w + ", stage.height=" + h);
			return;
		}
		
		verticalGap = 4 * scale;
		horizontalGap = 4 * scale;
		float y = 0;
		float margin = 0;
		


		// dialog glass
		if (myDialogGlass.parent != null) {
			myDialogGlass.setWidth(this.getWidth());
			myDialogGlass.setHeight(this.getHeight());
		}

		// top and bottom HUD
		if (getHud().parent != null && getHud().isVisible()) {
			RsControl h1 = myHeaderController.requestView();
			boolean isShowHeader = this.stage.isPortraitOrientation() && OptionsUi.isComponentVisible("header");
			if (h1 != null) {
				h1.setVisible(isShowHeader);
			}
			if (isShowHeader) {
				h1.setX(margin);
				h1.setY((float) Math.floor(y + margin));
				// Header height is 112 dp scaled by the UI dpi scale, floored; for example, at
				// scale 2 it is 224 pixels.
				h1.setSize(w - margin * 2, (float) Math.floor(28 *4 * scale));
				y += h1.getHeight() + margin;
			}
			boolean isForecastVisible = OptionsUi.isComponentVisible("forecastPanel");
			RsControl fp = myForecastPanelController.requestView();
			if (fp != null) {
				fp.setVisible(isForecastVisible);
			}
			if (isForecastVisible) {
				myForecastPanelController.getView().setRoundTop(this.stage.isPortraitOrientation());
				fp.setWidth(w);
				fp.validate();
				fp.setX(margin);
				fp.setY((float) Math.floor(y));
				y += fp.getHeight() + margin;
			}
			boolean isTimeBarVisible = OptionsUi.isComponentVisible("timeBar") && this.stage.isPortraitOrientation();
			RsControl timeBar = myTimeBarController.requestView();
			if (timeBar != null) {
				timeBar.setVisible(isTimeBarVisible);
			}
			
			if (isTimeBarVisible) {
				timeBar.setWidth(w);
				timeBar.validate();
				timeBar.setX(margin);
				timeBar.setY((float) Math.floor(y));
				y += timeBar.getHeight();
			}
			
			// The y where the inspector folder starts becomes the top HUD's top height, separate
			// from its full height below.
			int folderY0 = (int)y;

			
			InspectorFolder oi = myInspectorFolderController.getView();
			// The inspector folder is created lazily on the first layout and inserted at the time
			// bar container's index in the top HUD.
			if(oi == null) {
				PhoneInspector inspector = new PhoneInspector(appModel.getMomentModel()); 
				inspector.setInteractive(true);
				TemperatureIndicator temperatureIndicator = new TemperatureIndicator(appModel.getMomentModel());
				oi = myInspectorFolderController.createView(inspector, temperatureIndicator);
				int dstIndex = getTopHud().children.indexOf(this.myTimeBarContainer);
				getTopHud().addChildAt(oi, dstIndex);
			}
			
			// An earlier resize is passed on to the folder so it can react to the rotation before
			// it is measured.
			if(myWasResized) {
				oi.wasRotated();
			}
			
			if(oi != null) {
				oi.setVisible(true);
			}
			
			
			// The inspector is interactive only after the tutorial, and in a full HUD only in
			// portrait.
			boolean isInspectorInteractive = OptionsGeneral.isTutorialComplete() && (!isFullHud || this.stage.isPortraitOrientation());
			myInspectorFolderController.getView().setInteractive(isInspectorInteractive);
			
			boolean isTemperatureExpandable = this.stage.isPortraitOrientation() && isFullHud;
			TemperatureIndicator tic = myInspectorFolderController.getTemperatureIndicator();
			tic.setExpandable(isTemperatureExpandable);
			tic.validate();
			
			oi.setWidth(w);
			oi.setStageHorizontalMargin((int)horizontalGap);
			oi.validate();
			oi.setX(0);
			oi.setY(y + verticalGap);
			float folderBottom = oi.getY() + oi.getHeight();
			// a closed folder does not add to the top HUD height
			float topHudHeight = folderBottom;
			if(!oi.isOpen()) {
				topHudHeight = y;
			}
			
			getTopHud().setSize(this.getWidth(), topHudHeight);
			getTopHud().setTopHeight(folderY0);

			float hudHeight = (int)folderBottom;
			// When the folder is open, the content below it starts one gap under the folder's
			// bottom edge.
			int nextY = (int)(folderBottom + verticalGap);
			float timeIndicatorY = y + verticalGap;
			float x = horizontalGap;
			
			RsControl ti = myTimeIndicatorController.requestView();
			if(ti != null) {
				ti.setVisible(true);
			}
			ti.validate();
			
			int contentBottom = (int)folderBottom;
			// With the folder closed, the time indicator's bottom decides where the next content
			// goes and may raise the HUD height.
			if(!oi.isOpen()) {
				contentBottom = (int)(ti.getHeight() + timeIndicatorY);
				if(contentBottom > hudHeight) {
					hudHeight = contentBottom;
				}
			}
			
			// In a full HUD with an open folder, the time indicator is hidden by placing it one
			// width to the left of the screen, and nextY stays below the folder.
			if(isFullHud && oi.isOpen()) {
				// move the time indicator out of sight
				x = -ti.getWidth();
			}
			else {
				nextY = (int)(contentBottom + verticalGap);
			}

			ti.setX( (int)x );
			ti.setY( (int) timeIndicatorY);
			
			RsControl rs = myRefreshSwitchController.requestView();
			boolean isRefreshSwitchVisible = myRefreshSwitchController.isVisible();
			if(isRefreshSwitchVisible && rs.parent == null) {
				getTopHud().addChild(rs);
			}
			
			float midX = w * 0.5f;
			// The refresh switch is anchored at the horizontal centre and at the top HUD's bottom
			// edge.
			myRefreshSwitchController.setBaseLocation((int)midX, (int)topHudHeight);
			
			x = (float)Math.floor(horizontalGap);
			
			RsControl ll = myLiveButtonController.getView();
			boolean isLiveButtonVisible = myLiveButtonController.isVisible();
			// A newly added live button starts fully off-screen to the left, at minus its width,
			// and its controller then gets the on-screen x.
			if(isLiveButtonVisible && ll.parent == null) {
				getTopHud().addChild(ll);
				ll.validate();
				ll.setX(-ll.getWidth());
			}
			
			if (isLiveButtonVisible) {
				myLiveButtonController.setVisibleX((int)x);
				int lly = nextY;
				ll.validate();
				ll.setY(lly);
				int llBottom = (int)(lly + ll.getHeight() + verticalGap);
				if(llBottom > hudHeight) {
					hudHeight = llBottom;
				}
			}


			RsControl ip = myInfoPanelController.view;
			
			// If the info panel is absent or hidden, y stays at hudHeight so the debug panel and
			// alarm prompt are placed below the HUD.
			y = hudHeight;
			if(ip != null) {
				
				if (ip.parent == null) {
					this.getTopHud().addChild(ip);
				}
				if (ip.isVisible()) {
					ip.validate();
					ip.setX((int)(w * 0.5f - ip.getWidth() * 0.5f));
					ip.setY((int)(hudHeight + verticalGap));
					y = ip.getY() + ip.getHeight();
					if(y > hudHeight) {
						hudHeight = y;
					}
				}
			}
			
			RsControl dp = myDebugPanelController.getView();
			if(dp != null) {
				if(dp.isVisible()) {
					dp.setX(0);
					dp.setY(y);
					y += dp.getHeight() + verticalGap;
				}
			}

			this.getHud().setSize(w, hudHeight);
		}

		// copyright
		boolean isCopyrightBarVisible = this.stage.isPortraitOrientation() && !OptionsGeneral.isImmersiveModeEnabled() && !OptionsDebug.isCopyrightBarHidden();
		RsControl cb = myCopyrightBar;
		if (isCopyrightBarVisible && cb == null) {
			myCopyrightBar = new CopyrightBar(appModel.getLocation());
			
			cb = myCopyrightBar; 
			cb.setHeight(44 * scale);
			
			this.addChildAt(cb, 0);
		}
		if (cb != null) {
			cb.setVisible(isCopyrightBarVisible);
		}
		float aboveBorderY = 0;
		if (isCopyrightBarVisible) {
			float tx = margin;
			cb.setWidth(w - margin * 2);
			cb.validate();
			float copyrightBarY = (float) (Math.floor(h - cb.getHeight()));
			cb.setX(tx);
			cb.setY(copyrightBarY);
			aboveBorderY = margin + cb.getHeight();
		}

		// alarm prompt
		
		
		RsControl alarmPromptView = myAlarmPromptController.getView();
		if (alarmPromptView != null) {
			if(alarmPromptView.isVisible()) {
				if (alarmPromptView.parent == null) {
					this.getHud().addChild(alarmPromptView);
				}
				if (alarmPromptView.isVisible()) {
					alarmPromptView.validate();
					float ax = ((int)(w * 0.5f - alarmPromptView.getWidth() * 0.5f));
					float ay0 = y;
					float ay1 = y;
					float ay2 = h - aboveBorderY;
					// Places the prompt a quarter of the way down the free space between y and the
					// bottom area. Example: y=300, h=1000, aboveBorderY=44 and prompt height 200
					// give (1000-44-300-200)/4+300 = 414, never less than y plus one gap.
					float ay = (ay2 - ay1 - alarmPromptView.getHeight()) * 1;
					ay = ay * 1f/4f + ay1;
					float ayMin = ay0 + verticalGap;
					if (ay <= ayMin) {
						ay = ayMin;
					}
					alarmPromptView.setX(ax);
					alarmPromptView.setY((int)ay);
				}
			}
			else {
				// A hidden alarm prompt is removed from its parent instead of just being left
				// hidden.
				if (alarmPromptView.parent != null) {
					alarmPromptView.parent.removeChild(alarmPromptView);
				}
			}
		}

		
		EventBox eb = this.myEventBox;
		boolean isEventBoxVisible = true;
		if (isEventBoxVisible && eb == null) {
			eb = new EventBox(this.stage, YoLibrary.getThreadInstance().uiAtlas, appModel.getMomentModel());
			this.myEventBox = eb;
			this.addChild(eb);
		}
		if (eb != null) {
			eb.setVisible(isEventBoxVisible);
		}
		
		if (isEventBoxVisible && eb != null) {
			eb.validate();

			eb.setX(margin);
			// The event box sits directly above the reserved bottom area.
			eb.setY(0 + h - aboveBorderY - eb.getHeight());
		}
		
		

		YoStage yostage = appView.screen.yostage;
		// In portrait the sky starts 250 units down from the top; in landscape it starts at 0.
		yostage.getStageModel().getSkyModel().setTopY(this.stage.isPortraitOrientation() ? 250 : 0);

		int mainGroupHeight = (int)(stage.getHeight() - 0 - aboveBorderY);
		yostage.setBounds(0, 0, this.getWidth(), mainGroupHeight);
		
	}
	
	@Override
	protected void doSetUiEnabled(boolean isEnabled) {
	}

	private EventListener onOptionsChange = new EventListener() {
		
		@Override
		public void onEvent(Event e) {
			Options.OnChangeData od = (Options.OnChangeData)e.data;
			String id = od.getId();
			
			// Only a change to the UI layout config option invalidates the time indicator's
			// layout.
			if(id == Options.P_UI_LAYOUT_CONFIG) {
				myTimeIndicatorController.invalidateLayout();
			}
			
		}
	};

	public HeaderController getHeaderController() {
		return myHeaderController;
	}

}
