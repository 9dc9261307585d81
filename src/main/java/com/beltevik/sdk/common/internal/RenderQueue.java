package com.beltevik.sdk.common.internal;

import com.beltevik.sdk.common.FrameListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The render queue: components that the render thread draws after each frame. Callers lock on the
 * queue while they change or walk its lists.
 */
public final class RenderQueue {

  /**
   * The synchronized methods lock the queue itself, the same lock callers take.
   */
  public final List<FrameListener> components = new ArrayList<>();
  /** Components taken off the queue; the render thread releases them on its next frame. */
  public final List<FrameListener> removedComponents = new ArrayList<>();
  private final int[] viewSize = {0, 0};

  public synchronized void addComponent(FrameListener component) {
    // Adding a component twice is ignored; a new one gets the current size at once, 0x0 before the
    // first setViewSize.
    if (!components.contains(component)) {
      components.add(component);
      component.setViewportSize(viewSize[0], viewSize[1]);
    }
  }

  public synchronized void setViewSize(int width, int height) {
    viewSize[0] = width;
    viewSize[1] = height;
    for (FrameListener component : components) {
      component.setViewportSize(width, height);
    }
  }
}
