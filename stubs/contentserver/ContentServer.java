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
 *   GET /fyuse/<id>        the descriptor of a placeholder fyuse (JSON as the SDK's
 *                          FyuseDescriptorParser reads it), the "download" URL of the lists
 *   GET /fyuse/<id>/fyuse_h264_slice0.mp4
 *                          its one slice: in place of an H.264 video, the raw frames one after
 *                          another (YUV 4:2:0, a Y plane then interleaved U and V), which the
 *                          tests' codec stand-in passes through as decoded frames
 *   GET /fyuse/<id>/tween.magic
 *                          its tween data (a few bytes; the vision library's stand-in only needs
 *                          the file)
 * The placeholder fyuses are made at each request from data/fyuse/placeholders.txt (id and
 * colour of each); when that file cannot be parsed, fyuse requests answer 500.
 * "${base}" in a list stands for the server's own base URL (http://127.0.0.1:<port>/).
 * Wallpapers: vvpeqb27a5 (the app's default fyuse, in no category), lwp001 and lwp002 (Nature),
 * lwp003 (City), lwp004 (Nature and City). Their "download" URLs are ${base}fyuse/<id>.
 *   POST /1.1/logs/viewertrack?<query>
 *                          the view analytics endpoint (ViewerTrackUploader): records the body
 *                          (gunzipped if sent with "Content-Encoding: gzip"), see posted(). The body starts with the batch header: 5 bits version, 2
 *                          zero bits, 16 bits record count. A batch of version 9 answers
 *                          {"success": 1, "result": {"count": n, "errCount": 0,
 *                          "successCount": n}}; any other (or a body too short for the header)
 *                          answers {"error": 1, "result": {"ErrMsg": ..., "ShouldRetry": false}}.
 * A path that names nothing answers 404 with a one-line plain-text message.
 */
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

public final class ContentServer {
  public static final File DATA = new File("stubs/contentserver/data");
  /** Size and frame count of every placeholder fyuse. */
  public static final int FYUSE_WIDTH = 128;
  public static final int FYUSE_HEIGHT = 72;
  private static final int FYUSE_FRAMES = 6;
  private static final String SLICE = "fyuse_h264_slice0.mp4";

  private final HttpServer server;
  private final ExecutorService executor;
  private final File dataDir;
  private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
  private final List<Posted> posted = Collections.synchronizedList(new ArrayList<>());

  /** A body posted to the analytics endpoint. */
  public static final class Posted {
    /** Path and query, e.g. "/1.1/logs/viewertrack?platform=android&...". */
    public final String target;
    public final byte[] body;

    Posted(String target, byte[] body) {
      this.target = target;
      this.body = body;
    }
  }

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

  private String baseUrl() {
    return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
  }

  /** "METHOD /path" of every request so far, oldest first. */
  public List<String> requests() {
    synchronized (requests) {
      return new ArrayList<>(requests);
    }
  }

  /** The bodies posted to the analytics endpoint so far, oldest first. */
  public List<Posted> posted() {
    synchronized (posted) {
      return new ArrayList<>(posted);
    }
  }

  private void handle(HttpExchange exchange) throws IOException {
    String path = exchange.getRequestURI().getPath();
    requests.add(exchange.getRequestMethod() + " " + path);
    if (path.equals("/1.1/logs/viewertrack") && exchange.getRequestMethod().equals("POST")) {
      viewertrack(exchange);
      return;
    }
    String[] parts = path.split("/");
    if (parts.length >= 3 && parts.length <= 4 && parts[1].equals("fyuse")) {
      fyuse(exchange, parts[2], parts.length == 4 ? parts[3] : null);
      return;
    }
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

  private void fyuse(HttpExchange exchange, String id, String file) throws IOException {
    Map<String, int[]> colours;
    try {
      colours = placeholders();
    } catch (IOException | RuntimeException e) {
      send(exchange, 500, "text/plain", ("cannot read the placeholder fyuses: " + e).getBytes(StandardCharsets.UTF_8));
      return;
    }
    int[] yuv = colours.get(id);
    if (yuv != null && file == null) {
      send(exchange, 200, "application/json", descriptor(id).getBytes(StandardCharsets.UTF_8));
    } else if (yuv != null && file.equals(SLICE)) {
      send(exchange, 200, "video/mp4", slice(yuv));
    } else if (yuv != null && file.equals("tween.magic")) {
      send(exchange, 200, "application/octet-stream", ("tween " + id).getBytes(StandardCharsets.UTF_8));
    } else {
      send(exchange, 404, "text/plain", ("no such fyuse file: " + id + "/" + file).getBytes(StandardCharsets.UTF_8));
    }
  }

  private void viewertrack(HttpExchange exchange) throws IOException {
    InputStream in = exchange.getRequestBody();
    if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
      in = new GZIPInputStream(in);
    }
    ByteArrayOutputStream body = new ByteArrayOutputStream();
    byte[] buffer = new byte[4096];
    for (int n; (n = in.read(buffer)) > 0; ) {
      body.write(buffer, 0, n);
    }
    byte[] bytes = body.toByteArray();
    posted.add(new Posted(exchange.getRequestURI().toString(), bytes));
    int version = bytes.length >= 3 ? (bytes[0] & 0xff) >> 3 : -1;
    int count = bytes.length >= 3 ? (bytes[0] & 1) << 15 | (bytes[1] & 0xff) << 7 | (bytes[2] & 0xff) >> 1 : 0;
    String answer = version == 9
        ? "{\"success\": 1, \"result\": {\"count\": " + count + ", \"errCount\": 0, \"successCount\": " + count + "}}"
        : "{\"error\": 1, \"result\": {\"ErrMsg\": \"unknown batch version " + version + "\", \"ShouldRetry\": false}}";
    send(exchange, 200, "application/json", answer.getBytes(StandardCharsets.UTF_8));
  }

  /** Colour by id, from data/fyuse/placeholders.txt; an empty map if there is no such file. */
  private Map<String, int[]> placeholders() throws IOException {
    Map<String, int[]> colours = new LinkedHashMap<>();
    File file = new File(dataDir, "fyuse/placeholders.txt");
    if (file.isFile()) {
      for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
        String[] words = line.trim().split("\\s+");
        if (!line.startsWith("#") && !line.trim().isEmpty()) {
          colours.put(words[0], new int[] {Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3])});
        }
      }
    }
    return colours;
  }

  /**
   * A fyuse of one slice in the camera's landscape frames; "w" and "h" are given the other way
   * round, as the parser swaps them for a fyuse that is not horizontal ("m" 0). "[" is the
   * thumbnail, as the blurred preview.
   */
  private String descriptor(String id) throws IOException {
    File thumb = new File(dataDir, "thumb/" + id + ".png");
    String blur = thumb.isFile()
        ? ", \"[\": \"" + Base64.getEncoder().encodeToString(Files.readAllBytes(thumb.toPath())) + "\"" : "";
    return "{\"a\": \"" + id + "\", \"z\": {\"f\": \"" + id + "\", \"e\": \"placeholder\"}, \"i\": 0" + blur
        + ", \"fy\": {\"dx\": 1, \"dy\": 0, \"f\": " + FYUSE_FRAMES + ", \"cv\": 0, \"t\": 0, \"fr\": 0, \"o\": 1"
        + ", \"s\": [[0, " + FYUSE_FRAMES + ", 0]], \"m\": 0, \"r\": 2"
        + ", \"w\": " + FYUSE_HEIGHT + ", \"h\": " + FYUSE_WIDTH + ", \"cw\": " + FYUSE_WIDTH + ", \"ch\": " + FYUSE_HEIGHT + "}}";
  }

  private static byte[] slice(int[] yuv) {
    int luma = FYUSE_WIDTH * FYUSE_HEIGHT;
    byte[] frames = new byte[FYUSE_FRAMES * luma * 3 / 2];
    for (int f = 0, at = 0; f < FYUSE_FRAMES; f++) {
      for (int i = 0; i < luma; i++) {
        frames[at++] = (byte) (yuv[0] + 10 * f);
      }
      for (int i = 0; i < luma / 4; i++) {
        frames[at++] = (byte) yuv[1];
        frames[at++] = (byte) yuv[2];
      }
    }
    return frames;
  }

  /**
   * The slice of every placeholder fyuse by its URL, for a stand-in of the platform's media
   * extractor, which reads a slice from its URL.
   */
  public Map<String, byte[]> slices() throws IOException {
    Map<String, byte[]> slices = new LinkedHashMap<>();
    for (Map.Entry<String, int[]> fyuse : placeholders().entrySet()) {
      slices.put(baseUrl() + "fyuse/" + fyuse.getKey() + "/" + SLICE, slice(fyuse.getValue()));
    }
    return slices;
  }

  private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
    exchange.getResponseHeaders().set("Content-Type", type);
    exchange.sendResponseHeaders(code, body.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(body);
    }
  }
}
