package yo.lib.town.man;

import rs.lib.script.Script;

/**
 * Walks the man along the balcony from startX to endX (screen x), then finishes.
 */
public class ManBalconyScript extends Script {
	/**
	 * Pixels per ms at the man's scale 1.
	 */
	private static final float SPEED = 0.02f;

	public float startX;
	public float endX;

	private Man myMan;

	public ManBalconyScript(Man man) {
		myMan = man;
	}

	@Override
	protected void doStart() {
		myMan.setScreenX(startX);
	}

	@Override
	protected void doTick(float dt) {
		float step = SPEED * myMan.getScale() * dt;
		float x = myMan.getX();
		if (Math.abs(endX - x) <= step) {
			myMan.setScreenX(endX);
			finish();
			return;
		}
		myMan.setScreenX(x + (endX > x ? step : -step));
	}
}
