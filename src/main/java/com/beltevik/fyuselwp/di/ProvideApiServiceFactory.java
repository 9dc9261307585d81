/*
 * Supplies ApiService by calling NetworkModule on each get, which builds a new Retrofit instance
 * and HTTP client every time.
 */
package com.beltevik.fyuselwp.di;

import com.beltevik.fyuselwp.api.ApiService;

import dagger.internal.Factory;

public final class ProvideApiServiceFactory implements Factory<ApiService> {
  private final NetworkModule module;

  public ProvideApiServiceFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public ApiService get() {
    return module.provideApiService();
  }
}
