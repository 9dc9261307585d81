package com.beltevik.sdk.common.network.impl.okhttp;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.GZIPInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OkHttpStackTest {
  private HttpServer server;
  private final AtomicReference<String> encoding = new AtomicReference<>();
  private final AtomicReference<byte[]> received = new AtomicReference<>();

  @Before public void startServer() throws Exception {
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", exchange -> {
      encoding.set(exchange.getRequestHeaders().getFirst("Content-Encoding"));
      received.set(readAll(exchange.getRequestBody()));
      byte[] answer = "ok".getBytes(StandardCharsets.UTF_8);
      exchange.sendResponseHeaders(200, answer.length);
      exchange.getResponseBody().write(answer);
      exchange.close();
    });
    server.start();
  }

  @After public void stopServer() {
    server.stop(0);
  }

  @Test public void postGzipSendsTheBodyCompressed() throws Exception {
    OkHttpStack stack = new OkHttpStack();
    stack.asStack();
    String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/events";
    OkHttpResponse response = (OkHttpResponse) stack.postGzip(url, null, "a view record", null);

    assertEquals(200, response.getStatusCode());
    assertEquals("ok", response.getBody());
    response.close();
    assertEquals("gzip", encoding.get());
    byte[] plain = readAll(new GZIPInputStream(new java.io.ByteArrayInputStream(received.get())));
    assertEquals("a view record", new String(plain, StandardCharsets.UTF_8));
  }

  private static byte[] readAll(InputStream in) throws java.io.IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buffer = new byte[4096];
    for (int n; (n = in.read(buffer)) > 0; ) {
      out.write(buffer, 0, n);
    }
    return out.toByteArray();
  }
}
