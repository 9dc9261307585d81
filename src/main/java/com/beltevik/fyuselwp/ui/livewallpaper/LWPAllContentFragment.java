/*
 * Hosts a two-tab ViewPager: position 0 is LWPSubFragment and position 1 is LWPBaseFragment, with
 * the tab strip built from the adapter's page titles. onCreateView binds the views, and
 * onActivityCreated then attaches the adapter, restores the starting tab from the view model's
 * contentFilter and starts listening for tab changes. Each tab selection writes the matching
 * NavSection back into contentFilter and logs an analytics event. onResume sets up the toolbar
 * with a close icon.
 */
package com.beltevik.fyuselwp.ui.livewallpaper;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.beltevik.fyuselwp.R;
import com.beltevik.fyuselwp.ui.base.BaseFragment;
import com.beltevik.fyuselwp.ui.base.NavSection;
import com.beltevik.fyuselwp.support.DrawableUtils;
import com.beltevik.sdk.core.analytics.AnalyticsLogger;

/**
 * Fragment hosting the All Content and Categories tabs
 */

public class LWPAllContentFragment extends BaseFragment {

    @BindView(R.id.appBar)
    AppBarLayout appBar;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tabs)
    TabLayout tabs;
    @BindView(R.id.viewPager)
    ViewPager viewPager;

    /**
     * Created in onActivityCreated, once the bound viewPager exists.
     */
    private LWPAllContentFragment.AllContentPagerAdapter pagerAdapter;
    protected LWPSelectionViewModel viewModel;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setHasOptionsMenu(false) marks that this fragment adds no options menu items.
        setHasOptionsMenu(false);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached here; the fragment manager adds the returned view to the container.
        View rootView = inflater.inflate(R.layout.fragment_all_content, container, false);
        ButterKnife.bind(this, rootView);

        tabs.setVisibility(View.VISIBLE);

        return rootView;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The child fragment manager ties the page fragments to this fragment's lifecycle instead
        // of the activity's.
        pagerAdapter = new LWPAllContentFragment.AllContentPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Builds one tab per page from getPageTitle, so it must follow setAdapter; getTabAt below
        // depends on these tabs.
        tabs.setupWithViewPager(viewPager);

        viewModel = android.arch.lifecycle.ViewModelProviders.of(this, viewModelFactory).get(LWPSelectionViewModel.class);

        // ALL_CONTENT maps to tab 0 and CATEGORIES to tab 1; any other section, such as MY_CONTENT
        // or SETTINGS, falls to default and keeps tab 0.
        final NavSection section = viewModel.contentFilter;
        int initialIndex = 0;
        switch (section) {
            case ALL_CONTENT:
                initialIndex = 0;
                break;
            case CATEGORIES:
                initialIndex = 1;
                break;
            default:
        }

        // getTabAt returns null for an index with no tab, hence the check.
        final TabLayout.Tab tab = tabs.getTabAt(initialIndex);
        if (tab != null) {
            // Selected before the listener below is added, so restoring the tab neither logs an
            // analytics event nor rewrites contentFilter.
            tab.select();
        }

        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Stays ALL_CONTENT for any position other than 0 or 1; getCount allows only those
                // two.
                NavSection section = NavSection.ALL_CONTENT;
                switch (tab.getPosition()) {
                    case 0:
                        section = NavSection.ALL_CONTENT;
                        AnalyticsLogger.logEvent("navAllWalls");
                        break;
                    case 1:
                        section = NavSection.CATEGORIES;
                        AnalyticsLogger.logEvent("navAllCats");
                        break;
                }
                // Stored so the same tab is chosen the next time onActivityCreated reads
                // contentFilter.
                viewModel.contentFilter = section;
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    @Override
    public final void onResume() {
        super.onResume();
        // toolbarHost comes from BaseFragment and hands back the action bar for this toolbar; the
        // close icon is tinted through DrawableUtils.
        final android.support.v7.app.ActionBar actionBar = toolbarHost.setupToolbar(toolbar);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(DrawableUtils.getTintedDrawable(getContext(), R.drawable.ic_close));
    }

    /**
     * Arguments start as an empty Bundle; no values are read from them here.
     */
    public static LWPAllContentFragment newInstance() {
        final LWPAllContentFragment fragment = new LWPAllContentFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    final class AllContentPagerAdapter extends FragmentPagerAdapter {

        /**
         * The outer fragment, used for getString in getPageTitle.
         */
        private LWPAllContentFragment fragment;

        AllContentPagerAdapter(android.support.v4.app.FragmentManager fragmentManager) {
            super(fragmentManager);
            this.fragment = LWPAllContentFragment.this;
        }

        @Override
        public android.support.v4.app.Fragment getItem(int i) {
            // Position 0 shows LWPSubFragment and every other position shows LWPBaseFragment. This
            // must match the titles in getPageTitle() below and the tab indexes used for restoring.
            return i == 0 ? LWPSubFragment.newInstance() : LWPBaseFragment.newInstance();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return fragment.getString(R.string.m_SELECTION_TAB_ALL);
                case 1:
                    return fragment.getString(R.string.m_SELECTION_TAB_CAT);
                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            // The two tabs named above.
            return 2;
        }
    }
}
