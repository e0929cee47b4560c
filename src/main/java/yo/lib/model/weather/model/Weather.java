package yo.lib.model.weather.model;

import org.json.JSONObject;

/**
 * The weather at one time: sky clouds, wind speed and gusts, temperature. A value not known is
 * null, or NaN for numbers.
 */
public class Weather {
	public final Sky sky = new Sky();
	public final Wind wind = new Wind();
	/**
	 * Degrees Celsius.
	 */
	public final FloatValue temperature = new FloatValue();

	public static class Sky {
		/**
		 * For example "fair", "partlyCloudy", "mostlyCloudy", "overcast".
		 */
		public final StringValue clouds = new StringValue();
		/**
		 * True while there is a thunderstorm.
		 */
		public boolean thunder = false;
	}

	public static class Wind {
		/**
		 * Metres per second.
		 */
		public final FloatValue speed = new FloatValue();
		public final FloatValue gustsSpeed = new FloatValue();
	}

	public static class StringValue {
		private String myValue;

		public String getValue() {
			return myValue;
		}

		public void setValue(String value) {
			myValue = value;
		}
	}

	public static class FloatValue {
		private float myValue = Float.NaN;

		public float getValue() {
			return myValue;
		}

		public void setValue(float value) {
			myValue = value;
		}
	}

	/**
	 * Reads a weather server item: {"clouds", "thunder", "temperature", "wind": {"speed", "gusts"}}.
	 */
	public void readJson(JSONObject json) {
		sky.clouds.setValue(json.optString("clouds", null));
		sky.thunder = json.optBoolean("thunder");
		temperature.setValue((float) json.optDouble("temperature"));
		JSONObject w = json.optJSONObject("wind");
		wind.speed.setValue(w == null ? Float.NaN : (float) w.optDouble("speed"));
		wind.gustsSpeed.setValue(w == null ? Float.NaN : (float) w.optDouble("gusts"));
	}

	/**
	 * Copies the values of another weather; null clears them.
	 */
	public void assign(Weather w) {
		sky.clouds.setValue(w == null ? null : w.sky.clouds.getValue());
		sky.thunder = w != null && w.sky.thunder;
		temperature.setValue(w == null ? Float.NaN : w.temperature.getValue());
		wind.speed.setValue(w == null ? Float.NaN : w.wind.speed.getValue());
		wind.gustsSpeed.setValue(w == null ? Float.NaN : w.wind.gustsSpeed.getValue());
	}
}
