package com.beltevik.sdk.viewer.internal.load.model;

import com.beltevik.sdk.common.FyuseDescriptor;
import com.beltevik.sdk.common.network.NetworkClient;
import com.beltevik.sdk.common.network.Response;
import com.beltevik.sdk.viewer.internal.load.data.Loader;
import com.beltevik.sdk.viewer.internal.load.model.ModelLoader.FetchRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Fetches the files of remote fyuses from the content server: {@code <base>fyuse/<id>} is the
 * descriptor, {@code <base>fyuse/<id>/<file name>} a file of the fyuse.
 */
public final class ResourceFetcher {

  private final String baseUrl;
  private final File dir;

  /**
   * @param baseUrl the content server's base URL, ending in '/'
   * @param dir where fetched files are kept, one directory per fyuse
   */
  public ResourceFetcher(String baseUrl, File dir) {
    this.baseUrl = baseUrl;
    this.dir = dir;
  }

  /**
   * @param fileName a file of the fyuse, or null for its descriptor
   */
  public String url(String id, String fileName) {
    // E.g. id "a1" and file "s0" give <base>fyuse/a1/s0; a null file name gives <base>fyuse/a1.
    return baseUrl + "fyuse/" + id + (fileName != null ? "/" + fileName : "");
  }

  /**
   * @return where a file of the fyuse is kept; its directory exists
   */
  public File fileFor(String id, String fileName) {
    File fyuseDir = new File(dir, id);
    // The result is not checked, since the directory may already exist.
    fyuseDir.mkdirs();
    return new File(fyuseDir, fileName);
  }

  public FetchRequest<File> fetch(FyuseDescriptor descriptor, String fileName) {
    String id = descriptor.getId();
    // The file name in the key keeps each file's key apart from the others and from the
    // descriptor's.
    return new FetchRequest<>(new FyuseKey(id + "/" + fileName),
        new FileLoader(url(id, fileName), fileFor(id, fileName)));
  }

  /**
   * Downloads one file; runs on the calling thread.
   */
  private static final class FileLoader implements Loader<File> {
    private final String url;
    private final File file;

    FileLoader(String url, File file) {
      this.url = url;
      this.file = file;
    }

    @Override
    public void load(int priority, FetchCallback<? super File> callback) {
      // The download goes to a sibling ".part" file first.
      File part = new File(file.getPath() + ".part");
      try (Response response = NetworkClient.getInstance().stack.get(url, null)) {
        if (response.getStatusCode() != 200) {
          throw new IOException("HTTP " + response.getStatusCode() + " for " + url);
        }
        try (InputStream in = response.getStream(); OutputStream out = new FileOutputStream(part)) {
          byte[] buffer = new byte[8192];
          // The loop ends at the end of the stream.
          for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
          }
        }
        // Renamed only once whole, so a kept file is never a partial download.
        if (!part.renameTo(file)) {
          throw new IOException("Cannot write " + file);
        }
      } catch (IOException e) {
        // Every failure removes the partial file, a bad HTTP status included.
        part.delete();
        callback.onFailure(e);
        return;
      }
      // Called only after the response is closed.
      callback.onSuccess(file);
    }

    @Override
    public void cancel() {
    }
  }
}
