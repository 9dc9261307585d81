package com.beltevik.sdk.ar.impl;

import proguard.KeepNative;

@KeepNative
public class ARSkeletonEngineFactory extends AREngineFactory {

  /**
   * Constructor. This just creates an unitialized factory. init() must be
   * called eventually to construct the corresponding ARAndroidEngine
   *
   * @param modelDir directory in which the relevant ML model data is stored
   * @param confFile path to config file for the ARSkeletonEngine
   * @param instructionsFile path to instructions file for the ARSkeletonEngine
   */
  public ARSkeletonEngineFactory(
      Object javaObject,
      String modelDir,
      String confFile,
      String instructionsFile) {
    // The javaObject argument is ignored; init() is still needed before the engine is usable.
    super(createNative(modelDir, confFile, instructionsFile));
  }

  private static native long createNative(
      String modelDir,
      String confFile,
      String instructionsFile);
}
