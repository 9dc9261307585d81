package com.beltevik.sdk.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The SDK's static hold on the application: its context and the manifest meta-data that
 * configures the SDK (for example {@code content_server}, the base URL of the content server).
 */
public final class FyuseSDK
{
  private static Context context;

  public static void init(Context context)
  {
    FyuseSDK.context = context.getApplicationContext();
  }

  public static Context getContext()
  {
    return context;
  }

  public static Bundle getMetaData()
  {
    try
    {
      return context.getPackageManager()
          .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
    }
    catch (PackageManager.NameNotFoundException e)
    {
      throw new IllegalStateException(e);
    }
  }
}
