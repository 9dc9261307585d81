/*
 * Adapts an OkHttp call and its response to the SDK's Response interface. bind must run before any
 * other method, since both fields start null. close cancels the call if it is still active and
 * then releases the response.
 */
package com.beltevik.sdk.common.network.impl.okhttp;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Response;

public final class OkHttpResponse implements com.beltevik.sdk.common.network.Response<Call, Response>, Closeable {

  private Call call;
  private Response response;

  @Override public int getStatusCode() throws IOException {
    return this.response.code();
  }

  public OkHttpResponse bind(Call call, Response response) {
    this.response = response;
    this.call = call;
    return this;
  }

  @Override public String getHeader(String name) {
    return response.header(name);
  }

  @Override public String getBody() throws IOException {
    // Reads the whole body into memory as a string; OkHttp lets a response body be consumed only
    // once.
    return response.body().string();
  }

  @Override public InputStream getStream() throws IOException {
    return response.body().byteStream();
  }

  @Override public void close() {
    if (!call.isCanceled()) {
      call.cancel();
    }
    response.close();
  }
}
