/*
 * Gathers app, device and SDK details into a request and turns them into a URL query string.
 * populate(Context) fills the private fields from the context, Build and stored preferences.
 * toNameValues then lists those fields as name/value pairs, and toQueryString joins the pairs into
 * "?name=value&...". Width and height come only from their setters. Call populate before building
 * the string, or every field except sdkVersion, os, width and height is still null.
 */
package com.pelribex.offer.api;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.pelribex.offer.model.SdkInfo;
import com.pelribex.offer.util.DeviceIds;
import com.pelribex.offer.util.NetworkException;
import com.pelribex.offer.util.PrefsHelper;
import com.pelribex.offer.util.SdkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Subclasses can override toNameValues to change the pairs; toQueryString is final and formats
 * whatever list that method returns.
 */
public abstract class BaseRequest extends BaseModel {

    private Map<String, String> parameters = new HashMap<String, String>();
    
	public BaseRequest() {
	}
	
	/**
	 * Builds the pairs in a fixed order; the boolean passed to SdkUtils.addNameValue is true only
	 * for publisherId, productId and os.
	 */
	public List<NameValue> toNameValues() throws NetworkException {
		List<NameValue> nameValues = new ArrayList<NameValue>();
		SdkUtils.addNameValue(nameValues, "publisherId", publisherId, true);
		SdkUtils.addNameValue(nameValues, "productId", productId, true);
		SdkUtils.addNameValue(nameValues, "os", os, true);
		SdkUtils.addNameValue(nameValues, "sdkVersion", sdkVersion, false);
		SdkUtils.addNameValue(nameValues, "sdkId", sdkId, false);
		SdkUtils.addNameValue(nameValues, "deviceId", deviceId, false);
		SdkUtils.addNameValue(nameValues, "packageId", packageId, false);
		SdkUtils.addNameValue(nameValues, "userId", userId, false);
		SdkUtils.addNameValue(nameValues, "model", model, false);
		SdkUtils.addNameValue(nameValues, "manufacturer", manufacturer, false);
		SdkUtils.addNameValue(nameValues, "isp", isp, false);
		SdkUtils.addNameValue(nameValues, "userAgent", userAgent, false);
		SdkUtils.addNameValue(nameValues, "referrerPublisherId", referrerPublisherId, false);
		SdkUtils.addNameValue(nameValues, "referrerProductId", referrerProductId, false);
		// Unset dimensions are sent as the text "0", since int fields default to zero and
		// String.valueOf(0) gives "0".
		SdkUtils.addNameValue(nameValues, "width", String.valueOf(width), false);
		SdkUtils.addNameValue(nameValues, "height", String.valueOf(height), false);
		return nameValues;
	}

	/**
	 * Creates the query string from the request's name value pairs.
	 * 
	 * @return The query string.
	 * @throws NetworkException
	 */
	public final String toQueryString() throws NetworkException {
		StringBuilder builder = new StringBuilder();
		List<NameValue> nameValues = toNameValues();
		// A null list from an override yields an empty string, with no leading '?'.
		if (nameValues == null) {
			return builder.toString();
		}
		builder.append('?');

		for (NameValue nameValue : nameValues) {
			if (nameValue.getValue() != null) {
				builder.append(nameValue.getName()).append('=')
						.append(nameValue.getValue()).append('&');
			} else if (nameValue.getValueSet() != null) {
				Set<String> values = nameValue.getValueSet();
				if (values != null) {
					for (String value : values) {
						builder.append(nameValue.getName()).append('=')
								.append(value).append('&');
					}
				}
			}
		}

		// The '?' was already appended, so the builder is never empty here. For pairs a=1 and b=2
		// this turns "?a=1&b=2&" into "?a=1&b=2". For an empty list it removes the '?' itself,
		// leaving "".
		if (builder.length() != 0) {
			// Remove the last '&'
			builder.deleteCharAt(builder.length() - 1);
		}

		// Every '+' in the finished string, in names and values alike, becomes "%20".
		return builder.toString().replace("+", "%20");
	}

    /**
     * sdkVersion and os hold these defaults even before populate runs; the other string fields
     * start null.
     */
    private String sdkVersion = SdkInfo.version;
    private String os = "android";
    private String sdkId;
    private String deviceId;
    private String userId;
    private String packageId;
    private String manufacturer;
    private String model;
    private String androidVersion;
    private String isp;
    private String userAgent;
    private String referrerProductId;
    private String referrerPublisherId;
    private int width;
	private int height;
    private String publisherId;
	private String productId;

    public final void setWidth(int width) {
        this.width = width;
    }

    public final void setHeight(int height) {
        this.height = height;
    }
    /**
     * Fills every field except width and height from the context and the platform, overwriting
     * earlier values on each call; run it before toNameValues so the required pairs have values.
     */
    public final void populate(Context context) {     
        publisherId = SdkUtils.getDeviceId(context);
		productId = SdkUtils.getAppId(context);
		
		/** referral ids */
        referrerProductId = "YOUR_REFERRER_PRODUCT_ID";
        referrerPublisherId = "YOUR_REFERRER_PUBLISHER_ID";
        
        userId = DeviceIds.getUserId(context);
        packageId = context.getPackageName();

        manufacturer = Build.MANUFACTURER;
        model = Build.MODEL;
        androidVersion = Integer.toString(Build.VERSION.SDK_INT);
        deviceId = SdkUtils.getEncryptedDeviceId(context);
        sdkId = "4";

        // getSystemService can return null, and in that case isp is set to null instead of the
        // lookup failing.
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            isp = telephonyManager.getSimOperator();
        } else {
            isp = null;
        }

        // Passes null as the fallback, so userAgent is null when no "User-Agent" entry is stored.
        userAgent = PrefsHelper.getString(context, "User-Agent", null);
        
    }

    @Override
	public String toString() {
		return "BaseRequest [parameters=" + parameters + "]";
	}
	
}
