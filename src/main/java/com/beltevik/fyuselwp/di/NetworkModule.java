package com.beltevik.fyuselwp.di;

import com.beltevik.fyuselwp.api.ApiService;
import com.beltevik.fyuselwp.support.CallAdapterFactory;
import com.beltevik.sdk.common.FyuseSDK;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the HTTP client and the content server's API. The server's base URL is the
 * {@code content_server} meta-data of the application element in the manifest.
 */
public final class NetworkModule {

  /**
   * Each call makes a new client; provideApiService gets its own, not a shared one.
   */
  public OkHttpClient provideHttpClient() {
    return new OkHttpClient();
  }

  public ApiService provideApiService() {
    // A missing content_server entry, or one not ending in '/', makes Retrofit throw here.
    return new Retrofit.Builder()
        .baseUrl(FyuseSDK.getMetaData().getString("content_server"))
        .client(provideHttpClient())
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(new CallAdapterFactory())
        .build()
        .create(ApiService.class);
  }
}
