package com.beltevik.sdk.common.network;

import java.io.IOException;

/**
 * Receives the outcome of an asynchronous request: the response, which the handler closes, or the
 * error that stopped it.
 */
public interface ResponseHandler<T extends Response>
{

  void onResponse(T response);

  void onFailure(IOException error);
}
