/*
 * Pairs LWPAllContentFragment with its own injector type: the nested builder is seeded with one
 * fragment instance and builds an injector for that instance only.
 */
package com.beltevik.fyuselwp.di;

import com.beltevik.fyuselwp.ui.livewallpaper.LWPAllContentFragment;

import dagger.android.AndroidInjector;

/**
 * The subcomponent that injects {@link LWPAllContentFragment}; DaggerAppComponent implements it.
 */
public abstract class LWPAllContentFragmentModule {
  public interface LWPAllContentFragmentSubcomponent extends AndroidInjector<LWPAllContentFragment> {
    abstract class LWPAllContentFragmentSubcomponentBuilder extends AndroidInjector.Builder<LWPAllContentFragment> {
    }
  }
}
