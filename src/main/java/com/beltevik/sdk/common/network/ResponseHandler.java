package com.beltevik.sdk.common.network;

/**
 * Marker interface for handlers of a {@link Response}.
 */
public interface ResponseHandler<T extends Response>
{

}
