package com.beltevik.sdk.common.ext;

import java.io.File;

/**
 * File checks and removal.
 */
public final class FileOps {

  /**
   * @return true for an existing, non-empty file
   */
  public static boolean isValidFile(File file) {
    return file != null && file.isFile() && file.length() > 0;
  }

  public static long getLength(File file) {
    // File.length gives 0 for a missing file and delete gives false, rather than throwing.
    return file.length();
  }

  public static boolean delete(File file) {
    return file.delete();
  }
}
