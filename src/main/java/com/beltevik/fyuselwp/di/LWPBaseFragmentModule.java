package com.beltevik.fyuselwp.di;

import com.beltevik.fyuselwp.ui.livewallpaper.LWPBaseFragment;

import dagger.android.AndroidInjector;

/**
 * The subcomponent that injects {@link LWPBaseFragment}; DaggerAppComponent implements it.
 */
public abstract class LWPBaseFragmentModule {
  public interface LWPBaseFragmentSubcomponent extends AndroidInjector<LWPBaseFragment> {
    /**
     * A new subcomponent per LWPBaseFragment instance; the builder takes that instance first.
     */
    abstract class LWPBaseFragmentSubcomponentBuilder extends AndroidInjector.Builder<LWPBaseFragment> {
    }
  }
}
