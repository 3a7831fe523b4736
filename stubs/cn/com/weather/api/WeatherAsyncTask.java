/*
 * Replacement for the weather SDK's request task. execute(areaId, language) reads the area's
 * weather JSON from the address in the system property weather.url (a file: or http: address)
 * and hands onPostExecute a Weather, or null when there is no setting, no answer or no JSON.
 */
package cn.com.weather.api;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONObject;

public class WeatherAsyncTask extends AsyncTask<Object, Void, Weather> {

	public WeatherAsyncTask(Context context) {
	}

	@Override
	protected Weather doInBackground(Object... params) {
		String address = System.getProperty("weather.url");
		if (address == null)
			return null;
		try {
			InputStream in = new URL(address).openStream();
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			for (int n; (n = in.read(buf)) > 0;)
				text.write(buf, 0, n);
			in.close();
			return new Weather(new JSONObject(text.toString("UTF-8")));
		} catch (Exception e) {
			Log.e("Weather", "no weather for " + params[0] + " from " + address, e);
			return null;
		}
	}
}
