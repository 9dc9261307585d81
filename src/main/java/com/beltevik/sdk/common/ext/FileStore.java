package com.beltevik.sdk.common.ext;

import java.io.File;

/**
 * Where the members of a fyuse file that must be files of their own are unpacked.
 */
public interface FileStore {

  /**
   * @return an existing directory for the unpacked members of the given fyuse file
   */
  File dirFor(File fyuseFile);
}
