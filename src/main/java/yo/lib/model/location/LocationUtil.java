package yo.lib.model.location;

public class LocationUtil {
	/**
	 * Ids are GeoNames numbers; some sources write them with a "gn:" prefix, which is dropped.
	 */
	public static String normalizeId(String id) {
		if (id == null) return null;
		id = id.trim();
		return id.startsWith("gn:") ? id.substring(3) : id;
	}
}
