package com.beltevik.fyuselwp.service;

import android.animation.ValueAnimator;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.text.format.DateUtils;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.beltevik.fyuselwp.di.Injector;
import com.beltevik.fyuselwp.manager.LiveWallpaperLoadingManager;
import com.beltevik.fyuselwp.manager.PreferencesManager;
import com.beltevik.sdk.viewer.EventLoop;
import com.beltevik.sdk.viewer.FyuseRequest;
import com.beltevik.sdk.viewer.ext.render.WallpaperController;
import com.beltevik.sdk.viewer.ext.render.delegate.ViewRenderCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The live wallpaper: each engine shows the current fyuse dimmed to the stored level, follows
 * tilt, undims for a while on a double tap and rotates through the user's fyuses. What the app
 * calls: whether it is the running wallpaper, and the system's picker to make it so.
 */
public class GLFyuseWallpaperService extends WallpaperService {

  /**
   * Injected in onCreate; engines are created only after it, so they can use it.
   */
  public PreferencesManager manager;
  /** The engines running now: the home screen's, and the picker's preview while it is open. */
  private final List<FyuseWallpaperEngine> engines = new ArrayList<>();

  /** Whether this service is the live wallpaper the system runs now. */
  public static boolean isRunning(Context context) {
    WallpaperInfo info = WallpaperManager.getInstance(context).getWallpaperInfo();
    return info != null && new ComponentName(context, GLFyuseWallpaperService.class).equals(info.getComponent());
  }

  /** Opens the system's live wallpaper preview of this service. */
  public static void openLiveWallpaperPicker(Context context) {
    // The system's preview of this service, from which the user sets it.
    Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER)
        .putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
            new ComponentName(context, GLFyuseWallpaperService.class));
    context.startActivity(intent);
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // The system creates the service, so it injects itself; the component must already be in
    // Injector.
    Injector.getInstance().component.inject(this);
  }

  /** The download job's new list of the user's wallpapers ("liveWallpapers"). */
  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    String[] ids = intent.getStringArrayExtra("liveWallpapers");
    if (ids != null) {
      for (FyuseWallpaperEngine engine : engines) {
        engine.onWallpapersChanged(ids);
      }
    }
    // Not redelivered: a list that arrives while no engine runs is dropped.
    return START_NOT_STICKY;
  }

  @Override
  public Engine onCreateEngine() {
    return new FyuseWallpaperEngine();
  }

  /** Draws the current fyuse through the SDK's wallpaper renderer on the engine's surface. */
  public class FyuseWallpaperEngine extends Engine {
    /** The dim level on the wallpaper now, 0 (none) to 255 (black). */
    int dimLevel;
    WallpaperController renderer;
    LiveWallpaperLoadingManager loadingManager;
    final Handler handler = new Handler();
    /** Dims again once a double tap's undim is over. */
    final Runnable dimRunnable = new DimRunnable(this);
    private final Runnable resetTapRunnable = new ResetTapFlagRunnable(this);
    /** A first tap was seen and the second may still come. */
    boolean tapPending;
    /** Nothing to undim while the stored dim level is 0. */
    boolean doubleTapLocked;
    private ValueAnimator dimAnimator;
    /**
     * Unlocks since the last unlock rotation, per engine.
     */
    private int unlocks;
    /** When the time rotation last moved on (elapsed realtime). */
    private long rotatedAt;

    private final BroadcastReceiver unlockReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        // Read on each unlock, so a changed setting applies at the next one.
        int rotation = manager.getRotation();
        // settings 1, 2, 3: every 5, 10, 15 unlocks
        if (rotation <= 3) {
          // With setting 2, the 10th unlock loads the next fyuse and the count starts again.
          if (++unlocks >= rotation * 5) {
            unlocks = 0;
            loadingManager.loadNextOrDefault(false);
          }
        } else {
          rotateIfDue();
        }
      }
    };

    @Override
    public void onCreate(SurfaceHolder surfaceHolder) {
      super.onCreate(surfaceHolder);
      engines.add(this);
      // Each engine, the picker's preview too, marks the wallpaper as activated.
      manager.setActivated(true);
      renderer = new WallpaperController(GLFyuseWallpaperService.this);
      loadingManager = new LiveWallpaperLoadingManager(GLFyuseWallpaperService.this, manager,
          new LiveWallpaperLoadingManager.FyuseLoadCallback() {
            @Override
            public void onLoaded(FyuseRequest request) {
              // a target per load: ViewRenderCallback shows only the first fyuse it is given
              request.into(new ViewRenderCallback(renderer));
            }
          });
      rotatedAt = SystemClock.elapsedRealtime();
      // Per engine: each one counts unlocks and rotates on its own.
      registerReceiver(unlockReceiver, new IntentFilter(Intent.ACTION_USER_PRESENT));
      // the stored current fyuse, else the next one or the default
      loadingManager.reloadCurrent();
    }

    @Override
    public void onSurfaceCreated(SurfaceHolder holder) {
      super.onSurfaceCreated(holder);
      renderer.setSurfaceHolder(holder);
    }

    @Override
    public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
      super.onSurfaceChanged(holder, format, width, height);
      // Read on every surface change, as the display may have turned since.
      renderer.setDisplayRotation(((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getRotation());
      renderer.setViewport(width, height);
    }

    @Override
    public void onSurfaceDestroyed(SurfaceHolder holder) {
      // returns once the render thread has let go of the surface
      renderer.applyOrientation();
      super.onSurfaceDestroyed(holder);
    }

    /** The settings may have changed while the wallpaper was hidden: they are read again here. */
    @Override
    public void onVisibilityChanged(boolean visible) {
      if (visible) {
        setTouchEventsEnabled(manager.isGestureTilting());
        EventLoop.setSmoothing(PreferencesManager.smoothingForLevel(manager.getSmoothness()));
        // Drops a pending dim and any running animation; the level is reset to the stored one
        // below.
        cancelPendingDim();
        if (dimAnimator != null) {
          dimAnimator.cancel();
        }
        doubleTapLocked = manager.getOpacity() == 0;
        dimLevel = manager.getOpacity();
        renderer.setDimLevel(dimLevel);
        // Setting 5 shown after 30 hours rotates once, and the next is due 12 hours from now.
        rotateIfDue();
        renderer.onResume();
      } else {
        renderer.onPause();
      }
    }

    /** Only while tilt on touch is set (the system sends touches then). */
    @Override
    public void onTouchEvent(MotionEvent event) {
      renderer.onTouch(event);
    }

    /** Two taps within the double-tap timeout undim the wallpaper. */
    @Override
    public Bundle onCommand(String action, int x, int y, int z, Bundle extras, boolean resultRequested) {
      if (WallpaperManager.COMMAND_TAP.equals(action)) {
        // A second tap cancels the reset, so it counts only within the timeout.
        handler.removeCallbacks(resetTapRunnable);
        if (tapPending) {
          tapPending = false;
          handler.post(new DoubleTapUndimRunnable(this));
        } else {
          tapPending = true;
          // Clears tapPending after the double-tap timeout, so a lone tap is forgotten.
          handler.postDelayed(resetTapRunnable, ViewConfiguration.getDoubleTapTimeout());
        }
      }
      return super.onCommand(action, x, y, z, extras, resultRequested);
    }

    @Override
    public void onDestroy() {
      engines.remove(this);
      unregisterReceiver(unlockReceiver);
      // Drops the pending dim, undim and tap reset so none runs after the engine is gone.
      handler.removeCallbacksAndMessages(null);
      if (dimAnimator != null) {
        dimAnimator.cancel();
      }
      renderer.onStop();
      loadingManager.destroy();
      // stays set while this service is still the wallpaper (another engine of it runs)
      manager.updateWallpaperState();
      super.onDestroy();
    }

    /** Animates the dim level to the stored one (dim) or to none. */
    void animateDim(boolean dim) {
      // Cancel first so two animators don't write the level at once.
      if (dimAnimator != null) {
        dimAnimator.cancel();
      }
      // Starts from the level on screen, so a cut-off animation goes on from there.
      dimAnimator = ValueAnimator.ofInt(dimLevel, dim ? manager.getOpacity() : 0);
      dimAnimator.addUpdateListener(new DimAnimatorListener(this));
      dimAnimator.start();
    }

    void cancelPendingDim() {
      handler.removeCallbacks(dimRunnable);
    }

    /** Settings 4, 5, 6: every 1, 12, 24 hours. */
    private void rotateIfDue() {
      int rotation = manager.getRotation();
      // Only 4 and 5 differ; 6 and anything else above 3 is 24 hours.
      long hours = rotation == 4 ? 1 : rotation == 5 ? 12 : 24;
      // Setting 5: 12 × 3,600,000 = 43,200,000 ms; elapsedRealtime keeps counting in deep sleep.
      if (rotation > 3 && SystemClock.elapsedRealtime() - rotatedAt >= hours * DateUtils.HOUR_IN_MILLIS) {
        rotatedAt = SystemClock.elapsedRealtime();
        loadingManager.loadNextOrDefault(false);
      }
    }

    /**
     * New downloads: the current fyuse stays while it is still in the list, otherwise the first
     * of the list is shown (the default when it is missing).
     */
    void onWallpapersChanged(String[] ids) {
      if (!Arrays.asList(ids).contains(loadingManager.currentFyuseId)) {
        loadingManager.loadFyuse(ids.length > 0 ? ids[0] : null);
      }
    }
  }
}
