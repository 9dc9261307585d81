/*
 * Pairs RateBottomSheetDialogFragment with its own injector type; the outer abstract class does
 * nothing but nest it.
 */
package com.beltevik.fyuselwp.di;

import com.beltevik.fyuselwp.ui.rate.RateBottomSheetDialogFragment;

import dagger.android.AndroidInjector;

/**
 * The subcomponent that injects {@link RateBottomSheetDialogFragment}; DaggerAppComponent implements it.
 */
public abstract class RateBottomSheetDialogFragmentModule {
  public interface RateBottomSheetDialogFragmentSubcomponent extends AndroidInjector<RateBottomSheetDialogFragment> {
    /**
     * seedInstance takes the dialog fragment and build returns an injector for that instance, so
     * each shown dialog gets its own.
     */
    abstract class RateBottomSheetDialogFragmentSubcomponentBuilder extends AndroidInjector.Builder<RateBottomSheetDialogFragment> {
    }
  }
}
