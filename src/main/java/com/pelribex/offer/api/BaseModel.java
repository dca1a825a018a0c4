package com.pelribex.offer.api;

/*
 * Base abstract class for all request and response classes
 */
public abstract class BaseModel {
}
