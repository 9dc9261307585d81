package com.beltevik.sdk.core.frames;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * An encoded frame stored in a file: {@link #size} bytes from {@link #offset} on. Writers append a
 * frame to the file through {@link #openStream()}; decoders read it through
 * {@link #openInputStream()}.
 */
public final class EncodedFrame {

  /** The key the decoded frame is cached under in {@link ImagePool#cache}. */
  public String key;
  public int width;
  public int height;
  /**
   * How the frame is stored: 0 a PDQ stream, 1 a compressed image (JPEG), 2 raw ARGB pixels.
   */
  public int format;
  /** Bytes of the frame; 0 means up to the end of the file. */
  public int size;
  /** 1 once a writer has processed the frame. */
  public int status;
  public final File file;
  public long offset;

  public EncodedFrame(File file, long offset, int size, int width, int height, int format) {
    this.file = file;
    this.offset = offset;
    this.size = size;
    this.width = width;
    this.height = height;
    this.format = format;
    // The path plus offset, e.g. "/data/f.raw@4096", so each frame of a file gets its own key.
    this.key = file.getPath() + "@" + offset;
  }

  /**
   * Opens the file for appending this frame at its end.
   */
  public FileOutputStream openStream() throws FileNotFoundException {
    // The frame moves to the file's current end and takes a new key, so its old cache key no
    // longer applies; two frames opened at once on one file get the same offset.
    offset = file.length();
    key = file.getPath() + "@" + offset;
    return new FileOutputStream(file, true);
  }

  public void closeStream(FileOutputStream stream) throws IOException {
    stream.close();
  }

  /**
   * Opens the file positioned at the start of this frame.
   */
  public FileInputStream openInputStream() throws IOException {
    FileInputStream in = new FileInputStream(file);
    in.getChannel().position(offset);
    return in;
  }

  /**
   * @return the bytes of this frame
   */
  public byte[] readBytes() throws IOException {
    // Size 0 reads to the end of the file: a file of 5000 bytes and offset 4096 gives 904 bytes.
    int length = size > 0 ? size : (int) (file.length() - offset);
    byte[] bytes = new byte[length];
    try (FileInputStream in = openInputStream()) {
      int read = 0;
      while (read < length) {
        // read may return fewer bytes than asked for, so this loops; -1 before the length is
        // reached means the file ends inside the frame.
        int n = in.read(bytes, read, length - read);
        if (n < 0) {
          throw new IOException("Frame data ends early: " + key);
        }
        read += n;
      }
    }
    return bytes;
  }
}
