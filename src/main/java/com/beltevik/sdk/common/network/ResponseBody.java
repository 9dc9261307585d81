package com.beltevik.sdk.common.network;

/**
 * Marker interface implemented by {@link Response}.
 */
public interface ResponseBody<T>
{

}
