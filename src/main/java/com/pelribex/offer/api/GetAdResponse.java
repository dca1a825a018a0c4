/*
 * Parses an ad-list response. After the base fields it reads publisherId, productId and an
 * "adsDetails" array, and turns each element into an AdDetails through that class's own parseJson.
 * getAdsDetails returns the list built on the last parse that contained the array.
 */
package com.pelribex.offer.api;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetAdResponse extends BaseResponse {
	private String publisherId;
	private String productId;
    private List<AdDetails> adsDetails;


    @Override
    public final void parseJson(JSONObject jsonObject) {
        super.parseJson(jsonObject);

		this.publisherId = jsonObject.optString("publisherId", null);
		this.productId = jsonObject.optString("productId", null);

        /* Getting all ads */
        JSONArray adsDetailsJson = jsonObject.optJSONArray("adsDetails");        
        // Without the array, adsDetails is left untouched: it stays null on a first parse and
        // keeps the previous list on a repeated one.
        if (adsDetailsJson != null) {
            // create a list of ads
            adsDetails = new ArrayList<AdDetails>();

            for (int  i = 0; i < adsDetailsJson.length(); i++) {
                // opt returns the raw element; an element that is not a JSON object makes this
                // cast throw ClassCastException.
                JSONObject adJsonObject = (JSONObject) adsDetailsJson.opt(i);
                // create single ad object
                AdDetails adDetails = new AdDetails();
                adDetails.parseJson(adJsonObject);
                // add to the list
                adsDetails.add(adDetails);
            }
        }
    }

    public final List<AdDetails> getAdsDetails() {
        return adsDetails;
    }

	@Override
	public String toString() {
		return "GetAdResponse [publisherId=" + publisherId + ", productId="
				+ productId + ", adsDetails=" + adsDetails + ", toString()="
				+ super.toString() + "]";
	}    
}
