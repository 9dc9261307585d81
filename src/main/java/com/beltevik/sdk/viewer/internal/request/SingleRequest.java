package com.beltevik.sdk.viewer.internal.request;

import android.os.Handler;
import android.os.Looper;

import com.beltevik.sdk.viewer.EncodeException;
import com.beltevik.sdk.viewer.FyuseViewer;
import com.beltevik.sdk.viewer.RequestListener;
import com.beltevik.sdk.viewer.internal.load.data.Loader;
import com.beltevik.sdk.viewer.internal.load.model.Fyuse;
import com.beltevik.sdk.viewer.texture.TextureLoader;

import java.util.Collections;

/**
 * Loads one model into one target. The engine loads on its own threads; the listener and the
 * target hear of the result on the main thread, the listener first: when it returns true, the
 * target is not told.
 */
final class SingleRequest implements Request, Loader.FetchCallback<Fyuse>, Fyuse.Listener {

  private final Object model;
  private final RequestOptions<?> options;
  private final int priority;
  private final TextureLoader target;
  private final RequestListener listener;
  private final FyuseViewer engine;
  /**
   * Every callback below posts here, so the target and the listener run on the main thread
   * whatever thread the engine calls back on.
   */
  private final Handler mainHandler = new Handler(Looper.getMainLooper());
  /**
   * Written on the main thread by begin and clear, read by tasks posted from the engine's
   * callbacks.
   */
  private volatile boolean cleared;
  /** The fyuse whose frames are still loading, while this request follows them. */
  private volatile Fyuse loading;
  /**
   * Touched only on the main thread; keeps onDataChanged from delivering a fyuse that
   * onResourceReady already delivered.
   */
  private boolean delivered;

  SingleRequest(Object model, RequestOptions<?> options, int priority, TextureLoader target,
      RequestListener listener, FyuseViewer engine) {
    this.model = model;
    this.options = options;
    this.priority = priority;
    this.target = target;
    this.listener = listener;
    this.engine = engine;
  }

  @Override
  public void begin() {
    // Begin after clear makes the posted results count again.
    cleared = false;
    target.onLoadStarted(options.placeholder);
    // This request is the callback, so onResourceReady or onLoadFailed arrive on the engine's
    // threads.
    engine.load(model, options.cacheStrategy == RequestOptions.CACHE_MEMORY, priority, this);
  }

  /**
   * Called on the main thread, like begin.
   */
  @Override
  public void clear() {
    cleared = true;
    // Stopped before the target is cleared, so no further change of the fyuse's frames posts work
    // for this request.
    stopFollowing();
    target.onLoadCleared();
  }

  @Override
  public void onResourceReady(final Fyuse fyuse) {
    // Followed here, on the loading thread, before its frames start loading, so that no change
    // of them is missed.
    if (!fyuse.isReady()) {
      loading = fyuse;
      fyuse.addListener(this);
    }
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        // A download gets the fyuse only with all of its frames; a view shows its preview first.
        if (!cleared && (!options.download || fyuse.isReady())) {
          deliver(fyuse);
        }
      }
    });
  }

  @Override
  public void onLoadFailed(final Exception e) {
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        if (cleared) {
          return;
        }
        // Anything else is wrapped with itself as the only cause; a null message becomes the text
        // "null".
        EncodeException error = e instanceof EncodeException ? (EncodeException) e
            : new EncodeException(String.valueOf(e.getMessage()), Collections.singletonList(e));
        // A listener that returns true keeps the failure from the target.
        if (listener == null || !listener.onLoadFailed(error)) {
          target.onLoadFailed();
        }
      }
    });
  }

  /**
   * The frames of the fyuse are in, or their loading ended.
   */
  @Override
  public void onDataChanged() {
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        // Read once, since stopFollowing can set the field to null.
        Fyuse fyuse = loading;
        if (cleared || fyuse == null) {
          return;
        }
        // After this, loading is null, so any further onDataChanged task already posted returns at
        // once.
        stopFollowing();
        if (!delivered) {
          deliver(fyuse);
        }
      }
    });
  }

  @Override
  public void onProgress(final int progress) {
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        if (!cleared) {
          target.onProgress(progress);
        }
      }
    });
  }

  private void deliver(Fyuse fyuse) {
    // Set even when the listener takes the fyuse, so it is never delivered twice.
    delivered = true;
    if (listener == null || !listener.onResourceReady()) {
      target.onResourceReady(fyuse);
    }
  }

  private void stopFollowing() {
    Fyuse fyuse = loading;
    if (fyuse != null) {
      // Removed before the field is cleared, so no listener stays registered on a fyuse no longer
      // held.
      fyuse.removeListener(this);
      loading = null;
    }
  }
}
