package com.beltevik.sdk.common;

import android.app.ActivityThread;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The SDK's access to the application it runs in.
 */
public final class FyuseSDK {

  /**
   * Nothing hands the SDK a context, so it takes the application of the running process.
   */
  public static Context getContext() {
    // Null until the process has its application, so callers check for null.
    return ActivityThread.currentApplication();
  }

  /**
   * @return the application's manifest meta-data, or null if there is none
   */
  public static Bundle getMetaData() {
    Context context = getContext();
    if (context == null) {
      return null;
    }
    try {
      ApplicationInfo info = context.getPackageManager()
          .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
      // metaData is null when the manifest declares no meta-data entries.
      return info.metaData;
    } catch (PackageManager.NameNotFoundException e) {
      // Null keeps callers on their defaults, as for an application without meta-data.
      return null;
    }
  }

  public static Bundle getConfigBundle() {
    return getMetaData();
  }
}
