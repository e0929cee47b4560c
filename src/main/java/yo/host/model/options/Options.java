package yo.host.model.options;

import android.content.Context;
import android.content.SharedPreferences;

import rs.lib.RsSystemContext;
import rs.lib.event.Event;
import rs.lib.event.Signal;

/**
 * The user's options, kept in SharedPreferences; OptionsGeneral, OptionsUi and OptionsDebug read
 * them. onChange carries an OnChangeData naming the changed option, or null for any.
 */
public class Options {
	public static final String P_UI_LAYOUT_CONFIG = "uiLayoutConfig";

	private static Options ourInstance;

	/**
	 * The options belong to the engine's context, so a new program start begins new ones.
	 */
	public static Options geti() {
		Context context = RsSystemContext.geti().getContext();
		if (ourInstance == null || ourInstance.myContext != context) ourInstance = new Options(context);
		return ourInstance;
	}

	public static class OnChangeData {
		private String myId;

		OnChangeData(String id) {
			myId = id;
		}

		public String getId() {
			return myId;
		}
	}

	public Signal onChange = new Signal();
	private Context myContext;
	SharedPreferences preferences;

	private Options(Context context) {
		myContext = context;
		preferences = context.getSharedPreferences("options", Context.MODE_PRIVATE);
	}

	/**
	 * Tells the listeners that the options, or what they hold of the locations, changed.
	 */
	public void invalidate() {
		invalidate(null);
	}

	void invalidate(String id) {
		onChange.dispatch(new Event("change", new OnChangeData(id)));
	}
}
