// Stands in for leanback's Row: a row of a list, known by its header item.
package android.support.v17.leanback.widget;

public class Row {
	private final HeaderItem myHeaderItem;

	public Row(HeaderItem headerItem) {
		myHeaderItem = headerItem;
	}

	public HeaderItem getHeaderItem() {
		return myHeaderItem;
	}
}
