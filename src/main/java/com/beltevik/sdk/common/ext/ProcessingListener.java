package com.beltevik.sdk.common.ext;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.io.File;

/**
 * An {@link UploadListener} that is also told the result file and the progress of each step.
 */
public interface ProcessingListener extends UploadListener {

  void onFileReady(File file);

  /**
   * Takes the same arguments as ProcessListener.onProgress.
   */
  void onFrameProcessed(int frame, int total, Bitmap mask, Matrix maskMatrix);

  void onEncodingProgress(int progress);

  void onStepProgress(int progress);

  void onStepChanged(int step);
}
