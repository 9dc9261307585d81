/*
 * Empty response-body type that the async request methods return after enqueueing.
 */
package com.beltevik.sdk.common.network.impl.okhttp;

import com.beltevik.sdk.common.network.ResponseBody;

import okhttp3.Call;

public final class OkHttpCall implements ResponseBody<Call> {

}
