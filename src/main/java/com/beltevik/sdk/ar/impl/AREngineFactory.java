package com.beltevik.sdk.ar.impl;

import proguard.KeepNative;

/**
 * Abstract base class for factories which construct ARAndroidEngine objects
 * Each <i>AREngineFactory</i> must be implemented in terms of the method that creates
 * the correponding <i>ARAndroidEngine</i> object.
 * This way all of the work is abstracted into the construction of the factory object.
 * rather than the construction of the global <i>ARAndroidEngine</i> object.
 */
@KeepNative
public abstract class AREngineFactory {


  /**
   * Zero means no native factory is held; delete() resets it to zero so a second delete or a later
   * finalize does nothing.
   */
  protected transient long cPtr = 0;

  /**
   * Wraps the given native factory pointer.
   */
  protected AREngineFactory(long cPtr) {
    this.cPtr = cPtr;
  }



  /**
   * Safety net only: native memory is freed when the collector runs, so callers should call
   * delete() themselves.
   */
  @Override
  protected void finalize() {
    delete();
  }


  public synchronized void delete() {
    // The cached engine is dropped first so getEngine() builds a new one rather than returning an
    // engine tied to the freed pointer.
    this.engine = null;
    if (cPtr != 0) {
      deleteNative(cPtr);
      cPtr = 0;
    }

  }



  /**
   * Lazily builds one engine per factory and caches it; it is not synchronized, so concurrent
   * first calls may build two.
   */
  public ARAndroidEngine getEngine() {
    if( this.engine == null ){
      this.engine = new ARAndroidEngine(this);
    }
    return this.engine;
  }

  /**
   * Must run before the engine is used; after delete() this passes a zero pointer to native code.
   */
  public void init() {
    nativeInit(cPtr);
  }

  private static native void deleteNative(long cPtr);
  private native void nativeInit(long cPtr);

  /**
   * Returns the native pipeline pointer; it is only valid while cPtr has not been deleted.
   */
  long getPipeline() {
    return getPipelinePtr(this.cPtr);
  }
  private static native long getPipelinePtr(long cPtr);



  private ARAndroidEngine engine = null;
}
