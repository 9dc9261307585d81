/*
 * Gives LWPSettingsFragment its injector type; the nested builder is seeded with the fragment and
 * builds an injector that serves that one instance.
 */
package com.beltevik.fyuselwp.di;

import com.beltevik.fyuselwp.ui.livewallpaper.LWPSettingsFragment;

import dagger.android.AndroidInjector;

/**
 * The subcomponent that injects {@link LWPSettingsFragment}; DaggerAppComponent implements it.
 */
public abstract class LWPSettingsFragmentModule {
  public interface LWPSettingsFragmentSubcomponent extends AndroidInjector<LWPSettingsFragment> {
    abstract class LWPSettingsFragmentSubcomponentBuilder extends AndroidInjector.Builder<LWPSettingsFragment> {
    }
  }
}
