package rs.lib.color;

/**
 * Colour transform vectors: {r, g, b, a multipliers, r, g, b, a offsets}; a colour channel c
 * becomes c * multiplier + offset.
 */
public class CtvUtil {

	/**
	 * The identity transform.
	 */
	public static float[] createVector() {
		return new float[] {1, 1, 1, 1, 0, 0, 0, 0};
	}

	/**
	 * Makes ctv a tint by the 0xRRGGBB colour: the channels are multiplied by it, alpha stays.
	 */
	public static void colorTransform(float[] ctv, int rgb) {
		ctv[0] = ((rgb >> 16) & 0xFF) / 255f;
		ctv[1] = ((rgb >> 8) & 0xFF) / 255f;
		ctv[2] = (rgb & 0xFF) / 255f;
		ctv[3] = 1;
		ctv[4] = ctv[5] = ctv[6] = ctv[7] = 0;
	}

	/**
	 * Makes a the transform that applies a, then b.
	 */
	public static void concatTransforms(float[] a, float[] b) {
		for (int i = 0; i < 4; i++) {
			a[i + 4] = a[i + 4] * b[i] + b[i + 4];
			a[i] *= b[i];
		}
	}
}
