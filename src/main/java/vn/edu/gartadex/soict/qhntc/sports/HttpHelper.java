/*
 * Fetches a URL over HttpURLConnection and parses the body as a JSONArray or a JSONObject, so
 * callers only have to check for null. get gives up after 10 s without a connection or 15 s
 * without data. It treats any status but 200 as no answer and decodes the body as UTF-8. Each
 * failure is logged under one tag before null is returned.
 */
package vn.edu.gartadex.soict.qhntc.sports;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plain-HTTP GETs of the JSON services, run on the callers' background threads. Any failure (no
 * answer, an error status, a body that is not that JSON) gives null.
 */
public class HttpHelper {

	public static JSONArray getJson(String url) {
		String body = get(url);
		try {
			return body == null ? null : new JSONArray(body);
		} catch (JSONException e) {
			Log.d("myLog", "Not a JSON array: " + url);
			return null;
		}
	}

	public static JSONObject getJSONFromUrl(String url) {
		String body = get(url);
		try {
			return body == null ? null : new JSONObject(body);
		} catch (JSONException e) {
			Log.d("myLog", "Not a JSON object: " + url);
			return null;
		}
	}

	static String get(String strUrl) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(strUrl).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(15000);
			// Any non-200 status, such as a 404, ends here, so an error page never reaches the
			// JSON parsers.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.d("myLog", "HTTP " + conn.getResponseCode() + ": " + strUrl);
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1; ) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			Log.d("myLog", "No answer from " + strUrl + ": " + e);
			return null;
		} finally {
			// Runs on success and failure alike; conn is still null only if opening the URL threw.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
