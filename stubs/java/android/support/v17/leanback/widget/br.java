// Stands in for leanback's Row: a row of a list, known by its header item (d).
package android.support.v17.leanback.widget;

public class br {
	private final HeaderItem myHeaderItem;

	public br(HeaderItem headerItem) {
		myHeaderItem = headerItem;
	}

	/** getHeaderItem */
	public HeaderItem d() {
		return myHeaderItem;
	}
}
