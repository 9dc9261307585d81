/*
 * Each get returns a new OkHttpClient from NetworkModule; it is not the client inside ApiService,
 * which builds its own.
 */
package com.beltevik.fyuselwp.di;

import dagger.internal.Factory;

import okhttp3.OkHttpClient;

public final class ProvideHttpClientFactory implements Factory<OkHttpClient> {
  private final NetworkModule module;

  public ProvideHttpClientFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public OkHttpClient get() {
    return module.provideHttpClient();
  }
}
