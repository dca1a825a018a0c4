package com.pelribex.offer.util;

import android.content.Context;
import android.provider.Settings;

import com.pelribex.offer.api.NameValue;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public final class SdkUtils {

	/**
	 * Adds name=value with the value URL-encoded as UTF-8. A required pair without a value throws;
	 * an optional one is left out.
	 */
	public static void addNameValue(List<NameValue> nameValues, String name, String value,
			boolean required) throws NetworkException {
		if (value == null) {
			if (required) {
				throw new NetworkException("Required field " + name + " has no value");
			}
			return;
		}
		NameValue nameValue = new NameValue();
		nameValue.setName(name);
		try {
			nameValue.setValue(URLEncoder.encode(value, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new NetworkException(e.getMessage());
		}
		nameValues.add(nameValue);
	}

	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getAppId(Context context) {
		return context.getPackageName();
	}

	/**
	 * SHA-256 of the device id in hex, or null when the device has no id.
	 */
	public static String getEncryptedDeviceId(Context context) {
		String deviceId = getDeviceId(context);
		if (deviceId == null) {
			return null;
		}
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-256").digest(deviceId.getBytes("UTF-8"))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
			return null;
		}
	}
}
