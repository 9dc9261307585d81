/*
 * Declares the injector for LWPCategoryFragment; the builder is given one fragment with
 * seedInstance, and build then returns an injector bound to it.
 */
package com.beltevik.fyuselwp.di;

import com.beltevik.fyuselwp.ui.livewallpaper.LWPCategoryFragment;

import dagger.android.AndroidInjector;

/**
 * The subcomponent that injects {@link LWPCategoryFragment}; DaggerAppComponent implements it.
 */
public abstract class LWPCategoryFragmentModule {
  public interface LWPCategoryFragmentSubcomponent extends AndroidInjector<LWPCategoryFragment> {
    abstract class LWPCategoryFragmentSubcomponentBuilder extends AndroidInjector.Builder<LWPCategoryFragment> {
    }
  }
}
