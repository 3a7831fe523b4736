/*
 * Replacement for the weather SDK's result: one area's weather JSON. Its object "l" holds the
 * observed facts (l1 temperature, l2 humidity), its object "k" the air quality (k2 PM2.5), each
 * as 24 hourly values split by |.
 */
package cn.com.weather.api;

import org.json.JSONObject;

public class Weather {
	private final JSONObject json;

	public Weather(JSONObject json) {
		this.json = json;
	}

	public JSONObject getWeatherFactInfo() {
		return json.optJSONObject("l");
	}

	public JSONObject getAirQualityInfo() {
		return json.optJSONObject("k");
	}
}
