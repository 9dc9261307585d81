package com.beltevik.sdk.common.ext;

/**
 * Why a processing job failed.
 */
public enum ProcessError {
  /**
   * Reported through UploadListener.onFailure; the constants carry no code of their own.
   */
  USER_CANCEL_REQUEST,
  SHARE_PROCESSOR_BUSY,
  CORRUPT_DATA,
  FILE_NOT_FOUND
}
