package com.beltevik.sdk.viewer.internal.lifecycle;

/**
 * Follows the lifecycle of the fragment or activity a load belongs to.
 */
public interface LifecycleListener {

  void onStart();

  void onStop();

  void onDestroy();
}
