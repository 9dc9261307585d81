package com.beltevik.sdk.viewer.internal.request;

/**
 * A request to load a model into a target; a target keeps the request that loads into it.
 */
public interface Request {
}
