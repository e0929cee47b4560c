// Stands in for leanback's HeaderItem: a row's id and name.
package android.support.v17.leanback.widget;

public class HeaderItem {
	private final long myId;
	private final String myName;

	public HeaderItem(long id, String name) {
		myId = id;
		myName = name;
	}

	public long getId() {
		return myId;
	}

	public String getName() {
		return myName;
	}
}
