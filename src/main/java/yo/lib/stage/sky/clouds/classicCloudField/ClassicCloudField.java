package yo.lib.stage.sky.clouds.classicCloudField;

import java.util.ArrayList;

import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.texture.TextureAtlas;
import rs.lib.util.RandomUtil;

import yo.lib.stage.sky.clouds.AmelieCloud;

/**
 * A field of cumulus clouds scattered over the upper part of its size; every cloud can carry
 * Amelie.
 */
public class ClassicCloudField extends DisplayObjectContainer {
	private static final int CLOUD_COUNT = 5;

	private ArrayList<AmelieCloud> myClouds = new ArrayList<AmelieCloud>();
	private AmelieClouds myAmelieClouds = new AmelieClouds();

	public ClassicCloudField() {
		for (int i = 0; i < CLOUD_COUNT; i++) {
			AmelieCloud cloud = new AmelieCloud(this);
			myClouds.add(cloud);
			addChild(cloud);
		}
	}

	@Override
	protected void doDispose() {
		for (AmelieCloud cloud : myClouds) cloud.dispose();
	}

	public void setSize(float width, float height) {
		myWidth = width;
		myHeight = height;
		for (AmelieCloud cloud : myClouds) {
			cloud.setX(RandomUtil.range2(0, width - cloud.getWidth()));
			cloud.setY(RandomUtil.range2(0.1f, 0.5f) * height);
		}
	}

	public AmelieCloud pickRandomCloud() {
		return myClouds.get(RandomUtil.rangeInt(0, myClouds.size() - 1));
	}

	public int getCloudCount() {
		return myClouds.size();
	}

	public AmelieCloud getCloud(int i) {
		return myClouds.get(i);
	}

	public AmelieClouds getAmelieClouds() {
		return myAmelieClouds;
	}

	/**
	 * What the field's clouds share to show Amelie: her atlas, null until it has loaded.
	 */
	public static class AmelieClouds {
		public TextureAtlas atlas;
	}
}
