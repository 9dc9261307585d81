/*
 * Declares the injector for LWPSubFragment under this module's name; the builder is seeded with
 * one fragment and builds its injector.
 */
package com.beltevik.fyuselwp.di;

import com.beltevik.fyuselwp.ui.livewallpaper.LWPSubFragment;

import dagger.android.AndroidInjector;

/**
 * The subcomponent that injects {@link LWPSubFragment}; DaggerAppComponent implements it.
 */
public abstract class LWPSubAllContentFragmentModule {
  public interface LWPSubAllContentFragmentSubcomponent extends AndroidInjector<LWPSubFragment> {
    abstract class LWPSubAllContentFragmentSubcomponentBuilder extends AndroidInjector.Builder<LWPSubFragment> {
    }
  }
}
