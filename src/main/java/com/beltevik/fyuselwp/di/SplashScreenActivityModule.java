/*
 * Declares the injector for SplashScreenActivity, whose onCreate reads settingsManager, so its
 * injection has to be done by then.
 */
package com.beltevik.fyuselwp.di;

import com.beltevik.fyuselwp.activity.SplashScreenActivity;

import dagger.android.AndroidInjector;

/**
 * The subcomponent that injects {@link SplashScreenActivity}; DaggerAppComponent implements it.
 */
public abstract class SplashScreenActivityModule {
  public interface SplashScreenSubcomponent extends AndroidInjector<SplashScreenActivity> {
    abstract class SplashScreenSubcomponentBuilder extends AndroidInjector.Builder<SplashScreenActivity> {
    }
  }
}
