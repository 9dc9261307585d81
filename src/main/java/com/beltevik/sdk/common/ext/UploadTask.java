package com.beltevik.sdk.common.ext;

import com.beltevik.sdk.processor.Processor;

/**
 * One listener's share of a processing job: the listener, the processor that can cancel it and the
 * task of the next step, if processing goes on in another job.
 */
public final class UploadTask {

  public UploadListener listener;
  public Processor handler;
  /**
   * Links the tasks of later steps into a chain; null on the last.
   */
  public UploadTask next;

  /**
   * How far a fyuse file is processed; the codes are ordered.
   */
  public enum UploadState {
    /**
     * Codes are stored as decimal text in a fyuse's progress member and matched back by
     * FyuseReader.getState, so changing one breaks reading files already written.
     */
    INITIAL(1),
    READY_FOR_VIEW(2),
    READY_FOR_UPLOAD(3);

    public final int stateCode;

    UploadState(int stateCode) {
      this.stateCode = stateCode;
    }
  }
}
