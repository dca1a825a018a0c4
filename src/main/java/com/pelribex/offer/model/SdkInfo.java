package com.pelribex.offer.model;

/**
 * Version of this SDK, sent with every ad request.
 */
public final class SdkInfo {
	public static final String version = "1.0";
}
