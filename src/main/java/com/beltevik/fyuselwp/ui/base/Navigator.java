/*
 * Swaps screens in MainActivity's fragment manager and records in the shared LWPSelectionViewModel
 * which section the content should be filtered by. The constructor gets that view model from the
 * activity's ViewModelStore, so it lives as long as the activity does. showCategories,
 * showBottomNavigation and showFullscreen replace whatever is in android.R.id.content and push a
 * back-stack entry. showFragment instead swaps R.id.container in a fragment manager passed in by
 * the caller, with no back-stack entry.
 */
package com.beltevik.fyuselwp.ui.base;

import android.app.Application;
import android.arch.lifecycle.ViewModelProvider;
import android.arch.lifecycle.ViewModelStoreOwner;
import android.arch.lifecycle.ViewModelStores;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.beltevik.fyuselwp.R;
import com.beltevik.fyuselwp.activity.MainActivity;
import com.beltevik.fyuselwp.ui.livewallpaper.LWPBottomNavigationFragment;
import com.beltevik.fyuselwp.ui.livewallpaper.LWPCategoryFragment;
import com.beltevik.fyuselwp.ui.livewallpaper.LWPFullscreenFragment;
import com.beltevik.fyuselwp.ui.livewallpaper.LWPSelectionViewModel;
import com.beltevik.sdk.analytics.tracking.EventTracker;

public final class Navigator {
    public final int containerId;
    public final FragmentManager fragmentManager;
    private LWPSelectionViewModel viewModel;

    public Navigator(MainActivity activity, ViewModelProvider.Factory viewModelFactory) {
        this.containerId = android.R.id.content;
        this.fragmentManager = activity.getSupportFragmentManager();
        Application app = activity.getApplication();
        // A null factory falls back to the default AndroidViewModelFactory for the application.
        if (viewModelFactory == null) {
            viewModelFactory = ViewModelProvider.AndroidViewModelFactory.getInstance(app);
        }
        ViewModelProvider viewModelProvider;
        // Uses the activity's own ViewModelStore when the activity provides one, and otherwise
        // ViewModelStores.of; either way the view model is scoped to the activity.
        if (activity instanceof ViewModelStoreOwner) {
            viewModelProvider = new ViewModelProvider(((ViewModelStoreOwner) activity).getViewModelStore(), viewModelFactory);
        } else {
            viewModelProvider = new ViewModelProvider(ViewModelStores.of(activity), viewModelFactory);
        }
        this.viewModel = viewModelProvider.get(LWPSelectionViewModel.class);
    }

    /**
     * Replaces the content view with the category screen and tracks the category id.
     */
    public final void showCategories(int categoryId) {
        EventTracker.track("navCat", String.valueOf(categoryId));
        this.fragmentManager.beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .replace(this.containerId, LWPCategoryFragment.newInstance())
                .addToBackStack(null)
                .commit();
    }


    /**
     * Sets the filter before committing, so the new fragment can read it. The replace targets
     * R.id.container in the given manager rather than containerId, and adds no back-stack entry,
     * so back does not undo it.
     */
    public final void showFragment(FragmentManager fragmentManager, BaseFragment fragment, NavSection section) {
        viewModel.contentFilter = section;
        fragmentManager.beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .replace(R.id.container, fragment)
                .commit();
    }

    /**
     * Sets the section filter, then shows bottom navigation in the content root, over the screen
     * it came from.
     */
    public final void showBottomNavigation(NavSection section) {
        viewModel.contentFilter = section;
        fragmentManager.beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .replace(this.containerId, LWPBottomNavigationFragment.newInstance())
                // on the back stack, so that up (the sections' close icon) and back return
                .addToBackStack(null)
                .commit();
    }

    /**
     * Tracks the fyuse id, then replaces the content root with the fullscreen view for that id and
     * its 3D flag. The back-stack entry makes back return to the previous screen.
     */
    public final void showFullscreen(String fyuseId, boolean is3D) {
        EventTracker.track("navFullscreen", fyuseId);
        this.fragmentManager.beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .replace(this.containerId, LWPFullscreenFragment.newInstance(fyuseId, is3D))
                .addToBackStack(null)
                .commit();
    }
}
