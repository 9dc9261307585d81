/*
 * Dagger factory that reads the current class-to-provider map on each get() call and returns a new
 * ViewModelFactory built from it.
 */
package com.beltevik.fyuselwp.viewmodel;

import android.arch.lifecycle.ViewModel;

import dagger.internal.Factory;

import java.util.Map;

import javax.inject.Provider;

public final class ViewModelFactoryProvider implements Factory {
    private final Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> creatorsProvider;

    public ViewModelFactoryProvider(Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> creatorsProvider) {
        this.creatorsProvider = creatorsProvider;
    }

    @Override
    public final Object get() {
        return new ViewModelFactory(creatorsProvider.get());
    }
}
