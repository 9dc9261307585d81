/*
 * Wraps a native visual tagging object whose address lives in cPtr, with cMemOwn recording whether
 * this wrapper must free it. The public tagging methods forward cPtr and this wrapper to private
 * static native methods; queryTagLocationForIntergetFrame maps to queryTagLocationForIntegerFrame.
 * The no-argument constructor gets its object from create and owns it, while the public
 * two-argument constructor adopts any address with the caller's ownership choice. After delete
 * zeroes cPtr, the forwarding methods pass zero to native code.
 */
package beltevik.vislib;

import proguard.KeepNative;

@KeepNative
public class VisualTaggingWrapper {
  protected transient boolean cMemOwn;
  protected transient long cPtr;

  public VisualTaggingWrapper() {
    this(create(), true);
  }

  public VisualTaggingWrapper(long cPtr, boolean cMemOwn) {
    this.cPtr = cPtr;
    this.cMemOwn = cMemOwn;
  }

  private static native long create();

  private static native void delete(long ptr);

  protected static long getCPtr(VisualTaggingWrapper wrapper) {
    return wrapper == null ? 0L : wrapper.cPtr;
  }

  private static native boolean loadData(long ptr, VisualTaggingWrapper wrapper, long fyusePtr, String path,
                                         int width, int height);

  private static native boolean process(long ptr, VisualTaggingWrapper wrapper);

  private static native boolean queryTagLocationForFrame(long ptr, VisualTaggingWrapper wrapper,
                                                         float frame, float[] xs, float[] ys);

  private static native boolean queryTagLocationForIntegerFrame(long ptr, VisualTaggingWrapper wrapper,
                                                                int frame, float[] xs, float[] ys);

  private static native void reset(long ptr, VisualTaggingWrapper wrapper);

  private static native void setFrameRange(long ptr, VisualTaggingWrapper wrapper, int range);

  private static native void setSeedForFrame(long ptr, VisualTaggingWrapper wrapper, int frame,
                                             float x, float y);

  private static native void stopProcessing(long ptr, VisualTaggingWrapper wrapper);

  /**
   * The flag is cleared before the native delete so a second call, such as from finalize, cannot
   * free twice.
   */
  public synchronized void delete() {
    if(this.cPtr != 0L) {
      if(this.cMemOwn) {
        this.cMemOwn = false;
        delete(this.cPtr);
      }

      this.cPtr = 0L;
    }

  }

  @Override
  protected void finalize() {
    this.delete();
  }

  /**
   * Sends the first argument's address from its getCPtr, plus path and size, to native loadData.
   */
  public boolean loadData(Fyuse fyuse, String path, int width, int height) {
    return loadData(this.cPtr, this, Fyuse.getCPtr(fyuse), path, width, height);
  }

  public boolean process() {
    return process(this.cPtr, this);
  }

  /**
   * The caller's xs and ys arrays go to native code as they are, and its boolean is returned
   * unchanged.
   */
  public boolean queryTagLocationForFrame(float frame, float[] xs, float[] ys) {
    return queryTagLocationForFrame(this.cPtr, this, frame, xs, ys);
  }

  public boolean queryTagLocationForIntergetFrame(int frame, float[] xs, float[] ys) {
    return queryTagLocationForIntegerFrame(this.cPtr, this, frame, xs, ys);
  }

  public void reset() {
    reset(this.cPtr, this);
  }

  public void setFrameRange(int range) {
    setFrameRange(this.cPtr, this, range);
  }

  public void setSeedForFrame(int frame, float x, float y) {
    setSeedForFrame(this.cPtr, this, frame, x, y);
  }

  public void stopProcessing() {
    stopProcessing(this.cPtr, this);
  }
}
