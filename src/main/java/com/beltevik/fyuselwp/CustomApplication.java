package com.beltevik.fyuselwp;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.beltevik.fyuselwp.activity.MainActivity;
import com.beltevik.fyuselwp.di.ApplicationComponent;
import com.beltevik.fyuselwp.di.DaggerAppComponent;
import com.beltevik.fyuselwp.di.InjectionMarker;
import com.beltevik.fyuselwp.di.Injector;
import com.beltevik.fyuselwp.job.LwpJobCreator;
import com.beltevik.fyuselwp.manager.PreferencesManager;
import com.evernote.android.job.JobManager;

import java.io.File;

import dagger.android.DispatchingAndroidInjector;
import okhttp3.OkHttpClient;

/**
 * Sets up the process: the folders, the object graph, the download job's creator and the
 * injection of activities and of the fragments that carry {@link InjectionMarker}.
 */
public class CustomApplication extends Application {

  /** Downloaded live wallpapers, one file per wallpaper id. */
  public static File liveWallpaperCacheDir;
  /** The user's own fyuses, which take part in the rotation too. */
  public static File pictureDir;
  /**
   * The default fyuse, copied from the asset when missing, under its id among the downloads: the
   * rotation leaves it out (FyuseNameFilter) and falls back to it when nothing else is there.
   */
  public static File defaultCacheDir;

  /**
   * Set by component.inject(this) in onCreate; null before that.
   */
  public DispatchingAndroidInjector<Activity> activityInjector;
  public OkHttpClient httpClient;
  public PreferencesManager settings;

  @Override
  public void onCreate() {
    super.onCreate();
    // Under the app's cache dir, which the system may clear, so downloads can vanish.
    liveWallpaperCacheDir = new File(getCacheDir(), "livewallpapers");
    // The shared public Pictures folder, outside the app's own storage.
    pictureDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Fyuse");
    defaultCacheDir = new File(liveWallpaperCacheDir, "vvpeqb27a5");

    ApplicationComponent component = new DaggerAppComponent.DaggerAppComponentBuilder((byte) 0)
        .application(this)
        .build();
    // Set before anything else, since the download job and the wallpaper service read it in their
    // own onCreate.
    Injector.getInstance().component = component;
    component.inject(this);

    // Done at every process start, before any job runs, so the job's creator can be found.
    JobManager.create(this).addJobCreator(new LwpJobCreator());
    // Registered here, so it is in place before the first activity is created.
    registerActivityLifecycleCallbacks(new InjectingCallbacks());
  }

  /**
   * Injects each of the app's activities as it is created (before its fragments are restored),
   * and the marked fragments of MainActivity, nested ones too, as they attach.
   */
  private final class InjectingCallbacks implements ActivityLifecycleCallbacks {
    @Override
    public void onActivityCreated(final Activity activity, Bundle savedInstanceState) {
      // maybeInject leaves activities without a bound injector as they are.
      activityInjector.maybeInject(activity);
      // Only MainActivity holds a fragment injector, set when it was injected just above.
      if (activity instanceof MainActivity) {
        ((MainActivity) activity).getSupportFragmentManager().registerFragmentLifecycleCallbacks(
            new FragmentManager.FragmentLifecycleCallbacks() {
              // Pre-attach runs before the fragment's onAttach and onCreate, so its fields are set
              // when those run.
              @Override
              public void onFragmentPreAttached(FragmentManager fm, Fragment f, Context context) {
                if (f instanceof InjectionMarker) {
                  ((MainActivity) activity).fragmentInjector.inject(f);
                }
              }
            }, true);
      }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
  }
}
