/*
 * Checks that the license manager takes the static edition and the store's owned purchases into
 * account on each update, and that a second update with nothing new fires no extra change event.
 * Both statics are restored afterwards.
 */
package yo.host.model;

import static org.junit.Assert.*;

import billing.StoreBilling;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import yo.host.Host;
import yo.host.model.options.OptionsGeneral;

@RunWith(RobolectricTestRunner.class)
public class LicenseManagerTest {
	@Test
	public void editionAndPurchasesMakeTheLicence() {
		assertTrue(Host.geti().getPreloadTask().isSuccess());
		assertEquals(1, OptionsGeneral.getLaunchCount());
		LicenseManager licence = Host.geti().getModel().getLicenseManager();
		assertFalse(HostModel.isFree());
		assertFalse(licence.isNoAdsPurchased());
		assertEquals(-1, licence.getLimitedDaysCount());

		AtomicInteger changes = new AtomicInteger();
		licence.onChange.add(e -> changes.incrementAndGet());
		LicenseManager.edition = "free";
		StoreBilling.owned.add(LicenseManager.SKU_NO_ADS);
		try {
			licence.update();
			licence.update();
			// Two updates, one change: the second update finds nothing new to report.
			assertEquals(1, changes.get());
			assertTrue(HostModel.isFree());
			assertTrue(licence.isNoAdsPurchased());
			assertEquals(LicenseManager.FREE_DAYS_COUNT, licence.getLimitedDaysCount());
		} finally {
			LicenseManager.edition = "unlimited";
			StoreBilling.owned.clear();
		}
	}
}
