package com.beltevik.sdk.common.ext;

import com.beltevik.sdk.common.util.WorkspaceFiles;

import java.io.File;

/**
 * Unpacks fyuse members into the workspace in the app's cache, one directory per fyuse file.
 */
public final class FyuseStorage implements FileStore {

  private static final FyuseStorage INSTANCE = new FyuseStorage();

  public static FyuseStorage getInstance() {
    return INSTANCE;
  }

  @Override
  public File dirFor(File fyuseFile) {
    // Named by the hex hash of the absolute path; two paths of equal hash share one directory.
    File dir = WorkspaceFiles.workspaceFile(Integer.toHexString(fyuseFile.getAbsolutePath().hashCode()));
    dir.mkdirs();
    return dir;
  }
}
