package com.beltevik.fyuselwp.di;

import com.beltevik.fyuselwp.ui.livewallpaper.LWPIntroFragment;

import dagger.android.AndroidInjector;

/**
 * The subcomponent that injects {@link LWPIntroFragment}; DaggerAppComponent implements it.
 */
public abstract class LWPIntroFragmentModule {
  public interface LWPIntroFragmentSubcomponent extends AndroidInjector<LWPIntroFragment> {
    /**
     * Seeded with the LWPIntroFragment instance, the builder makes the subcomponent injecting just
     * that one.
     */
    abstract class LWPIntroFragmentSubcomponentBuilder extends AndroidInjector.Builder<LWPIntroFragment> {
    }
  }
}
