/*
 * Pairs LWPBottomNavigationFragment with its own injector type; the outer abstract class only
 * nests it.
 */
package com.beltevik.fyuselwp.di;

import com.beltevik.fyuselwp.ui.livewallpaper.LWPBottomNavigationFragment;

import dagger.android.AndroidInjector;

/**
 * The subcomponent that injects {@link LWPBottomNavigationFragment}; DaggerAppComponent implements it.
 */
public abstract class LWPBottomNavigationFragmentModule {
  public interface LWPBottomNavigationFragmentSubcomponent extends AndroidInjector<LWPBottomNavigationFragment> {
    /**
     * The builder takes the fragment through seedInstance before build, so each injector it makes
     * serves one fragment instance.
     */
    abstract class LWPBottomNavigationFragmentSubcomponentBuilder extends AndroidInjector.Builder<LWPBottomNavigationFragment> {
    }
  }
}
