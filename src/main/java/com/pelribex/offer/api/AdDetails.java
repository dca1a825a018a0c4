/*
 * Keeps one ad from a parsed reply as a map from each top-level key to its value as a string,
 * filled by parseJson and printed by toString.
 */
package com.pelribex.offer.api;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * One ad of a GetAdResponse, kept as its name/value pairs.
 */
public class AdDetails extends BaseModel implements JsonParsable {

	private Map<String, String> parameters = new HashMap<String, String>();

	@Override
	public void parseJson(JSONObject jsonObject) {
		Iterator<String> keys = jsonObject.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			// optString gives the text form of non-string values; a second parseJson call adds to
			// this map and overwrites keys without clearing it.
			parameters.put(key, jsonObject.optString(key, null));
		}
	}

	@Override
	public String toString() {
		return "AdDetails [parameters=" + parameters + "]";
	}
}
