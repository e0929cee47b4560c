package yo.skyeraser.core;

import android.graphics.Bitmap;

/**
 * What the sky eraser's steps share: the photo, the mask of the erased sky and what the landscape
 * made of the photo knows about it.
 */
public class PhotoData {
	public Bitmap photo;
	/**
	 * Opaque where the sky is erased; null until the sky eraser step hands its mask back.
	 */
	public Bitmap mask;
	public LandscapeInfo landscapeInfo = new LandscapeInfo();

	public static class LandscapeInfo {
		/**
		 * A bitmap pixel row; 0 stands for unset.
		 */
		private int myHorizonLevel;

		public int getHorizonLevel() {
			return myHorizonLevel;
		}

		public void setHorizonLevel(int horizonLevel) {
			myHorizonLevel = horizonLevel;
		}
	}
}
