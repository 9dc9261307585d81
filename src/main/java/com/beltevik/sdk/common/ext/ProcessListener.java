package com.beltevik.sdk.common.ext;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.io.File;

/**
 * Told how the processing of a local capture goes, see {@link com.beltevik.sdk.processor.Processor}.
 */
public interface ProcessListener {

  /**
   * The file the processed fyuse is written to.
   */
  void onFileStart(File file);

  void onProcessComplete();

  void onFrameCount(int frames);

  /**
   * Progress of one frame as current of total, with its mask and mask matrix.
   */
  void onProgress(int current, int total, Bitmap mask, Matrix maskMatrix);

  /**
   * Processing failed for the reason the event gives.
   */
  void onFailure(ProcessFailure event);

  void onProgressUpdate();

  void onStart(int totalFrames);

  /**
   * A failure given as an int code, beside onFailure, which carries a ProcessFailure.
   */
  void onError(int stateCode);
}
