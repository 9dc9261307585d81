package com.beltevik.sdk.common.internal.identity;

import android.net.Uri;

import com.beltevik.sdk.common.DeviceInfo;
import com.beltevik.sdk.common.FyuseSDK;

/**
 * Builds the URLs of the SDK's endpoints.
 */
public final class UrlBuilder {

  /**
   * The host that the format names is replaced by the content_server of the manifest's
   * meta-data, and its {@code %s} by a query that names the platform and the device model.
   *
   * @param format a URL with one {@code %s} for the query, e.g. "https://host/1.1/logs?%s"
   */
  public static String build(String format) {
    String path = format.substring(format.indexOf('/', format.indexOf("//") + 2) + 1);
    DeviceInfo.init();
    String query = "platform=android&model=" + Uri.encode(DeviceInfo.getModel());
    // Any other '%' in the path must be doubled, since String.format reads it as a format
    // specifier.
    return FyuseSDK.getMetaData().getString("content_server") + String.format(path, query);
  }
}
