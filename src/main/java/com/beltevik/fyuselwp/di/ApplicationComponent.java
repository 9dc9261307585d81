package com.beltevik.fyuselwp.di;

import android.app.Application;

import com.beltevik.fyuselwp.CustomApplication;
import com.beltevik.fyuselwp.job.LwpDownloadJob;
import com.beltevik.fyuselwp.service.GLFyuseWallpaperService;

/**
 * The application's object graph ({@link DaggerAppComponent}). Activities are injected through
 * the application's activity injector, the marked fragments through MainActivity's fragment
 * injector (see CustomApplication); these three are injected by hand.
 */
public interface ApplicationComponent {
  /**
   * Called from CustomApplication.onCreate.
   */
  void inject(CustomApplication application);

  /**
   * The system creates the job and the service, so they fetch this component from Injector.
   */
  void inject(LwpDownloadJob job);

  void inject(GLFyuseWallpaperService service);

  interface Builder {
    Builder application(Application application);

    ApplicationComponent build();
  }
}
