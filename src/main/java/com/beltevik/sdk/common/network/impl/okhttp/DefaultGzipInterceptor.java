/*
 * Public final subclass that exposes the package-private gzip request interceptor unchanged.
 */
package com.beltevik.sdk.common.network.impl.okhttp;

public final class DefaultGzipInterceptor extends GzipRequestInterceptor {

}
