/*
 * Declares the injector for LWPMyContentFragment: seedInstance hands the builder one fragment, and
 * build returns the injector that fills that fragment's fields.
 */
package com.beltevik.fyuselwp.di;

import com.beltevik.fyuselwp.ui.livewallpaper.LWPMyContentFragment;

import dagger.android.AndroidInjector;

/**
 * The subcomponent that injects {@link LWPMyContentFragment}; DaggerAppComponent implements it.
 */
public abstract class LWPMyContentFragmentModule {
  public interface LWPMyContentFragmentSubcomponent extends AndroidInjector<LWPMyContentFragment> {
    abstract class LWPMyContentFragmentSubcomponentBuilder extends AndroidInjector.Builder<LWPMyContentFragment> {
    }
  }
}
