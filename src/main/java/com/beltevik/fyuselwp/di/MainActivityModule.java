package com.beltevik.fyuselwp.di;

import com.beltevik.fyuselwp.activity.MainActivity;

import dagger.android.AndroidInjector;

/**
 * The subcomponent that injects {@link MainActivity}; DaggerAppComponent implements it.
 */
public abstract class MainActivityModule {
  public interface MainActivitySubcomponent extends AndroidInjector<MainActivity> {
    /**
     * The builder binds one MainActivity instance; the subcomponent built from it injects that
     * activity.
     */
    abstract class MainActivitySubcomponentBuilder extends AndroidInjector.Builder<MainActivity> {
    }
  }
}
