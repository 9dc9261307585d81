package com.beltevik.sdk.core.frames;

/**
 * A decoded fyuse frame, ready to be uploaded by a renderer. Frames are counted references:
 * {@link #retain()} and {@link #release()} count the users, {@link #close()} frees the image once
 * no user holds it.
 */
public interface Frame {

  /**
   * Kinds of image a frame holds; 0 means none.
   */
  final class FyuseImageKind {
    public static final int BITMAP = 1;
    /**
     * YUV below shares this value, so a switch over kinds can case only one of the two.
     */
    public static final int PDQ = 2;
    /** PDQ images are YUV 4:2:0. */
    public static final int YUV = PDQ;
    public static final int FLOW = 3;
  }

  long getTimestamp();

  /**
   * @param format one of {@link FrameDecoder.FyuseFormatKind}
   * @return true if this frame is unused and can take an image of that size and format
   */
  boolean canReuse(int width, int height, int format);

  /**
   * @return true if the image behind {@link #getData()} is of the given class
   */
  boolean supportsType(Class cls);

  /**
   * @return one of {@link FyuseImageKind}
   */
  int getType();

  /**
   * Renderers ask for the kind, implementers give it as the type.
   */
  default int getKind() {
    // Implementers override getType only; this default keeps both names giving the same kind.
    return getType();
  }

  int getWidth();

  int getHeight();

  int getByteCount();

  void close();

  boolean isMutable();

  Frame release();

  /**
   * FrameBundle stores the frame returned here, not the one it passed in.
   */
  Frame retain();

  Object getData();
}
