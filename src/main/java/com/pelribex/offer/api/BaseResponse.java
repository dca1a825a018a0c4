/*
 * Base for JSON-backed server responses. parseJson reads the shared fields validResponse and
 * errorMessage, plus a flat string map under "parameters". Subclasses call it before reading their
 * own fields, and isValid and getErrorMessage expose the parsed status.
 */
package com.pelribex.offer.api;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public abstract class BaseResponse extends BaseModel implements JsonParsable {

    protected Map<String, String> parameters = new HashMap<String, String>();

    private boolean validResponse = true;
    private String errorMessage = null;

    @Override
    public void parseJson(JSONObject jsonObject) {

        // optBoolean gives false when the key is missing or not a boolean, so such a response
        // counts as invalid; the field's initial true lasts only until parseJson runs.
        validResponse = jsonObject.optBoolean("validResponse");
        errorMessage = jsonObject.optString("errorMessage", null);

        JSONObject params = jsonObject.optJSONObject("parameters");
        // A missing or non-object "parameters" entry sets the map to null, not to an empty map.
        if (params == null) {
            parameters = null;
        } else {
            parameters = new HashMap<String, String>();
            Iterator<String> keys = params.keys();
            String key, value;
            while (keys.hasNext()) {
                key = keys.next();
                // Each value must be a JSON string; a number, a nested object or JSON null makes
                // this cast throw ClassCastException.
                value = (String) params.opt(key);
                parameters.put(key, value);
            }

        }
    }

    public final boolean isValid() {
        return validResponse;
    }

    public final String getErrorMessage() {
        return errorMessage;
    }

	@Override
	public String toString() {
		return "BaseResponse [parameters=" + parameters + ", validResponse="
				+ validResponse + ", errorMessage=" + errorMessage + "]";
	}
}
