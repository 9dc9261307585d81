/*
 * Intro screen that previews the wallpaper, offers activate and browse buttons, and has a menu for
 * settings and the terms page. onCreateView binds the views. onViewCreated wires the listeners and
 * the dim and scrim overlays. onActivityCreated builds a LiveWallpaperLoadingManager in intro
 * mode. onStart sets up the toolbar, posts a LoadingStartRunnable a moment later, and shows the
 * activate button only when the wallpaper is not already active. The listener, callback and
 * runnable objects each receive this fragment.
 */
package com.beltevik.fyuselwp.ui.livewallpaper;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.beltevik.fyuselwp.R;
import com.beltevik.fyuselwp.manager.LiveWallpaperLoadingManager;
import com.beltevik.fyuselwp.ui.base.BaseFragment;
import com.beltevik.fyuselwp.ui.base.NavSection;
import com.beltevik.fyuselwp.ui.widget.RemoteAppFyuseView;
import com.beltevik.fyuselwp.support.DrawableUtils;
import com.beltevik.fyuselwp.support.ShapeUtils;
import com.beltevik.sdk.analytics.tracking.Analytics;
import com.beltevik.sdk.viewer.analytics.ViewTracker;

public class LWPIntroFragment extends BaseFragment {
    /**
     * The bundle is empty, but setting it means getArguments() returns a non-null Bundle.
     */
    public static LWPIntroFragment newInstance() {

        Bundle args = new Bundle();

        LWPIntroFragment fragment = new LWPIntroFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Switches the bottom navigation to the all-content section; it is package-private, so classes
     * in this package can call it.
     */
    final void openAllContent() {
        navigator.showBottomNavigation(NavSection.ALL_CONTENT);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_intro, container, false);
        ButterKnife.bind(this, rootView);

        return rootView;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // The items handled in onOptionsItemSelected come from this menu resource.
        inflater.inflate(R.menu.menu_intro, menu);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Unlike the full-screen viewer, touch interception is turned on here; rotation with
        // gravity is off in both.
        fyuseView.setInterceptTouchEvent(true);
        fyuseView.setRotateWithGravity(false);
        buttonActivate.setOnClickListener(new ActivateClickListener(this));
        buttonSelect.setOnClickListener(new IntroClickListener(this));

        dimOverlay.setVisibility(View.VISIBLE);
        // Color.argb does not clamp, so the stored opacity must be within 0–255: 0 leaves the
        // overlay clear and 255 makes it opaque black.
        dimOverlay.setBackgroundColor(Color.argb(preferencesManager.getOpacity(), 0, 0, 0));
        scrimOverlay.setBackground(ShapeUtils.getGradient(0x66000000, 8, Gravity.BOTTOM));
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        boolean val;
        // Returns true for the two items handled here so the event stops; any other id, including
        // home, goes to the superclass.
        switch (item.getItemId()) {
            case R.id.action_settings:
                navigator.showBottomNavigation(NavSection.SETTINGS);
                val = true;
                break;
            case R.id.action_terms_of_service:
                Analytics.trackEvent("navTOS");

                // Opens the terms page in whichever app handles VIEW intents for that URI.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://vendor.example/terms"));
                startActivity(intent);
                val = true;
                break;
            default:
                val = super.onOptionsItemSelected(item);
                break;
        }

        return val;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Created here so that getContext() returns a usable context. Intro mode is set before any
        // load starts; loading begins later from onStart.
        loadingManager = new LiveWallpaperLoadingManager(getContext(), preferencesManager, new IntroLoadedCallback(this));
        loadingManager.introMode = true;
    }

    @Override
    public final void onStart() {
        super.onStart();

        ViewTracker.setTag("intro");
        ActionBar actionBar = toolbarHost.setupToolbar(toolbar);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        DrawableUtils.styleAppBar(appBar);

        // The Handler uses the looper of the thread running onStart. The 10 ms delay runs
        // LoadingStartRunnable after this start pass, when loadingManager from onActivityCreated
        // already exists.
        final Handler handler = new Handler();
        handler.postDelayed(new LoadingStartRunnable(this), 10L);

        // The wallpaper state is refreshed before isActivated is read, so the button's visibility
        // follows the current state.
        preferencesManager.updateWallpaperState();
        if (preferencesManager.isActivated()) {
            // INVISIBLE keeps the button's space, so the rest of the layout does not shift.
            buttonActivate.setVisibility(View.INVISIBLE);
        } else {
            buttonActivate.setVisibility(View.VISIBLE);
            buttonActivate.setText(R.string.m_ACTIVATE);
        }
    }

    @BindView(R.id.appBar)
    AppBarLayout appBar;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.fyuseView)
    RemoteAppFyuseView fyuseView;
    @BindView(R.id.activate)
    Button buttonActivate;
    @BindView(R.id.selection)
    Button buttonSelect;
    @BindView(R.id.dimOverlay)
    View dimOverlay;
    @BindView(R.id.scrimOverlay)
    View scrimOverlay;
    /**
     * Created in onActivityCreated; ButterKnife does not bind it.
     */
    LiveWallpaperLoadingManager loadingManager;
}
