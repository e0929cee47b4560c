/*
 * Mutable float bounds; nothing checks that min is at most max.
 */
package rs.lib;

public class Range {
	public float min;
	public float max;

	public Range(float min, float max) {
		this.min = min;
		this.max = max;
	}
}
