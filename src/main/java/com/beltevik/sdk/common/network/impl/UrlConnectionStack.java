/*
 * Implements HttpStack with HttpURLConnection: a GET with optional headers, a POST of a
 * gzip-compressed string, and a POST of raw bytes. Each call opens a new connection, sends the
 * request and returns an UrlConnectionResponse over it, from which status and body are read later.
 * asStack returns the instance unchanged.
 */
package com.beltevik.sdk.common.network.impl;

import com.beltevik.sdk.common.network.BodyWriter;
import com.beltevik.sdk.common.network.HttpStack;
import com.beltevik.sdk.common.network.Response;
import com.beltevik.sdk.common.network.ResponseBody;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

/**
 * This default implementation relies on the UrlConnection implementation from
 * the HTTP protocol support in the Java framework.
 *
 */
public final class UrlConnectionStack
    implements HttpStack, Serializable
{
  static
  {
    new StringBuilder("|o_O|").append(Long.toString(System.currentTimeMillis())).append("|o_O|");
  }

  private interface HTTPMethod
  {
    String GET = "GET";
    String POST = "POST";
  }

  private interface Request
  {
    /**
     * Timeouts in milliseconds, 30 seconds for connecting and for each read, used by get and
     * gzipPost.
     */
    int CONNECTION_TIMEOUT = 30000;
    int READ_TIMEOUT = 30000;
  }

  private interface Headers
  {
    String CONTENT_TYPE = "Content-Type";

    String CONTENT_ENCODING = "Content-Encoding";
  }

  private interface ContentEncoding
  {
    String GZIP = "gzip";
  }

  public UrlConnectionStack()
  {
    super();
  }

  /**
   * A null map adds nothing; each entry replaces any value already set for the same key.
   */
  private static void setHeaders(final HttpURLConnection conn, final Map<String, String> headers)
  {
    if (headers != null)
    {
      for (Map.Entry<String, String> header : headers.entrySet())
      {
        conn.setRequestProperty(header.getKey(), header.getValue());
      }
    }
  }

  private static UrlConnectionResponse gzipPost(
      final String url,
      final Map<String, String> headers,
      final String keyValue,
      final String contentTypeValue)
      throws IOException
  {
    URL urlRef = new URL(url);
    HttpURLConnection conn = (HttpURLConnection) urlRef.openConnection();

    conn.setConnectTimeout(Request.CONNECTION_TIMEOUT);
    conn.setReadTimeout(Request.READ_TIMEOUT);


    conn.setUseCaches(false);
    conn.setDoInput(true);
    conn.setDoOutput(true);
    conn.setRequestMethod(HTTPMethod.POST);
    // Specific values for the POST declaration
    conn.setRequestProperty(Headers.CONTENT_ENCODING, ContentEncoding.GZIP);
    // Inspect headers if any
    setHeaders(conn, headers);
    // Content-Encoding is set before the caller's headers, so they may override it, but
    // Content-Type is set after, so contentTypeValue replaces any caller value.
    conn.setRequestProperty(Headers.CONTENT_TYPE, contentTypeValue);

    final OutputStream os = conn.getOutputStream();
    // Closing the gzip stream writes the gzip trailer and closes the connection's output stream,
    // completing the body before the response is read.
    try (GZIPOutputStream gzipOS = new GZIPOutputStream(os))
    {
      // getBytes uses the platform default charset.
      gzipOS.write(keyValue.getBytes());
      gzipOS.flush();
    }

    conn.connect();
    return new UrlConnectionResponse().withConnection(conn);
  }


  private static UrlConnectionResponse rawPost(
      final String url,
      final byte[] payload)
      throws IOException
  {
    URL urlRef = new URL(url);
    HttpURLConnection conn = (HttpURLConnection) urlRef.openConnection();

    // Five-minute connect and read timeouts here, and no Content-Type header is set.
    conn.setConnectTimeout(300000);
    conn.setReadTimeout(300000);

    conn.setUseCaches(false);
    conn.setDoInput(true);
    conn.setDoOutput(true);
    conn.setRequestMethod(HTTPMethod.POST);

    final BodyWriter out = new BodyWriter(new BufferedOutputStream(conn.getOutputStream()));

    IOException capturedException = null;
    try
    {

      // A null payload throws NullPointerException here; the finally block still closes the
      // stream.
      out.stream.write(payload, 0, payload.length);
      out.stream.flush();
    }
    catch (IOException e)
    {
      capturedException = e;
    }
    finally
    {
      out.stream.close();
    }
    // A write error is rethrown only after close; if close itself throws, that exception
    // propagates instead.
    if (capturedException != null)
      throw capturedException;
    return new UrlConnectionResponse().withConnection(conn);
  }


  @Override
  public final Response get(final String url, final Map headers)
      throws IOException
  {
    URL urlRef = new URL(url);
    HttpURLConnection conn = (HttpURLConnection) urlRef.openConnection();

    conn.setConnectTimeout(Request.CONNECTION_TIMEOUT);
    conn.setReadTimeout(Request.READ_TIMEOUT);

    conn.setUseCaches(false);
    conn.setDoInput(true);
    // Redirects are followed, and no body is sent.
    conn.setInstanceFollowRedirects(true);
    conn.setDoOutput(false);
    conn.setRequestMethod(HTTPMethod.GET);
    // Inspect headers if any
    setHeaders(conn, headers);

    // Headers and method must be set before connect, which sends the request.
    conn.connect();
    return new UrlConnectionResponse().withConnection(conn);
  }

  @Override
  public final Response postGzip(
      final String url,
      final Map headers,
      final String keyValue,
      final String contentTypeValue)
      throws IOException
  {
    return gzipPost(url, headers, keyValue, contentTypeValue);
  }


  @Override
  public final Response postBytes(final String url, final byte[] payload)
      throws IOException
  {
    return rawPost(url, payload);
  }


  /**
   * Returns this instance, as the HttpStack contract asks.
   */
  @Override
  public final HttpStack<UrlConnectionResponse, BodyWriter, ResponseBody<HttpURLConnection>> asStack()
  {
    return this;
  }


}
