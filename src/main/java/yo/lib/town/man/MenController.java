package yo.lib.town.man;

import rs.lib.pixi.DisplayObject;
import rs.lib.texture.SpriteTree;
import rs.lib.time.Ticker;
import rs.lib.util.RandomUtil;

/**
 * Makes the town's men, each in one of the looks of their sprite tree (frames "Man1" to
 * "Man" + LOOK_COUNT); their scripts tick with the given ticker.
 */
public class MenController {
	public static final int LOOK_COUNT = 3;

	private SpriteTree mySpriteTree;
	private Ticker myTicker;

	public MenController(SpriteTree spriteTree, Ticker ticker) {
		mySpriteTree = spriteTree;
		myTicker = ticker;
	}

	/**
	 * A new man of a random look, at the given scale.
	 */
	public Man randomise(float scale) {
		DisplayObject look = mySpriteTree.atlas.createImage("Man" + RandomUtil.rangeInt(1, LOOK_COUNT));
		// He stands on his feet at his place.
		look.setPivotX(look.getWidth() / 2);
		look.setPivotY(look.getHeight());
		Man man = new Man(look, myTicker);
		man.setScale(scale);
		return man;
	}
}
