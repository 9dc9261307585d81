/*
 * Stand-in for the native vision library vislib_jni (the maker's, not served): the AR engine a
 * factory builds. The stand-in detects nothing.
 */
package com.beltevik.sdk.ar.impl;

public class ARAndroidEngine {

  public ARAndroidEngine(AREngineFactory factory) {
  }
}
