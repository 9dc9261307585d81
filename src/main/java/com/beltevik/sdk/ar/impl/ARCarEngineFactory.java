/*
 * Engine factory whose native handle is built from the model directory alone and handed to the
 * base class.
 */
package com.beltevik.sdk.ar.impl;

import proguard.KeepNative;

@KeepNative
public class ARCarEngineFactory extends AREngineFactory {

  /**
   * The javaObject argument is accepted but never used.
   */
  public ARCarEngineFactory(Object javaObject, String modelDir) {
    super(createNative(modelDir));
  }

  private static native long createNative(String modelDir);

}
