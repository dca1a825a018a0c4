package com.zalsatro.more.app.sdk.net.rest;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONArray;

/**
 * The Class JsonParser sends a request to the more-apps server and reads its JSON array reply.
 */
public final class JsonParser {

	/**
	 * GET appends the encoded params to the query, POST sends them form-encoded.
	 *
	 * @return the reply as a JSON array, or null when it is not one or the request fails
	 */
	public static JSONArray makeHttpRequest(String url, String method, List<NameValuePair> params) {
		String query = params == null ? "" : URLEncodedUtils.format(params, "UTF-8");
		try {
			if ("GET".equals(method) && query.length() > 0) {
				url += (url.contains("?") ? "&" : "?") + query;
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod(method);
			if ("POST".equals(method)) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = connection.getOutputStream();
				out.write(query.getBytes("UTF-8"));
				out.close();
			}
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(connection.getInputStream(), "UTF-8"));
			StringBuilder json = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				json.append(line).append('\n');
			}
			reader.close();
			return new JSONArray(json.toString());
		} catch (Exception e) {
			Log.e("JsonParser", "request to " + url + " failed: " + e);
			return null;
		}
	}
}
