/*
 * Compresses outgoing request bodies that carry a "Content-Encoding: gzip" header, as the string
 * POST path in OkHttpStack sets, and lets every other request through as built. The body is
 * gzipped into an in-memory buffer before the request proceeds, so the replacement body can report
 * an exact length.
 */
package com.beltevik.sdk.common.network.impl.okhttp;

import okio.Buffer;
import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

class GzipRequestInterceptor implements Interceptor {
  /**
   * Gzips the body of requests sent with "Content-Encoding: gzip" and buffers it,
   * so the compressed length is sent with the request.
   */
  @Override
  public Response intercept(Chain chain) throws IOException {
    Request originalRequest = chain.request();
    // Requests with no body or any other encoding, such as the "ignore" value used for stream
    // PUTs, go out untouched.
    if (originalRequest.body() == null || !"gzip".equals(originalRequest.header("Content-Encoding"))) {
      return chain.proceed(originalRequest);
    }
    Request.Builder builder = originalRequest.newBuilder();
    final RequestBody originalBody = originalRequest.body();
    final RequestBody gzipBody = new RequestBody() {
      @Override
      public MediaType contentType() {
        return originalBody.contentType();
      }

      @Override
      public void writeTo(BufferedSink sink) throws IOException {
        BufferedSink gzipSink = Okio.buffer(new GzipSink(sink));
        originalBody.writeTo(gzipSink);
        // Closing the gzip sink writes the gzip trailer; without it the compressed data would end
        // incomplete.
        gzipSink.close();
      }

      @Override
      public long contentLength() {
        return -1L; // We can't know the compressed length in advance!
      }
    };
    final Buffer buffer = new Buffer();
    gzipBody.writeTo(buffer);
    Request compressedRequest = builder.method(originalRequest.method(),
        new RequestBody() {
          @Override
          public MediaType contentType() {
            return gzipBody.contentType();
          }

          @Override
          public void writeTo(BufferedSink sink) throws IOException {
            sink.write(buffer.readByteString());
          }

          @Override
          public long contentLength() {
            // Reports the compressed size, so a body that gzips to 1,200 bytes is sent with
            // Content-Length 1200 rather than chunked.
            return buffer.size();
          }
        })
        .build();
    return chain.proceed(compressedRequest);
  }
}
