package com.pelribex.offer.util;

/**
 * Thrown when an ad request can't be built or sent.
 */
public class NetworkException extends Exception {

	private static final long serialVersionUID = 1L;

	public NetworkException(String message) {
		super(message);
	}
}
