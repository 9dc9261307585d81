package com.beltevik.sdk.processor.monitor;

/**
 * Marks the start and end of a processing pass; nothing watches the passes in this build.
 */
public final class ProcessingMonitor {

  private static final ProcessingMonitor INSTANCE = new ProcessingMonitor();

  public static ProcessingMonitor getInstance() {
    return INSTANCE;
  }

  /**
   * Does nothing, so calls to begin and end can stay in place at no cost.
   */
  public void begin() {
  }

  public void end() {
  }
}
