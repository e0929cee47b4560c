package rs.lib.controls;

/**
 * The look of the controls; the program's theme extends it.
 */
public class Theme {
	public void dispose() {
	}
}
