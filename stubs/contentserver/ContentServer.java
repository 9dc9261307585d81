/*
 * Stand-in for the content server (not part of the product): a small HTTP server on 127.0.0.1
 * (JDK com.sun.net.httpserver) that the app's ApiService and the SDK's loaders talk to, so that no
 * run calls a real host. The manifest's content_server meta-data points the app and the SDK at
 * it; tests and the start run it on port 8642.
 *
 * It serves what the code asks for from its data folder, stubs/contentserver/data/ (read from
 * the file system, relative to the project root), and records every request it is sent.
 *
 * Data layout and URLs:
 *   GET /lists/categories  data/lists/categories.json: the categories,
 *                          [{"id": int, "name": text, "selected": bool, "cover": wallpaper id}]
 *   GET /lists/files       data/lists/files.json: the wallpaper files,
 *                          [{"uid": fyuse id, "size": bytes, "download": url, "preview": url,
 *                            "categories": [category ids]}]
 *   GET /thumb/<id>        data/thumb/<id>.png: thumbnail placeholders (solid colours), the
 *                          ThumbnailUrls base; a category's cover is the id of one of its
 *                          wallpapers, so its thumbnail is that wallpaper's.
 * "${base}" in a list stands for the server's own base URL (http://127.0.0.1:<port>/).
 * Wallpapers: vvpeqb27a5 (the app's default fyuse, in no category), lwp001 and lwp002 (Nature),
 * lwp003 (City), lwp004 (Nature and City). Their "download" URLs are ${base}fyuse/<id>.
 * A path that names nothing answers 404 with a one-line plain-text message.
 */
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ContentServer {
  public static final File DATA = new File("stubs/contentserver/data");

  private final HttpServer server;
  private final ExecutorService executor;
  private final File dataDir;
  private final List<String> requests = Collections.synchronizedList(new ArrayList<>());

  private ContentServer(HttpServer server, File dataDir) {
    this.server = server;
    this.dataDir = dataDir;
    this.executor = Executors.newCachedThreadPool(task -> {
      Thread thread = new Thread(task, "content-server");
      thread.setDaemon(true);
      return thread;
    });
    server.setExecutor(executor);
    server.createContext("/", this::handle);
  }

  public static ContentServer start(int port) {
    return start(port, DATA);
  }

  /** Serves another data folder (a folder without lists makes every list a 404). */
  public static ContentServer start(int port, File dataDir) {
    try {
      ContentServer contentServer =
          new ContentServer(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0), dataDir);
      contentServer.server.start();
      return contentServer;
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  public void stop() {
    server.stop(0);
    executor.shutdownNow();
  }

  public String baseUrl() {
    return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
  }

  /** "METHOD /path" of every request so far, oldest first. */
  public List<String> requests() {
    synchronized (requests) {
      return new ArrayList<>(requests);
    }
  }

  private void handle(HttpExchange exchange) throws IOException {
    String path = exchange.getRequestURI().getPath();
    requests.add(exchange.getRequestMethod() + " " + path);
    String[] parts = path.split("/");
    String name = parts.length == 3 ? parts[2] : "";
    if (!name.matches("[A-Za-z0-9_-]+")) {
      send(exchange, 404, "text/plain", ("nothing at " + path).getBytes(StandardCharsets.UTF_8));
    } else if (parts[1].equals("lists")) {
      File list = new File(dataDir, "lists/" + name + ".json");
      if (list.isFile()) {
        String json = new String(Files.readAllBytes(list.toPath()), StandardCharsets.UTF_8);
        send(exchange, 200, "application/json",
            json.replace("${base}", baseUrl()).getBytes(StandardCharsets.UTF_8));
      } else {
        send(exchange, 404, "text/plain", ("no such list: " + name).getBytes(StandardCharsets.UTF_8));
      }
    } else if (parts[1].equals("thumb") && new File(dataDir, "thumb/" + name + ".png").isFile()) {
      send(exchange, 200, "image/png", Files.readAllBytes(new File(dataDir, "thumb/" + name + ".png").toPath()));
    } else {
      send(exchange, 404, "text/plain", ("nothing at " + path).getBytes(StandardCharsets.UTF_8));
    }
  }

  private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
    exchange.getResponseHeaders().set("Content-Type", type);
    exchange.sendResponseHeaders(code, body.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(body);
    }
  }

  /** Runs the server on its own: {@code java contentserver.ContentServer [port]}. */
  public static void main(String[] args) {
    ContentServer contentServer = start(args.length > 0 ? Integer.parseInt(args[0]) : 8642);
    System.out.println("content server at " + contentServer.baseUrl());
  }
}
