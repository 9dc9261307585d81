package com.beltevik.fyuselwp.activity;

import android.support.v4.app.Fragment;

import dagger.android.DispatchingAndroidInjector;

/**
 * Sets MainActivity's fragment injector from the object graph.
 */
public final class MainActivityInjector {
  /**
   * Must run before MainActivity's fragments attach; CustomApplication reads this field then.
   */
  public static void setFragmentInjector(MainActivity activity, DispatchingAndroidInjector<Fragment> injector) {
    activity.fragmentInjector = injector;
  }
}
