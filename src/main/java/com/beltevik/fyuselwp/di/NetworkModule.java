package com.beltevik.fyuselwp.di;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.beltevik.fyuselwp.api.ApiService;
import com.beltevik.fyuselwp.support.CallAdapterFactory;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the HTTP client and the content server's API. The server's base URL is the
 * {@code content_server} meta-data of the application element in the manifest.
 */
public final class NetworkModule {
  private final Application application;
  private OkHttpClient httpClient;

  public NetworkModule(Application application) {
    this.application = application;
  }

  /** One client per module, so Retrofit and the rest of the app share its connection pool. */
  public synchronized OkHttpClient provideHttpClient() {
    if (httpClient == null) {
      httpClient = new OkHttpClient();
    }
    return httpClient;
  }

  public ApiService provideApiService() {
    return new Retrofit.Builder()
        .baseUrl(contentServerUrl())
        .client(provideHttpClient())
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(new CallAdapterFactory())
        .build()
        .create(ApiService.class);
  }

  private String contentServerUrl() {
    try {
      ApplicationInfo info = application.getPackageManager()
          .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
      return info.metaData.getString("content_server");
    } catch (PackageManager.NameNotFoundException e) {
      throw new IllegalStateException(e);
    }
  }
}
