package com.beltevik.sdk.common.ext;

import com.beltevik.sdk.common.FrameSource;
import com.beltevik.sdk.common.image.Image2;
import com.beltevik.sdk.core.frames.EncodedFrame;
import com.beltevik.sdk.core.frames.FrameDecoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

import org.mtnwrw.pdqimg.DecompressionService;

/**
 * The frame data of a fyuse: PDQ streams one after another, each starting with its 64-byte header
 * that gives its size. The frames may fill a file of their own or be a member of a fyuse file.
 */
public final class FyuseFrames implements Image2<EncodedFrame>, FrameSource {

  private final File file;
  private final long start;
  private final long length;
  private final FileStore store;
  private final List<EncodedFrame> frames = new ArrayList<>();

  /**
   * Frames that fill the given file.
   */
  public FyuseFrames(File file) throws IOException {
    this(file, 0, file.length(), null);
  }

  /**
   * Frames that fill the given range of a file; the store takes a copy of them when they are asked
   * for as a file of their own.
   *
   * @throws IOException if the range does not hold whole frames
   */
  FyuseFrames(File file, long start, long length, FileStore store) throws IOException {
    this.file = file;
    this.start = start;
    this.length = length;
    this.store = store;
    // One buffer is reused for every frame; only the header is read, to learn each frame's stream
    // size.
    byte[] header = new byte[FrameDecoder.PDQ_HEADER_SIZE];
    try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
      long position = start;
      while (position < start + length) {
        in.seek(position);
        // Fewer than a header's bytes left in the file makes readFully throw, so a short tail also
        // ends as an IOException.
        in.readFully(header);
        DecompressionService.ImageInformation info = DecompressionService.getImageInformation(header);
        // A size below the header size would not move past this frame. A frame past the range
        // means the range ends inside it: start 0, length 1000, frame at 900 of 200 bytes reaches
        // 1100 and throws.
        if (info.StreamSize < FrameDecoder.PDQ_HEADER_SIZE || position + info.StreamSize > start + length) {
          throw new IOException("Frame data ends early in " + file);
        }
        // Offsets are absolute in the file, not relative to start; format 0 marks a PDQ stream.
        frames.add(new EncodedFrame(file, position, info.StreamSize, info.Width, info.Height, 0));
        position += info.StreamSize;
      }
    }
  }

  public EncodedFrame get(int index) {
    return frames.get(index);
  }

  @Override
  public String getPath() {
    return file.getPath();
  }

  @Override
  public int getCount() {
    return frames.size();
  }

  @Override
  public float getScale() {
    return 1;
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  @Override
  public boolean isReady() {
    return true;
  }

  /**
   * Frames read from a file take no new frames.
   */
  @Override
  public EncodedFrame getFrame(int width, int height, int level) {
    return null;
  }

  @Override
  public boolean isComplete() {
    return true;
  }

  /**
   * @return a file that holds just these frames; null if a member's copy cannot be written
   */
  @Override
  public synchronized File getFile() {
    // Frames that fill their own file need no copy.
    if (store == null) {
      return file;
    }
    File copy = new File(store.dirFor(file), MediaConstants.RAW_VIDEO_FILENAME);
    // Only the length is compared, so an existing copy of the right size is reused without reading
    // it.
    if (copy.length() != length) {
      try (FileChannel in = new RandomAccessFile(file, "r").getChannel();
          FileChannel out = new FileOutputStream(copy).getChannel()) {
        in.transferTo(start, length, out);
      } catch (IOException e) {
        return null;
      }
    }
    return copy;
  }
}
