/*
 * Builds and shows the app's overflow popup menu and dispatches taps on its rows. open rebuilds
 * the item list, inflates a ListView backed by MyListAdapter and sizes it to the widest row. It
 * then shows a PopupWindow near the top right of the main content, bracketed by the app's
 * beforeNativeUiOpen and afterNativeUiClosed calls. The click listener maps each row's id to an
 * AppActivity action and then dismisses the popup. myItems is shared by the adapter and the click
 * listener, which both index it by list position, and dispose must be called to undo the
 * constructor's subscription.
 */
package yo.app.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import rs.lib.D;
import rs.lib.RsSystemContext;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.locale.RsLocale;
import rs.lib.ui.RsUiUtil;
import rs.lib.util.RsAndroidUtil;

import yo.app.App;
import yo.app.R;
import yo.host.Host;
import yo.host.model.HostModel;
import yo.host.model.Version;
import yo.host.ui.FiveStarDialogController;

@SuppressLint("RtlHardcoded") 
public class OverflowMenuController {
	/**
	 * Action ids, compared against Item.id in the click listener and returned by the adapter as
	 * row ids.
	 */
	public static final int ID_SETTINGS = 1;
	public static final int ID_SHARE = 2;
	public static final int ID_ADD_LOCATION = 3;
	public static final int ID_UPDATE_WEATHER = 4;
	public static final int ID_WALLPAPER_PICKER = 5;
	public static final int ID_LOCATION_PROPERTIES = 7;
	public static final int ID_RATE = 10;
	public static final int ID_REPORT_ISSUE = 11;
	private static final int ID_MAP = 12;
	private static final int ID_SKY_ERASER = 13;
	public static final int ID_TEST = 102;
	/**
	 * Row types, used both as Item.type and as adapter view types, so they must stay between 0 and
	 * getViewTypeCount minus one.
	 */
	public static final int TYPE_LABEL = 0;
	public static final int TYPE_SEPARATOR = 1;
	private ListView myList;
	ArrayList<Item> myItems;
	AppActivity myAppActivity;
	PopupWindow myPopupWindow;
	private AdapterView.OnItemClickListener onListItemClick = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View v, int position, long platformId) {
			App app = myAppActivity.getApp();
		    // A screen view hit is sent on every tap, including taps on separator rows, before the
		    // row type is checked.
		    Tracker t = Host.geti().getTracker();
	    	t.setScreenName("App");
	    	t.send(new HitBuilders.ScreenViewBuilder().build());
			Item item = myItems.get(position);
			if (item.type == TYPE_SEPARATOR) return;
			int id = item.id;
			// The map, sky eraser and settings checks are separate ifs ahead of the else-if chain;
			// because the ids are distinct, only one branch matches per tap.
			if (id == ID_MAP) {
				myAppActivity.openMapActivity();
			}			
			if (id == ID_SKY_ERASER) {
				myAppActivity.openSkyEraser();
			}			
			if (id == ID_SETTINGS) {
				myAppActivity.openOptionsActivity();
			}
			if (id == ID_SHARE) {
				t.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("share").build());
				myAppActivity.shareWithPermission();
			} else if (id == ID_ADD_LOCATION) {
				myAppActivity.openLocationOrganizer();
			} else if (id == ID_UPDATE_WEATHER) {
				t.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("updateWeather").setLabel("overflow").build());
				app.updateWeather();
			} else if (id == ID_LOCATION_PROPERTIES) {
				t.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("locationProperties").setLabel("overflow").build());
				myAppActivity.openLocationProperties();
			} else if (id == ID_WALLPAPER_PICKER) {
				t.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("openWallpaper").build());
				openWallpaperPickerJellyBean();
			} else if (id == ID_RATE) {
			    t.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("rateOverflow").build());
				// When STAR_TRICK is off, the store page opens and this return skips the
				// dismissPopup call at the end of the method.
				if (!FiveStarDialogController.STAR_TRICK) {
					myAppActivity.openStoreRatePage();
					return;
				}
				myAppActivity.getFiveStarDialogController().show(true);
			} else if (id == ID_REPORT_ISSUE) {
			    t.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("reportIssue").build());
				myAppActivity.sendSupportEmail();
			}
			if (id == ID_TEST) {
				myAppActivity.test();
			}
			dismissPopup();
		}
	};

	/**
	 * A configuration change such as rotation closes the popup; it comes back only through another
	 * open call.
	 */
	private EventListener onConfigurationChanged = new EventListener() {
		@Override
		public void onEvent(Event event) {
			dismissPopup();
		}
	};
	
	int myLastOrientation = Configuration.ORIENTATION_UNDEFINED;
	
	public OverflowMenuController(AppActivity a) {
		myAppActivity = a;
		// Only dispose undoes this registration; until then the activity's event holds a reference
		// to this controller.
		myAppActivity.onConfigurationChanged.add(onConfigurationChanged);
	}
	
	public void dispose() {
		myAppActivity.onConfigurationChanged.remove(onConfigurationChanged);
	}
	
	public void open() {
		// The item list is rebuilt before the already-open check, so a second open call replaces
		// myItems even though it shows nothing new.
		updateItems();
		
		if (myPopupWindow != null) {
			D.severeStackTrace("Popup menu is already open");
			return;
		}
		
		// Throws when called off the main thread controller's thread, since Android views and
		// popups must be created on the UI thread.
		if (Thread.currentThread() != RsSystemContext.geti().mainThreadController.getThread()) throw new RuntimeException("Not main thread");
		
		Context context = myAppActivity.getBaseContext();
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = layoutInflater.inflate(R.layout.overflow_menu_layout, null);
		myList = (ListView)popupView.findViewById(R.id.overflow_menu_list);
        MyListAdapter adapter = new MyListAdapter();
        myList.setAdapter(adapter);
        myList.setOnItemClickListener(onListItemClick);
        
        // Pads the widest measured row by 5 percent. A widest row of 400 px gives the list a width
        // of 420 once the float product is truncated back to int.
        int width = getWidestView(myAppActivity, adapter);
        ViewGroup.LayoutParams lp = myList.getLayoutParams();
        width *= 1.05f;
        lp.width = width;

		myPopupWindow = new PopupWindow(myAppActivity);

		myPopupWindow.setContentView(popupView);
		// These fixed sizes are replaced by the WRAP_CONTENT measure specs set through
		// setWindowLayoutMode below, so the window wraps the list.
		myPopupWindow.setWidth(500);
		myPopupWindow.setHeight(500);
		myPopupWindow.setFocusable(true);
		Resources r = myAppActivity.getResources();  
		myPopupWindow.setBackgroundDrawable(r.getDrawable(R.drawable.overflow_rect));
		myPopupWindow.setOutsideTouchable(true);
		RsUiUtil.setElevation(myPopupWindow, 8f);
		
		myPopupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		myPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// Clearing the field here covers dismissals by outside touch or back press, which
				// do not go through dismissPopup, and lets open show the menu again.
				// afterNativeUiClosed pairs with the beforeNativeUiOpen call made just before
				// showing.
				myPopupWindow = null;
				myAppActivity.getApp().afterNativeUiClosed();
			}
			
		});
		
		View parentView = myAppActivity.findViewById(R.id.main_content);
		
		float dpiScale = myAppActivity.getApp().getView().getStage().getUiManager().dpiScale;
		
		myPopupWindow.setAnimationStyle(R.style.PopupAnimation);
		myAppActivity.getApp().beforeNativeUiOpen();
		// The offsets are 8 density-scaled pixels from the top right corner of main_content; with
		// a dpiScale of 2 that is 16 px each way.
		myPopupWindow.showAtLocation(parentView, Gravity.TOP | Gravity.RIGHT,  (int)(8*dpiScale), (int)(8*dpiScale));

	}

    private void updateItems() {
        myItems = new ArrayList<Item>();
		myItems.add(new Item(ID_UPDATE_WEATHER, R.drawable.ic_refresh_grey600_24dp, RsLocale.get("Update Weather")));
		myItems.add(new Item(ID_LOCATION_PROPERTIES, R.drawable.ic_crosshairs_grey600_24dp, RsLocale.get("Location Properties")));
		myItems.add(new Item(ID_ADD_LOCATION, R.drawable.ic_add_location_grey600_24dp, RsLocale.get("Add Location")));
		// When RsLocale returns "Options" unchanged, the label Settings is shown instead; any
		// other translation is kept.
		String title = RsLocale.get("Options");
		if (title.equals("Options")) {
			title = "Settings";
		}
		myItems.add(new Item(ID_SETTINGS, R.drawable.ic_settings_grey600_24dp, title));
		myItems.add(new Item(ID_SHARE, R.drawable.ic_share_grey600_24dp, RsLocale.get("Share")));

		// The wallpaper item needs API 16 or later and a non-Amazon store. It appears only when
		// the current live wallpaper is not yo.wallpaper.Wallpaper and some activity can handle
		// the change-live-wallpaper intent for that component.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Version.STORE != HostModel.Store.AMAZON) {
			boolean ourWallpaper = false;
			WallpaperManager wallpaperManager = WallpaperManager.getInstance(myAppActivity); 
			if (wallpaperManager != null) {
				WallpaperInfo info = wallpaperManager.getWallpaperInfo();
				if (info != null) {
					ourWallpaper = "yo.wallpaper.Wallpaper".equals(info.getServiceName());
				}
				ComponentName component = new ComponentName(myAppActivity.getPackageName(), "yo.wallpaper.Wallpaper");
				Intent tmpIntent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
				tmpIntent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, component);
				boolean callable = RsAndroidUtil.isCallable(myAppActivity, tmpIntent);
				if (!ourWallpaper && callable) {
					myItems.add(new Item(ID_WALLPAPER_PICKER, R.drawable.ic_now_wallpaper_grey600_24dp, RsLocale.get("Set As Wallpaper")));
				}
			}
		}
		
		if (!HostModel.AVOID_STORE_LINKING) {
			String s = RsLocale.get("Rate YoWindow");
			myItems.add(new Item(ID_RATE, R.drawable.ic_favorite_outline_grey600_24dp, s));
		}
        
		myItems.add(new Item(ID_REPORT_ISSUE, R.drawable.ic_send_grey600_24dp, RsLocale.get("Report issue")));

		// Debug-only rows pass an icon of -1, which getView treats as no icon to set.
		if (D.debug) myItems.add(new Item(ID_TEST, -1, "Test"));

		if (D.debug) myItems.add(new Item(ID_MAP, -1, RsLocale.get("Show radar")));

		if (D.debug) myItems.add(new Item(ID_SKY_ERASER, -1, RsLocale.get("Sky Eraser")));
    }
	
	/**
	 * Builds the same intent that updateItems checked with isCallable and starts it with request
	 * code 7.
	 */
	@TargetApi(16) final void openWallpaperPickerJellyBean() {
		ComponentName component = new ComponentName(myAppActivity.getPackageName(), "yo.wallpaper.Wallpaper");
		Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
		intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, component);
		myAppActivity.startActivityForResult(intent, 7);
	}

	private void visitUrl(String url) {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		try {
			myAppActivity.startActivity(i);
		}
		catch (ActivityNotFoundException e) {
			// Shows a short localized error toast instead of throwing when no installed activity
			// can view the URL.
			Toast.makeText(myAppActivity, RsLocale.get("Error"), Toast.LENGTH_SHORT).show();
		}
	}

	private class MyListAdapter extends BaseAdapter {
		private LayoutInflater myInflater;
		
		public MyListAdapter() {
			myInflater = (LayoutInflater) myAppActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return myItems.size();
		}

		@Override
		public Object getItem(int position) {
			return myItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			Item item = myItems.get(position);
			return item.id;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A row is inflated only when no view is passed in for reuse; getItemViewType and
			// getViewTypeCount let the ListView hand back only a view of the same row type.
			View rowView = convertView;
			Item item = myItems.get(position);
			if (rowView == null) {
				int type = item.type;
				if (type == TYPE_LABEL) {
					rowView = myInflater.inflate(R.layout.overflow_menu_list_item, parent, false);
				}
				else if (type == TYPE_SEPARATOR) {
					rowView = myInflater.inflate(R.layout.overflow_menu_list_separator, parent, false);
				}
			}
			int type = item.type;
			if (type == TYPE_LABEL) {
				TextView title = (TextView)rowView.findViewById(R.id.title);
				ImageView icon = (ImageView)rowView.findViewById(R.id.icon);
				title.setText(item.title);
				// A row with an icon of -1 leaves its ImageView untouched.
				if (item.iconId != -1) {
					Resources r = myAppActivity.getResources();  
					Drawable d = r.getDrawable(item.iconId);
					icon.setImageDrawable(d);
				}
			}
			return rowView;
		}
		
		public int getItemViewType(int position) {
			return myItems.get(position).type;
		}

		@Override
		public int getViewTypeCount() {
			// Must be at least the number of distinct row types, since getItemViewType returns
			// Item.type directly.
			return 2; // normal and separator
		}

	}
	
	/**
	 * Does nothing when no popup is open; the field is cleared here even though the dismiss
	 * listener also sets it to null.
	 */
	final void dismissPopup() {
		if (myPopupWindow != null) {
			myPopupWindow.dismiss();
			myPopupWindow = null;
		}
	}
	
	/**
	 * Returns the largest natural width among all adapter rows, or 0 for an empty adapter; open
	 * uses it to size the list.
	 */
	public static int getWidestView(Context context, Adapter adapter)
	{
	    View view = null;
	    // Measure each item inside a FrameLayout parent
	    FrameLayout parent = new FrameLayout(context);

	    int widest = 0;
	    int count = adapter.getCount();
	    for (int i = 0; i < count; i++)
	    {
	    	// Passes the previous row back as convertView, so one view is reused for every
	    	// measurement; every item built by updateItems keeps TYPE_LABEL, so the reused view
	    	// matches each row.
	    	view = adapter.getView(i, view, parent);
	    	// Measure specs of 0 mean UNSPECIFIED in both directions, so each row reports the
	    	// width its content asks for.
	    	view.measure(0,0);
	    	int w = view.getMeasuredWidth();
	    	if (w > widest) widest = w;
	        
	    }
	    return widest;
	}	
	
	/**
	 * One menu row: type defaults to TYPE_LABEL, and an iconId of -1 means no icon is drawn.
	 */
	static class Item {
		public int type = TYPE_LABEL;
		public int id;
		public int iconId = -1;
		public String title;

		public Item(int id, int iconId, String title) {
			this.id = id;
			this.iconId = iconId;
			this.title = title;
		}
		
	}
}
