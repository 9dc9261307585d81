package com.beltevik.fyuselwp.ui.base;

import android.app.Application;
import android.arch.lifecycle.u;
import android.arch.lifecycle.v;
import android.arch.lifecycle.x;
import android.support.v4.app.m;

import com.beltevik.fyuselwp.R;
import com.beltevik.fyuselwp.activity.MainActivity;
import com.beltevik.fyuselwp.ui.livewallpaper.LWPBottomNavigationFragment;
import com.beltevik.fyuselwp.ui.livewallpaper.LWPCategoryFragment;
import com.beltevik.fyuselwp.ui.livewallpaper.LWPFullscreenFragment;
import com.beltevik.fyuselwp.ui.livewallpaper.LWPSelectionViewModel;
import com.beltevik.sdk.analytics.tracking.EventTracker;

/**
 * Swaps top-level fragments and records the chosen section in the shared selection view model.
 */
public final class Navigator {
    public final int containerId;
    public final m fragmentManager;
    private LWPSelectionViewModel viewModel;

    public Navigator(MainActivity activity, u.b_2 viewModelFactory) {
        this.containerId = android.R.id.content;
        this.fragmentManager = activity.d();
        Application app = v.a(activity);
        // With no factory supplied, the default application factory is used.
        if (viewModelFactory == null) {
            viewModelFactory = u.a_2.a(app);
        }
        u viewModelProvider;
        // Hosts that are view-model store owners supply their own store; others fall back to a
        // store looked up from the activity.
        if (activity instanceof x) {
            viewModelProvider = new u(((x) activity).b(), viewModelFactory);
        } else {
            viewModelProvider = new u(android.arch.lifecycle.d_2.a(activity).a, viewModelFactory);
        }
        this.viewModel = viewModelProvider.a(LWPSelectionViewModel.class);
    }

    /**
     * Replaces the content view with the category screen and tracks the fyuse id.
     */
    public final void showCategories(int fyuseId) {
        EventTracker.track("navCat", String.valueOf(fyuseId));
        m fm = this.fragmentManager;
        fm.a()
                .a()
                .a(this.containerId, LWPCategoryFragment.showNotActiveSnackbar())
                .b()
                .e();
    }


    /**
     * Sets the filter before the transaction so the new fragment reads the right section; this
     * uses R.id.container, not the content root.
     */
    public final void showFragment(m fragmentManager, BaseFragment fragment, NavSection section) {
        viewModel.contentFilter = section;
        fragmentManager.a()
                .a()
                .a(R.id.container, fragment)
                .e();
    }

    /**
     * Sets the section filter, then shows bottom navigation in the content root.
     */
    public final void showBottomNavigation(NavSection section) {
        viewModel.contentFilter = section;
        fragmentManager.a()
                .a()
                .a(this.containerId, LWPBottomNavigationFragment.newInstance())
                .e();
    }

    /**
     * Opens fullscreen view for one fyuse in the content root and tracks the fyuse id.
     */
    public final void showFullscreen(String fyuseId, boolean is3D) {
        EventTracker.track("navFullscreen", fyuseId);
        m fm = this.fragmentManager;
        fm.a()
                .a()
                .a(this.containerId, LWPFullscreenFragment.newInstance(fyuseId, is3D))
                .b()
                .e();
    }
}
