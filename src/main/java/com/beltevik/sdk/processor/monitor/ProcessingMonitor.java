package com.beltevik.sdk.processor.monitor;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Counts the processing passes in flight.
 */
public final class ProcessingMonitor {

  private static final ProcessingMonitor INSTANCE = new ProcessingMonitor();

  private final AtomicInteger running = new AtomicInteger();

  public static ProcessingMonitor getInstance() {
    return INSTANCE;
  }

  public void begin() {
    running.incrementAndGet();
  }

  public void end() {
    running.decrementAndGet();
  }
}
