package com.beltevik.sdk.common;

/**
 * A component of a render queue: drawn on the render thread after each frame of the fyuse, over
 * it.
 */
public interface FrameListener {

  /** Draws on the render thread, whose GL context is current. */
  void draw();

  /** The size of the surface in pixels, given when the component joins and when it changes. */
  void setViewportSize(int width, int height);

  /** Frees the component's GL objects, on the render thread, once it has left the queue. */
  void release();
}
