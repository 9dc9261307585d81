/*
 * Dagger factory that reads the Application from its provider on every get() call and returns a
 * new DownloadNotifier built from it each time.
 */
package com.beltevik.fyuselwp.manager;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DownloadNotifierFactory implements Factory {
    private final Provider<Application> applicationProvider;

    public DownloadNotifierFactory(Provider<Application> application) {
        this.applicationProvider = application;
    }

    @Override
    public final Object get() {
        return new DownloadNotifier(applicationProvider.get());
    }
}
