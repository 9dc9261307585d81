/*
 * Owns one native helper handle, created in the constructor. initialize and releaseResources
 * forward that handle to native code. delete frees it once and zeroes it, so later delete or
 * finalize calls do nothing.
 */
package com.beltevik.sdk.ar.impl;

import proguard.KeepNative;

@KeepNative
public class AREngineGLHelper {
  public AREngineGLHelper() {
    this.cPtr = createNative();
  }

  private native long createNative();
  private static native void deleteNative(long cPtr);

  @Override
  protected void finalize() {
    this.delete();
  }



  public synchronized void delete() {
    if (cPtr != 0) {
      deleteNative(cPtr);
    }
    cPtr = 0;
  }


  public void initialize() {
    nativeInitialization(cPtr);
  }
  private native void nativeInitialization(long cPtr);

  /**
   * Unlike initialize, this skips the native call once delete has zeroed the handle.
   */
  public synchronized void releaseResources() {
    if (cPtr != 0) {
      releaseResources(cPtr);
    }
  }

  private native void releaseResources(long cPtr);


  private transient long cPtr = 0;

  private Object parent;
}
