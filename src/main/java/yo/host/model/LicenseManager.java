package yo.host.model;

import billing.StoreBilling;

import rs.lib.event.Event;
import rs.lib.event.Signal;
import yo.app.BuildConfig;

/**
 * The licence: the edition comes from the build, the no-ads purchase from the store's billing.
 * onChange tells when either changes.
 */
public class LicenseManager {
	public static final String SKU_NO_ADS = "noads";
	/**
	 * The free edition shows this many forecast days.
	 */
	public static final int FREE_DAYS_COUNT = 3;
	/**
	 * "unlimited" in this build; only test code sets "free".
	 */
	public static String edition = BuildConfig.FLAVOR_edition;

	public Signal onChange = new Signal();
	/**
	 * Unlimited and nothing bought until the host's preload reads them.
	 */
	private boolean myIsFree;
	private boolean myIsNoAdsPurchased;

	public boolean isFree() {
		return myIsFree;
	}

	public boolean isNoAdsPurchased() {
		return myIsNoAdsPurchased;
	}

	/**
	 * -1 when every day may be shown.
	 */
	public int getLimitedDaysCount() {
		return myIsFree ? FREE_DAYS_COUNT : -1;
	}

	/**
	 * Reads the edition and the purchases again.
	 */
	public void update() {
		boolean isFree = "free".equals(edition);
		boolean isNoAdsPurchased = StoreBilling.isPurchased(SKU_NO_ADS);
		if (isFree == myIsFree && isNoAdsPurchased == myIsNoAdsPurchased) return;
		myIsFree = isFree;
		myIsNoAdsPurchased = isNoAdsPurchased;
		onChange.dispatch(new Event("change"));
	}
}
