/*
 * Shows a bottom navigation bar and swaps the child fragment in the container for the chosen
 * section. On view creation, it reads contentFilter from its view model, marks the matching item,
 * and shows that section. It then maps each item tap to a NavSection, shows the section's fragment
 * through navigator, and logs an analytics event.
 */
package com.beltevik.fyuselwp.ui.livewallpaper;

import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.beltevik.fyuselwp.R;
import com.beltevik.fyuselwp.ui.base.BaseFragment;
import com.beltevik.fyuselwp.ui.base.NavSection;
import com.beltevik.sdk.core.analytics.AnalyticsLogger;

/**
 * Fragment with a bottom navigation between the main sections
 */
public class LWPBottomNavigationFragment extends BaseFragment {
    @BindView(R.id.container)
    ViewGroup container;
    @BindView(R.id.bottomNav)
    BottomNavigationView bottomNav;

    private LWPSelectionViewModel viewModel;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_bottom_nav, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Fetched in onViewCreated because the starting section is needed right away.
        viewModel = android.arch.lifecycle.ViewModelProviders.of(this, this.viewModelFactory).get(LWPSelectionViewModel.class);

        NavSection filter = viewModel.contentFilter;

        // navIdForCode gives -1 for a section with no bottom item; then no item is marked and no
        // child fragment is shown.
        if (NavSection.navIdForCode(filter.code) != -1) {
            bottomNav.setSelectedItemId(NavSection.navIdForCode(filter.code));
            // setSelectedItemId runs before the listener is attached, so the listener does not
            // fire, and the first fragment is shown by calling navigateTo directly.
            navigateTo(filter);
        }

        bottomNav.setOnNavigationItemSelectedListener(item -> {
            final NavSection nav = NavSection.sectionForNavId(item.getItemId());
            // Returning false for an unknown id tells BottomNavigationView not to mark that item
            // as selected.
            return nav != null && navigateTo(nav);
        });
    }


    /**
     * Returns false only for a section with no case below, which leaves the current child fragment
     * in place.
     */
    private boolean navigateTo(NavSection section) {
        boolean handled = true;

        if (section == NavSection.ALL_CONTENT) {
            navigator.showFragment(getChildFragmentManager(), LWPAllContentFragment.newInstance(), section);
            AnalyticsLogger.logEvent("navAllWalls");
        } else if (section == NavSection.MY_CONTENT) {
            navigator.showFragment(getChildFragmentManager(), LWPMyContentFragment.newInstance(), section);
            AnalyticsLogger.logEvent("navMyContent");
        } else if (section == NavSection.SETTINGS) {
            navigator.showFragment(getChildFragmentManager(), LWPSettingsFragment.newInstance(), section);
            AnalyticsLogger.logEvent("navSettings");
        } else if (section == NavSection.CATEGORIES) {
            // Categories reuse the all-content host; that fragment picks its tab from its own view
            // model's contentFilter.
            navigator.showFragment(getChildFragmentManager(), LWPAllContentFragment.newInstance(), section);
            AnalyticsLogger.logEvent("navAllCats");
        } else {
            handled = false;
        }

        return handled;
    }

    public static LWPBottomNavigationFragment newInstance() {
        final LWPBottomNavigationFragment fragment = new LWPBottomNavigationFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }
}
