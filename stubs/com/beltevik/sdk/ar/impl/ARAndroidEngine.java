/*
 * Stand-in for the native vision library vislib_jni (the maker's, not served): the AR engine a
 * factory builds, on the factory's native pipeline. The stand-in's pipeline detects nothing.
 */
package com.beltevik.sdk.ar.impl;

public class ARAndroidEngine {

  private final long pipeline;

  public ARAndroidEngine(AREngineFactory factory) {
    this.pipeline = factory.getPipeline();
  }
}
