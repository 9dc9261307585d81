/*
 * Creates a ShareProcessor for a file, job and listener; the caller starts its worker.
 */
package com.beltevik.sdk.processor;

import com.beltevik.sdk.common.ext.FyuseFile;
import com.beltevik.sdk.common.ext.job.Job;

public final class Starter {

  ShareProcessor worker;

  public Starter(FyuseFile fyuse, Job job, ShareProcessor.Listener callback) {
    worker = new ShareProcessor(fyuse, job, callback);
  }

}
