package com.beltevik.sdk.common.ext;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Counts the passes that run over one job.
 */
public final class RefCounter {

  private final AtomicInteger count = new AtomicInteger();

  /**
   * Counts one pass in.
   *
   * @return true if another pass was running already
   */
  public boolean acquire() {
    // getAndIncrement returns the count before this pass, so the first pass sees 0 and gets false.
    return count.getAndIncrement() > 0;
  }

  /**
   * Counts one pass out.
   *
   * @return true if no pass is left running
   */
  public boolean release() {
    // Each release must pair with an acquire; the count is not held at zero.
    return count.decrementAndGet() == 0;
  }
}
