/*
 * Contract for model objects that fill their own fields from a parsed JSONObject.
 */
package com.pelribex.offer.api;

import org.json.JSONObject;

public interface JsonParsable {

    public void parseJson(JSONObject jsonObject);
}
