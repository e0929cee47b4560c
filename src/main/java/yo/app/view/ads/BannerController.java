package yo.app.view.ads;

import yo.app.App;
import yo.host.Host;
import yo.host.model.LicenseManager;

/**
 * The banner ad of the free edition, shown while the licence is free and no-ads is not bought. The
 * app gives it no container in this build, so the banner is a state only.
 */
public class BannerController {
	private boolean myIsVisible = false;

	public BannerController(App app) {
	}

	public void start() {
		update();
	}

	public void update() {
		LicenseManager licenseManager = Host.geti().getModel().getLicenseManager();
		myIsVisible = licenseManager.isFree() && !licenseManager.isNoAdsPurchased();
	}

	public boolean isVisible() {
		return myIsVisible;
	}
}
