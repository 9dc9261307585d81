package com.beltevik.fyuselwp.manager;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.c_2;
import android.arch.lifecycle.m;

/**
 * Routes lifecycle events to the manager: only ON_DESTROY, in the non-onAny pass, calls destroy().
 */
public class LiveWallpaperLoadingManager_LifecycleAdapter implements c_2 {
  private LiveWallpaperLoadingManager mReceiver;

  LiveWallpaperLoadingManager_LifecycleAdapter(LiveWallpaperLoadingManager receiver) {
    this.mReceiver = receiver;
  }

  @Override
  public final void a(Lifecycle.Event event, boolean onAny, m logger) {
    boolean hasLogger = logger != null;
    if (!onAny) {
      if (event == Lifecycle.Event.ON_DESTROY) {
        // With a logger present, destroy runs only if the logger accepts the "destroy" call.
        if (!hasLogger || logger.a("destroy")) {
          mReceiver.destroy();
        }
      }
      return;
    }
  }
}
