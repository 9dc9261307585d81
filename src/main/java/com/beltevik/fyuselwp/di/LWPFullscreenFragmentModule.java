/*
 * Gives LWPFullscreenFragment an injector of its own type, made by the nested builder from a
 * single fragment instance passed in before build is called.
 */
package com.beltevik.fyuselwp.di;

import com.beltevik.fyuselwp.ui.livewallpaper.LWPFullscreenFragment;

import dagger.android.AndroidInjector;

/**
 * The subcomponent that injects {@link LWPFullscreenFragment}; DaggerAppComponent implements it.
 */
public abstract class LWPFullscreenFragmentModule {
  public interface LWPFullscreenFragmentSubcomponent extends AndroidInjector<LWPFullscreenFragment> {
    abstract class LWPFullscreenFragmentSubcomponentBuilder extends AndroidInjector.Builder<LWPFullscreenFragment> {
    }
  }
}
