/*
 * Implements the SDK's HTTP stack on OkHttp: asStack builds the client, and each public get, post
 * or put method builds a Request through a private create helper. It then either executes that
 * request synchronously or enqueues it with a callback to a ResponseHandler. Each result is
 * wrapped by binding the Call and okhttp Response into an OkHttpResponse. Because client is
 * transient and starts null, asStack (or a subclass setting client) must run before any request.
 * String POSTs are marked for the gzip interceptor, while byte and stream uploads use a derived
 * client with longer timeouts.
 */
package com.beltevik.sdk.common.network.impl.okhttp;

import android.net.TrafficStats;
import android.support.annotation.Keep;

import com.beltevik.sdk.common.network.BodyWriter;
import com.beltevik.sdk.common.network.HttpStack;
import com.beltevik.sdk.common.network.Payload;
import com.beltevik.sdk.common.network.Response;
import com.beltevik.sdk.common.network.ResponseBody;
import com.beltevik.sdk.common.network.ResponseHandler;

import java.io.IOException;
import java.io.Serializable;
import java.net.Socket;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.SocketFactory;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okio.BufferedSink;

/** Http stack implemented using Okhttp library */
@Keep
public class OkHttpStack implements HttpStack, Serializable {

  /**
   * Not serialized; after deserialization it stays null until asStack runs again.
   */
  public transient OkHttpClient client;

  /**
   * Null headers become an empty map so Headers.of always gets a map; the GET carries no body.
   */
  private Request createGetRequest(String path, Map<String, String> headers) throws IOException {
    Request.Builder request = new Request.Builder().url(path);
    if (headers == null) {
      headers = Collections.EMPTY_MAP;
    }
    return request.headers(Headers.of(headers))
        .method("GET", null).build();
  }

  private Request createPostRequest(String path, Map<String, String> headers, String body,
      String contentType) throws IOException {
    RequestBody requestBody;
    // A null contentType falls back to UTF-8 plain text.
    if (contentType != null) {
      requestBody = RequestBody.create(MediaType.parse(contentType), body);
    } else {
      requestBody = RequestBody.create(MediaType.parse("text/plain; charset=utf-8"), body);
    }

    Request.Builder request = new Request.Builder().url(path);
    if (headers == null) {
      headers = Collections.EMPTY_MAP;
    }

    // The gzip header is set after the caller's headers, so it replaces any Content-Encoding they
    // passed and makes GzipRequestInterceptor compress this body.
    return request.headers(Headers.of(headers))
        .header("Content-Encoding", "gzip")
        .method("POST", requestBody).build();
  }

  private Request createPostRequest(String path, Map<String, String> requestHeaders,
      Map<String, String> form)
      throws IOException {

    // form must be non-null; each entry becomes a URL-encoded field in the map's iteration order,
    // and no Content-Encoding is set, so the body goes out uncompressed.
    FormBody.Builder b = new FormBody.Builder();
    FormBody body;
    for (Object item : form
        .entrySet()) {
      Map.Entry<String, String> entry = (Map.Entry) item;
      b.add(entry.getKey(), entry.getValue());
    }
    body = b.build();
    Request.Builder request = new Request.Builder().url(path);
    if (requestHeaders == null) {
      requestHeaders = Collections.EMPTY_MAP;
    }
    return request.headers(Headers.of(requestHeaders))
        .method("POST", body).build();
  }

  private Request createPostRequest(String path, Map<String, String> requestHeaders,
      final Payload[] payloads)
      throws IOException {

    // An empty payloads array makes build throw, since OkHttp requires at least one multipart
    // part.
    MultipartBody.Builder r = new MultipartBody.Builder();
    for (final Payload payload : payloads) {
      // Payloads with data become file parts named by payload.url, with payload.contentType as the
      // file name argument, streamed as octet-stream of unknown length; payloads without data
      // become plain fields whose value is payload.contentType.
      if (payload.data != null) {
        r.addPart(MultipartBody.Part.createFormData(payload.url, payload.contentType, new RequestBody() {
          @Override public MediaType contentType() {
            return MediaType.parse("application/octet-stream");
          }

          @Override public void writeTo(BufferedSink sink)
              throws IOException {
            sink.write(payload.data);
            sink.flush();
          }
        }));
      } else {
        r.addPart(MultipartBody.Part.createFormData(payload.url, payload.contentType));
      }
    }

    Request.Builder request = new Request.Builder().url(path);
    if (requestHeaders == null) {
      requestHeaders = Collections.EMPTY_MAP;
    }

    return request.headers(Headers.of(requestHeaders)).header("Connection", "Keep-Alive")
        .method("POST", r.setType(MultipartBody.FORM).build()).build();
  }

  /**
   * The public entry points below forward their raw Map arguments unchanged to the typed do*
   * overloads.
   */
  public ResponseBody getAsync(String path, Map requestHeaders,
      ResponseHandler handler) {
    return doGetRequest(path, requestHeaders, handler);
  }

  public ResponseBody postAsync(String path,
      Map requestHeaders, String body, String contentType,
      ResponseHandler handler) {
    return doPostRequest(path, requestHeaders, body, contentType, handler);
  }

  public ResponseBody postFormAsync(String path,
      Map requestHeaders, Map form, ResponseHandler handler) {
    return doPostRequest(path, requestHeaders, form, handler);
  }

  public ResponseBody postPartsAsync(String path,
      Map requestHeaders,
      Payload[] parts,
      ResponseHandler handler) {
    return doPostRequest(path, requestHeaders, parts, handler);
  }

  @Override public Response get(String path, Map requestHeaders) throws IOException {
    return doGetRequest(path, requestHeaders);
  }

  /**
   * headerSize is passed on as maxLength, the cap for the declared Content-Length.
   */
  public Response putStream(final String url,
      final Map headers, final Options options, int offset, final int length,
      final long headerSize) throws IOException {
    return streamPutRequest(url, headers, options, offset, length, headerSize);
  }

  @Override public Response postGzip(String path, Map requestHeaders, String body,
      String contentType)
      throws IOException {
    return doPostRequest(path, requestHeaders, body, contentType);
  }

  public Response postForm(String url, Map headers, Map form) throws IOException {
    return doPostRequest(url, headers, form);
  }

  public Response postParts(String url, Map headers, Payload[] parts) throws IOException {
    return doPostRequest(url, headers, parts);
  }

  @Override
  public Response postBytes(String path, byte[] array) throws IOException {
    return doPostByteArrayBody(path, array);
  }

  /**
   * Builds a new client on every call, replacing any earlier one. Settings apply in order, so
   * configureBuilder can override the 30-second timeouts and the socket factory, and the gzip
   * interceptor is appended after any interceptors it adds.
   */
  @Override public HttpStack<OkHttpResponse, BodyWriter, OkHttpCall> asStack() {
    OkHttpClient.Builder builder = new OkHttpClient.Builder();
    builder.socketFactory(new SocketFactoryWrapper(SocketFactory.getDefault()) {
      @Override protected Socket wrapSocket(Socket socket) throws IOException {
        // Sets a fixed stats tag on the thread opening the socket, then tags the socket so its
        // traffic is counted under that tag.
        TrafficStats.setThreadStatsTag(0xF00D);
        TrafficStats.tagSocket(socket);
        return socket;
      }
    });
    builder = builder.connectTimeout(30000, TimeUnit.MILLISECONDS)
        .writeTimeout(30000, TimeUnit.MILLISECONDS)
        .readTimeout(30000, TimeUnit.MILLISECONDS);
    configureBuilder(builder);
    client = builder.addInterceptor(new GzipRequestInterceptor()).build();
    return this;
  }

  /**
   * Hook for subclasses, run inside asStack; the default leaves the builder unchanged.
   */
  public void configureBuilder(OkHttpClient.Builder builder) {

  }

  /**
   * Asynchronous GET. The callback hands the bound response, or the failure, to responseHandler.
   * Returns null only if building the request throws.
   */
  public OkHttpCall doGetRequest(String url,
      Map<String, String> requestHeaders, ResponseHandler<OkHttpResponse> responseHandler) {
    OkHttpCall result = null;
    try {
      Request request = createGetRequest(url, requestHeaders);
      client.newCall(request)
          .enqueue(new Callback() {
            @Override public void onFailure(Call call, IOException error) {
              responseHandler.onFailure(error);
            }

            @Override public void onResponse(Call call,
                okhttp3.Response response) throws IOException {
              // Callbacks run on OkHttp's dispatcher threads, and the handler receives the open
              // response and is responsible for closing it.
              responseHandler.onResponse(new OkHttpResponse().bind(call, response));
            }
          });
      // The returned OkHttpCall is created after enqueueing and holds no reference to the call;
      // results arrive only through the handler.
      result = new OkHttpCall();
    } catch (IOException ignored) {
    }
    return result;
  }

  /**
   * Blocks the calling thread until the response headers arrive; the caller must close the
   * returned response to release the connection.
   */
  public OkHttpResponse doGetRequest(String url,
      Map<String, String> requestHeaders) throws IOException {
    Request request = createGetRequest(url, requestHeaders);
    Call call = client.newCall(request);
    okhttp3.Response response = call.execute();
    return new OkHttpResponse().bind(call, response);
  }

  public OkHttpResponse doPostByteArrayBody(String url, final byte[] data) throws IOException {
    Request request = new Request.Builder().url(url)
        .method("POST", new RequestBody() {
          @Override public MediaType contentType() {
            return MediaType.parse("application/octet-stream");
          }

          @Override public void writeTo(BufferedSink sink)
              throws IOException {
            sink.write(data);
          }

          @Override public long contentLength() {
            // A 2,048-byte array is sent with Content-Length 2048.
            return data.length;
          }
        })
        .build();

    // Derives a client that shares the base client's connection pool and interceptors but uses
    // 300-second timeouts; no Content-Encoding is set, so the gzip interceptor passes the bytes
    // through as they are.
    Call call = client.newBuilder().connectTimeout(300000L, TimeUnit.MILLISECONDS)
        .writeTimeout(300000L, TimeUnit.MILLISECONDS)
        .readTimeout(300000L, TimeUnit.MILLISECONDS)
        .build().newCall(request);
    okhttp3.Response response = call.execute();
    return new OkHttpResponse().bind(call, response);
  }

  /**
   * Asynchronous variants below share doGetRequest's pattern: the handler gets the response or the
   * failure, and a null return means the request could not be built.
   */
  public OkHttpCall doPostRequest(String url, Map<String, String> resHeaders, String body,
      String contentType,
      ResponseHandler<OkHttpResponse> responseHandler) {
    OkHttpCall result = null;
    try {
      Request request = createPostRequest(url, resHeaders, body, contentType);
      client.newCall(request)
          .enqueue(new Callback() {
            @Override public void onFailure(Call call, IOException error) {
              responseHandler.onFailure(error);
            }

            @Override public void onResponse(Call call,
                okhttp3.Response response) throws IOException {
              responseHandler.onResponse(new OkHttpResponse().bind(call, response));
            }
          });
      result = new OkHttpCall();
    } catch (IOException ignored) {
    }
    return result;
  }

  public OkHttpCall doPostRequest(String url, Map<String, String> resHeaders,
      Map<String, String> form, ResponseHandler<OkHttpResponse> responseHandler) {
    OkHttpCall result = null;
    try {
      Request request = createPostRequest(url, resHeaders, form);
      client.newCall(request)
          .enqueue(new Callback() {
            @Override public void onFailure(Call call, IOException error) {
              responseHandler.onFailure(error);
            }

            @Override public void onResponse(Call call,
                okhttp3.Response response) throws IOException {
              responseHandler.onResponse(new OkHttpResponse().bind(call, response));
            }
          });
      result = new OkHttpCall();
    } catch (IOException ignored) {
    }
    return result;
  }

  public OkHttpCall doPostRequest(String url, Map<String, String> resHeaders,
      Payload[] parts,
      ResponseHandler<OkHttpResponse> responseHandler) {
    OkHttpCall result = null;
    try {
      Request request = createPostRequest(url, resHeaders, parts);
      client.newCall(request)
          .enqueue(new Callback() {
            @Override public void onFailure(Call call, IOException error) {
              responseHandler.onFailure(error);
            }

            @Override public void onResponse(Call call,
                okhttp3.Response response) throws IOException {
              responseHandler.onResponse(new OkHttpResponse().bind(call, response));
            }
          });
      result = new OkHttpCall();
    } catch (IOException ignored) {
    }
    return result;
  }

  public OkHttpResponse doPostRequest(String url, Map<String, String> resHeaders,
      String body,
      String contentType) throws IOException {
    // Sent with Content-Encoding gzip, so the interceptor compresses the body before it reaches
    // the network.
    Request request = createPostRequest(url, resHeaders, body, contentType);
    Call call = client.newCall(request);
    okhttp3.Response response = call.execute();
    return new OkHttpResponse().bind(call, response);
  }

  public OkHttpResponse doPostRequest(String url, Map<String, String> resHeaders,
      Map<String, String> form) throws IOException {
    Request request = createPostRequest(url, resHeaders, form);
    Call call = client.newCall(request);
    okhttp3.Response response = call.execute();
    return new OkHttpResponse().bind(call, response);
  }

  public OkHttpResponse doPostRequest(String url, Map<String, String> resHeaders,
      Payload[] parts) throws IOException {
    Request request = createPostRequest(url, resHeaders, parts);
    Call call = client.newCall(request);
    okhttp3.Response response = call.execute();
    return new OkHttpResponse().bind(call, response);
  }

  /**
   * Returns null until asStack has run or a client has been assigned.
   */
  public OkHttpClient getClient() {
    return client;
  }

  public OkHttpResponse streamPutRequest(final String url, final Map<String, String> headers,
      final Options options,
      final int offset, final int length, final long maxLength) throws IOException {
    // Content-Encoding "ignore" keeps GzipRequestInterceptor from touching this body. The declared
    // length is min(maxLength, offset - length) cast to int; for example, maxLength 4096, offset
    // 1000 and length 200 give 800.
    Request request = new Request.Builder()
        .url(url)
        .headers(Headers.of(headers == null ? Collections.EMPTY_MAP : headers))
        .header("Content-Encoding", "ignore")
        .header("Content-Length", "" + (int) Math.min(maxLength, offset - length))
        .header("Connection", "Keep-Alive")
        .method("PUT", new RequestBody() {
          @Override public MediaType contentType() {
            return MediaType.parse("application/stream");
          }

          @Override public void writeTo(BufferedSink sink) throws IOException {
            new BodyWriter(sink.outputStream());
          }

          @Override public long contentLength() throws IOException {
            return (int) Math.min(maxLength, offset - length);
          }
        }).build();

    // Like byte uploads, this runs on a derived client with 300-second timeouts.
    Call call = client.newBuilder().connectTimeout(300000L, TimeUnit.MILLISECONDS)
        .writeTimeout(300000L, TimeUnit.MILLISECONDS)
        .readTimeout(300000L, TimeUnit.MILLISECONDS)
        .build().newCall(request);
    okhttp3.Response response = call.execute();
    return new OkHttpResponse().bind(call, response);
  }
}
