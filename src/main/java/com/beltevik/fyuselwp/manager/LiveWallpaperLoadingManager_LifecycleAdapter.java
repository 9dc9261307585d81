/*
 * Lifecycle adapter that forwards only ON_DESTROY to the manager's destroy(). When a
 * MethodCallsLogger is passed, the call runs only if the logger approves it.
 */
package com.beltevik.fyuselwp.manager;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.GeneratedAdapter;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MethodCallsLogger;

public class LiveWallpaperLoadingManager_LifecycleAdapter implements GeneratedAdapter {
  private LiveWallpaperLoadingManager mReceiver;

  LiveWallpaperLoadingManager_LifecycleAdapter(LiveWallpaperLoadingManager receiver) {
    this.mReceiver = receiver;
  }

  @Override
  public final void callMethods(LifecycleOwner source, Lifecycle.Event event, boolean onAny,
      MethodCallsLogger logger) {
    boolean hasLogger = logger != null;
    // An onAny dispatch calls nothing, because the manager has no ON_ANY handler.
    if (!onAny) {
      if (event == Lifecycle.Event.ON_DESTROY) {
        if (!hasLogger || logger.approveCall("destroy", 1)) {
          mReceiver.destroy();
        }
      }
      return;
    }
  }
}
