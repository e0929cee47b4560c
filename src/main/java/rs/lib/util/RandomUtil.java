/*
 * Random floats, inclusive ints and array picks, all drawn from Math.random.
 */
package rs.lib.util;

import rs.lib.Range;

public class RandomUtil {
	public static float range(Range range) {
		return range2(range.min, range.max);
	}

	public static float range2(float min, float max) {
		return min + (float) Math.random() * (max - min);
	}

	/**
	 * Both ends included.
	 */
	public static int rangeInt(int min, int max) {
		// For min 2 and max 4, floor(random × 3) gives 0 to 2, so the result is 2 to 4.
		return min + (int) Math.floor(Math.random() * (max - min + 1));
	}

	public static <T> T arrayValue(T[] values) {
		return values[rangeInt(0, values.length - 1)];
	}
}
