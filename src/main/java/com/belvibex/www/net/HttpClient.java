/*
 * Blocking form-POST client that keeps the last reply as a Response, whose body is parsed to JSON
 * on demand. post encodes the params, sends them with a session cookie when one is set, reads the
 * whole body as UTF-8 and stores it. getRes then returns that reply, or null if the request
 * failed. The session ID is static, so setting it on any instance makes every later request in the
 * process carry it. post does network I/O, so callers run it off the main thread.
 */
package com.belvibex.www.net;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpClient {
	// 会话ID，之后所有请求都带上
	private static String sessionId = null;
	private Response res = null;

	// 表单POST，保存应答；失败时应答为空
	public void post(String url, Map<String, String> params) {
		// Cleared first so a failed call never leaves the previous reply visible through getRes.
		res = null;
		try {
			StringBuilder body = new StringBuilder();
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (body.length() > 0)
					body.append('&');
				// A null value is sent empty, as key=, and pairs follow the map's iteration order.
				String value = entry.getValue() == null ? "" : entry.getValue();
				body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(value, "UTF-8"));
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			if (sessionId != null)
				conn.setRequestProperty("Cookie", "JSESSIONID=" + sessionId);
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// A timeout or an error status of 400 and above throws IOException, which leaves res
			// null.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			for (int n; (n = in.read(buf)) > 0;)
				text.write(buf, 0, n);
			in.close();
			res = new Response(text.toString("UTF-8"));
		} catch (IOException e) {
			Log.e("HttpClient", "POST " + url + " failed", e);
		}
	}

	public Response getRes() {
		return res;
	}

	public void setSessionId(String id) {
		sessionId = id;
	}

	public static class Response {
		private final String body;

		Response(String body) {
			this.body = body;
		}

		public JSONObject getJSONBody() throws JSONException {
			return new JSONObject(body);
		}
	}
}
