package com.beltevik.sdk.viewer.internal.manager;

import com.beltevik.sdk.viewer.internal.lifecycle.LifecycleListener;
import com.beltevik.sdk.viewer.texture.TextureLoader;

import java.util.HashSet;
import java.util.Set;

/**
 * The targets of one request manager, told of the lifecycle it follows.
 */
public final class TargetTracker implements LifecycleListener {

  public final Set<TextureLoader> targets = new HashSet<>();

  @Override
  public void onStart() {
    for (TextureLoader target : targets) {
      target.onStart();
    }
  }

  @Override
  public void onStop() {
    for (TextureLoader target : targets) {
      target.onStop();
    }
  }

  @Override
  public void onDestroy() {
    for (TextureLoader target : targets) {
      target.onDestroy();
    }
  }
}
