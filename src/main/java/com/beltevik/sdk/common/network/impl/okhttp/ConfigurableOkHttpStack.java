/*
 * Lets callers supply a prebuilt OkHttpClient; when one is given, asStack keeps it as is instead
 * of building the default client with its timeouts, socket tagging and gzip interceptor.
 */
package com.beltevik.sdk.common.network.impl.okhttp;

import com.beltevik.sdk.common.network.BodyWriter;
import com.beltevik.sdk.common.network.HttpStack;

import okhttp3.OkHttpClient;

public final class ConfigurableOkHttpStack extends OkHttpStack {
  public ConfigurableOkHttpStack() {
  }

  public ConfigurableOkHttpStack(OkHttpClient client) {
    this.client = client;
  }

  @Override public HttpStack<OkHttpResponse, BodyWriter, OkHttpCall> asStack() {
    if (client == null) {
      return super.asStack();
    } else {
      return this;
    }
  }
}
