/*
 * Settings screen for the live wallpaper. onCreateView binds the views with ButterKnife, and
 * onViewCreated then loads each stored preference into its widget. The listeners it attaches write
 * changes straight back to lwpPreferences and log an analytics event. Tilt, opacity, smoothness
 * and rotation each use their own preference key. Rotation is stored as an integer from 1 to 6:
 * onRotationItemSelected writes it and updateRotationTitle turns it into a label.
 * onActivityCreated builds the loading manager in intro mode, and onResume sets up the toolbar and
 * posts a reload.
 */
package com.beltevik.fyuselwp.ui.livewallpaper;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.beltevik.fyuselwp.R;
import com.beltevik.fyuselwp.manager.LiveWallpaperLoadingManager;
import com.beltevik.fyuselwp.manager.PreferencesManager;
import com.beltevik.fyuselwp.ui.base.BaseFragment;
import com.beltevik.fyuselwp.ui.widget.RemoteAppFyuseView;
import com.beltevik.fyuselwp.support.DrawableUtils;
import com.beltevik.fyuselwp.support.ShapeUtils;
import com.beltevik.sdk.analytics.api.Analytics;
import com.beltevik.sdk.common.internal.analytics.AnalyticsEvent;
import com.beltevik.sdk.common.internal.analytics.EventDispatcher;
import com.beltevik.sdk.viewer.EventLoop;
import com.beltevik.sdk.viewer.analytics.ViewTracker;
import com.beltevik.sdk.viewer.internal.device.DeviceChecks;

/**
 * A {@link com.beltevik.fyuselwp.ui.base.BaseFragment} subclass where the user can modify all the options.
 */
public class LWPSettingsFragment extends BaseFragment {

    @BindView(R.id.appBar)
    AppBarLayout appBar;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.fyuseView)
    RemoteAppFyuseView fyuseView;
    @BindView(R.id.gestureTilting)
    View gestureTilting;
    @BindView(R.id.gestureTiltingCheckbox)
    AppCompatImageView gestureTiltingCheckbox;
    @BindView(R.id.opacitySeekbar)
    AppCompatSeekBar opacity;
    @BindView(R.id.smoothnessSeekbarTitle)
    View smoothnessTitle;
    @BindView(R.id.smoothnessSeekbarDescr)
    View smoothnessDescr;
    @BindView(R.id.smoothnessSeekbar)
    AppCompatSeekBar smoothness;
    @BindView(R.id.rotationFrequency)
    View rotationFrequency;
    @BindView(R.id.rotationFrequencyTitle)
    TextView rotationFrequencyTitle;
    @BindView(R.id.termsOfService)
    View termsOfServiceButton;

    @BindView(R.id.dimOverlay)
    View dimOverlay;
    @BindView(R.id.scrimOverlay)
    RelativeLayout scrimOverlay;

    /**
     * Assigned in onActivityCreated, which runs after onViewCreated, so it is still null while the
     * views are being set up.
     */
    LiveWallpaperLoadingManager loadingManager;

    /**
     * Chooses the checked or unchecked box from the stored tilt flag and tints it. Calling it
     * after a write shows the new state.
     */
    private void updateTiltCheckbox() {
        gestureTiltingCheckbox.setImageDrawable(DrawableUtils.getTintedDrawable(getContext(), preferencesManager.isGestureTilting()
                                                             ? R.drawable.ic_checked_box
                                                             : R.drawable.ic_unchecked_box));
    }

    /**
     * The label is the base rotation text, a space, then the option text. Values 1 to 3 are unlock
     * counts and 4 to 6 are time intervals; for example, 5 gives the base text plus the 12-hour
     * text. Any other value leaves only the base text and a trailing space.
     */
    private void updateRotationTitle(final int rotation) {
        StringBuilder builder = new StringBuilder(getString(R.string.m_SETTINGS_ROTATION));
        builder.append(" ");
        switch (rotation) {
            case 1:
                builder.append(getString(R.string.m_SETTINGS_ROTATION_UNLOCK_5));
                break;
            case 2:
                builder.append(getString(R.string.m_SETTINGS_ROTATION_UNLOCK_10));
                break;
            case 3:
                builder.append(getString(R.string.m_SETTINGS_ROTATION_UNLOCK_15));
                break;
            case 4:
                builder.append(getString(R.string.m_SETTINGS_ROTATION_TIME_1));
                break;
            case 5:
                builder.append(getString(R.string.m_SETTINGS_ROTATION_TIME_12));
                break;
            case 6:
                builder.append(getString(R.string.m_SETTINGS_ROTATION_TIME_24));
                break;
        }
        rotationFrequencyTitle.setText(builder);
    }

    /**
     * Creates a new instance of this fragment.
     */
    public static LWPSettingsFragment newInstance() {
        // The empty Bundle gives the fragment a non-null arguments object. No values are passed
        // in.
        LWPSettingsFragment fragment = new LWPSettingsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Writes the negated tilt flag and logs it as the string true or false on a directly
     * dispatched event. It redraws the checkbox only after the write.
     */
    final void toggleGestureTilting() {
        boolean nextValue = !preferencesManager.isGestureTilting();
        preferencesManager.lwpPreferences.edit().putBoolean("PREF_GESTURE_TILTING", nextValue).apply();
        AnalyticsEvent evt = Analytics.createEvent("settingsTiltOnTouch");
        evt.value = nextValue ? "true" : "false";
        EventDispatcher.instance.dispatch(evt);
        updateTiltCheckbox();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        // Assigns every @BindView field from the inflated view. onViewCreated relies on all of
        // them being set.
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public final void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        fyuseView.setInterceptTouchEvent(true);
        fyuseView.setRotateWithGravity(false);

        // Apply Gesture Tilting Settings
        gestureTilting.setOnClickListener(new ToggleTiltClickListener(this));
        updateTiltCheckbox();

        // Apply Opacity Settings
        opacity.setProgress(preferencesManager.getOpacity());
        // The listener is attached only after the stored value is loaded, so loading it neither
        // saves it again nor logs an event. Later changes, from the user or from code, all save,
        // log and recolor, because fromUser is never checked.
        opacity.setOnSeekBarChangeListener(new NoOpSeekBarListener() {
            @Override
            public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                preferencesManager.lwpPreferences.edit().putInt("PREF_SETTING_OPACITY", progress)
                                             .apply();
                Analytics.logEvent("settingsOpacity",
                                                   String.valueOf(progress));
                // Progress is used directly as the alpha of black. 0 leaves the overlay clear, 255
                // makes it opaque, and 128 dims it about halfway.
                dimOverlay.setBackgroundColor(Color.argb(progress, 0, 0, 0));
            }
        });
        dimOverlay.setVisibility(View.VISIBLE);
        // Tinted here from the stored opacity, because the listener only recolors on later
        // changes.
        dimOverlay.setBackgroundColor(Color.argb(preferencesManager.getOpacity(), 0, 0, 0));

        // Apply Smoothness Settings
        if (DeviceChecks.isSupported(getContext())) {
            smoothness.setProgress(preferencesManager.getSmoothness());
            // As with opacity, attached after the stored level is set, so the initial value is
            // neither saved again nor logged.
            smoothness.setOnSeekBarChangeListener(new NoOpSeekBarListener() {
                @Override
                public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    preferencesManager.lwpPreferences.edit().putInt("PREF_SETTING_SMOOTHNESS",
                                                                progress).apply();
                    Analytics.logEvent("settingsSpeedLpf", String.valueOf(progress));
                    // Each smoothness change sets the smoothing from smoothingForLevel for that
                    // level on the viewer's motion source.
                    EventLoop.setSmoothing(PreferencesManager.smoothingForLevel(progress));
                }
            });
        } else {
            // Hide smoothness settings when the device is not supported.
            smoothnessTitle.setVisibility(View.GONE);
            smoothnessDescr.setVisibility(View.GONE);
            smoothness.setVisibility(View.GONE);
        }

        // Apply Rotation Settings
        rotationFrequency.setOnClickListener(new RotationMenuClickListener(this));
        // Shows the stored rotation before any menu choice is made.
        updateRotationTitle(preferencesManager.getRotation());

        // Terms of service
        termsOfServiceButton.setOnClickListener(new TermsClickListener(this));

        // Apply styling for opacity overlay
        scrimOverlay.setBackground(ShapeUtils.getGradient(0x44000000, 8, Gravity.TOP));
    }

    /**
     * Maps the chosen menu item to a rotation value from 1 to 6, logs it, updates the title and
     * stores it. For example, rotation_time_12 logs 12h and stores 5. An unmatched id logs nothing
     * and stores the default of 1.
     */
    final boolean onRotationItemSelected(MenuItem item) {
        // Rotation values: 1-3 unlock counts, 4-6 time intervals.
        int selection = 1;
        switch (item.getItemId()) {
            case R.id.rotation_unlock_5:
                Analytics.logEvent("settingsRotation", "5x");
                selection = 1;
                break;
            case R.id.rotation_unlock_10:
                Analytics.logEvent("settingsRotation", "10x");
                selection = 2;
                break;
            case R.id.rotation_unlock_15:
                Analytics.logEvent("settingsRotation", "15x");
                selection = 3;
                break;
            case R.id.rotation_time_1:
                Analytics.logEvent("settingsRotation", "1h");
                selection = 4;
                break;
            case R.id.rotation_time_12:
                Analytics.logEvent("settingsRotation", "12h");
                selection = 5;
                break;
            case R.id.rotation_time_24:
                Analytics.logEvent("settingsRotation", "24h");
                selection = 6;
                break;
        }
        updateRotationTitle(selection);
        // The title and the stored preference come from the same value, so they stay in step.
        preferencesManager.lwpPreferences.edit().putInt("PREF_SETTING_ROTATION", selection).apply();
        return false;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Built with a callback bound to this fragment. introMode is set right after construction.
        loadingManager = new LiveWallpaperLoadingManager(getContext(), preferencesManager,
                                                         new FyuseViewLoadCallback(this));
        loadingManager.introMode = true;
    }

    @Override
    public final void onResume() {
        // Each resume retags the view tracker and reconfigures the toolbar. It then posts a
        // ReloadRunnable 10 ms later on the current thread's looper.
        super.onResume();

        ViewTracker.setTag("settings");
        // toolbarHost takes this screen's toolbar and returns the action bar that the next lines
        // give a title and a close icon for up.
        ActionBar actionBar = toolbarHost.setupToolbar(toolbar);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.m_SETTINGS);
        actionBar.setHomeAsUpIndicator(DrawableUtils.getTintedDrawable(getContext(), R.drawable.ic_close));

        // Delay by a short duration.
        new Handler().postDelayed(new ReloadRunnable(this), 10);
    }

    /**
     * Gives all three callbacks empty bodies, so the anonymous listeners above override only
     * onProgressChanged.
     */
    static class NoOpSeekBarListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }
}
