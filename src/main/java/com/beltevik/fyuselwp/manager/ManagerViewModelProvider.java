/*
 * Stateless Dagger factory shared through one static instance; every get() call returns a new
 * ManagerViewModel.
 */
package com.beltevik.fyuselwp.manager;

import dagger.internal.Factory;

public final class ManagerViewModelProvider implements Factory {

    private static final ManagerViewModelProvider INSTANCE = new ManagerViewModelProvider();

    public static ManagerViewModelProvider getInstance() {
        return INSTANCE;
    }

    @Override
    public final Object get() {
        return new ManagerViewModel();
    }
}
