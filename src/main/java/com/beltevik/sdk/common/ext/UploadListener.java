package com.beltevik.sdk.common.ext;

/**
 * Told how a processing job goes.
 */
public interface UploadListener {

  /**
   * The job failed.
   */
  void onFailure(ProcessError error);

  /**
   * Carries no values; it only marks that progress changed.
   */
  void onProgressUpdate();

  /**
   * The job reached its target state.
   */
  void onCompleted();
}
