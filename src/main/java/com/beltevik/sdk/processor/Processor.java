package com.beltevik.sdk.processor;

import com.beltevik.sdk.common.ext.ProcessListener;
import com.beltevik.sdk.common.ext.UploadTask;

import java.io.File;

/**
 * Processes local captures until they are ready for view.
 */
public interface Processor {

  /**
   * Processes the capture in the background, telling the listener how it goes.
   *
   * @return the listener's task, to cancel it with
   */
  UploadTask process(File file, ProcessListener listener);

  /**
   * Stops telling the task's listener; a job that nobody listens to any more stops.
   */
  void cancel(UploadTask task);
}
