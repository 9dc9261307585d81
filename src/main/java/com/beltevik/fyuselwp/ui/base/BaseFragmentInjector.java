/*
 * Static setters that write dependencies into a BaseFragment's protected fields, which they can
 * reach because both classes share a package. Each setter assigns one field and does no null
 * check, so a field that is set to null, or never set, stays null for subclasses that read it.
 */
package com.beltevik.fyuselwp.ui.base;

import android.arch.lifecycle.ViewModelProvider;

import com.beltevik.fyuselwp.manager.ManagerViewModel;
import com.beltevik.fyuselwp.manager.PreferencesManager;

public final class BaseFragmentInjector {

    public static void setViewModelFactory(BaseFragment baseFragment, ViewModelProvider.Factory viewModelFactory) {
        baseFragment.viewModelFactory = viewModelFactory;
    }

    public static void setAppManager(BaseFragment baseFragment, ManagerViewModel appManager) {
        baseFragment.appManager = appManager;
    }

    public static void setPreferencesManager(BaseFragment baseFragment, PreferencesManager preferencesManager) {
        baseFragment.preferencesManager = preferencesManager;
    }

    public static void setNavigator(BaseFragment baseFragment, Navigator navigator) {
        baseFragment.navigator = navigator;
    }
}
