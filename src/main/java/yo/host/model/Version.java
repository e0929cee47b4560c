package yo.host.model;

import java.util.Locale;

import yo.app.BuildConfig;

public class Version {
	/**
	 * The store this build is made for.
	 */
	public static final HostModel.Store STORE = HostModel.Store.valueOf(BuildConfig.FLAVOR_store.toUpperCase(Locale.US));
}
