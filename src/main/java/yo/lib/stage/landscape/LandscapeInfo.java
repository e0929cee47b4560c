package yo.lib.stage.landscape;

/**
 * Which landscape it is.
 */
public class LandscapeInfo {
	private String myId;

	public LandscapeInfo(String id) {
		myId = id;
	}

	/**
	 * The landscape string it was loaded by, such as "town".
	 */
	public String getId() {
		return myId;
	}
}
