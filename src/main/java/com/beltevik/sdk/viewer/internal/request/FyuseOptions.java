package com.beltevik.sdk.viewer.internal.request;

/**
 * Options of one fyuse request.
 */
public final class FyuseOptions extends RequestOptions<FyuseOptions> {
}
