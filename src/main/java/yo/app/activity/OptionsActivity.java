package yo.app.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import yo.app.R;
import yo.host.model.options.Options;
import yo.host.model.options.OptionsUi;

/**
 * The settings screen: a switch for each option the app reads, written straight into the
 * options' own preferences; every change is told through Options.onChange.
 */
@SuppressWarnings("deprecation")
public class OptionsActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getPreferenceManager().setSharedPreferencesName("options");
		addPreferencesFromResource(R.xml.options);
		getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onDestroy() {
		getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	/**
	 * The full HUD changes the screen's layout, which OptionsUi tells under its own id.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
		if ("fullHud".equals(key)) {
			OptionsUi.setFullHud(preferences.getBoolean(key, true));
		} else {
			Options.geti().invalidate();
		}
	}
}
