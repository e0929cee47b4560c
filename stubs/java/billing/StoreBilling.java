// Stands in for the store's in-app billing service. Nothing can be bought here, so it answers
// that no product is owned; only test code adds product ids to owned.
package billing;

import java.util.HashSet;
import java.util.Set;

public class StoreBilling {
	public static final Set<String> owned = new HashSet<String>();

	public static boolean isPurchased(String productId) {
		return owned.contains(productId);
	}
}
