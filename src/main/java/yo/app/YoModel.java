package yo.app;

/**
 * What the app's screens share.
 */
public class YoModel {
	/**
	 * The answer to a permission request, given once.
	 */
	public interface AtomicRequestPermissionCallback {
		void run(boolean isGranted);
	}
}
