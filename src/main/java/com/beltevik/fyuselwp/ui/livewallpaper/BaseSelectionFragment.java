/*
 * Base for the wallpaper selection screens: it holds the bound list and pull-to-refresh views,
 * gets an LWPSelectionViewModel in onActivityCreated, and manages two snackbar slots and a confirm
 * dialog. One slot holds whichever error prompt is showing (wallpaper not active, or no internet),
 * and the other holds the adjusted-selection prompt. The fragment is registered on the EventBus
 * only between onResume and onPause, and onPause also dismisses both prompts. Subclasses call
 * updateContentState after a selection change. checkConnectionAndRefresh either applies the
 * selection at once or asks for confirmation first. Applying is followed by a check that the
 * wallpaper service is running.
 */
package com.beltevik.fyuselwp.ui.livewallpaper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.beltevik.fyuselwp.R;
import com.beltevik.fyuselwp.selection.SelectionRepository;
import com.beltevik.fyuselwp.service.GLFyuseWallpaperService;
import com.beltevik.fyuselwp.ui.base.BaseFragment;
import com.beltevik.fyuselwp.support.DrawableUtils;
import com.beltevik.fyuselwp.support.NetworkUtils;

/**
 * Base Wallpaper fragment
 * Contains common procedures
 */

public abstract class BaseSelectionFragment extends BaseFragment {
    /**
     * Assigned by BaseSelectionFragment_ViewBinding from the layout the subclass inflates and
     * binds.
     */
    @BindView(R.id.recyclerView)
    protected RecyclerView recyclerView;
    @BindView(R.id.swipeRefreshLayout)
    protected SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Null until onActivityCreated runs, so subclasses must not use it in onCreateView or
     * onViewCreated.
     */
    protected LWPSelectionViewModel viewModel;
    /**
     * Shared by the not-active and no-internet prompts; each show dismisses the previous one
     * first, so at most one error prompt is on screen.
     */
    private Snackbar errorSnackbar;
    /**
     * Kept apart from errorSnackbar so that showAdjustedSnackbar can tell whether its own prompt
     * is still shown or queued.
     */
    private Snackbar adjustedSnackbar;
    /**
     * Holds the dialog most recently built by showConfirmDialog.
     */
    private android.support.v7.app.AlertDialog dialog;

    @Override
    public final void onPause() {
        super.onPause();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        dismissSnackbar(adjustedSnackbar);
        dismissSnackbar(errorSnackbar);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers for bus events each time the fragment comes back; the matching unregister is
        // in onPause().
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // ViewModelProviders scopes the model to this fragment, so the same instance comes back
        // after a configuration change; viewModelFactory comes from BaseFragment.
        viewModel = android.arch.lifecycle.ViewModelProviders.of(this, viewModelFactory).get(LWPSelectionViewModel.class);
    }

    /**
     * Shows the adjusted prompt only while the fragment is user-visible and there is a network;
     * with no network the no-internet prompt shows instead and any adjusted prompt is left as is.
     */
    protected final void updateContentState() {
        if (NetworkUtils.isConnected(getContext())) {
            if (getUserVisibleHint()) {
                if (LWPSelectionViewModel.hasChanges()) {
                    showAdjustedSnackbar();
                } else {
                    dismissSnackbar(adjustedSnackbar);
                }
            }
        } else {
            showNoInternetSnackbar();
        }
    }

    /**
     * Snackbar.make needs a view, so this does nothing before the view exists or after the
     * activity is gone, and it does nothing while the wallpaper service reports it is running; the
     * action opens the picker.
     */
    private void showNotActiveSnackbar() {
        if (getView() != null && DrawableUtils.isActivityAlive(this)) {
            if (!GLFyuseWallpaperService.isRunning(getContext())) {
                dismissSnackbar(errorSnackbar);
                errorSnackbar = Snackbar
                        .make(getView(), R.string.m_LIVE_WALLPAPER_NOT_ACTIVE, Snackbar.LENGTH_INDEFINITE)
                        .setAction(R.string.m_ACTIVATE,
                                new OpenPickerClickListener(this));
                DrawableUtils.styleSnackbar(errorSnackbar);
                errorSnackbar.show();
            }
        }
    }

    /**
     * Same guards as the not-active prompt; the Retry action goes through RefreshClickListener,
     * and nothing is shown if the network came back in the meantime.
     */
    final void showNoInternetSnackbar() {
        if (getView() != null && DrawableUtils.isActivityAlive(this)) {
            if (!NetworkUtils.isConnected(getContext())) {
                dismissSnackbar(errorSnackbar);
                errorSnackbar = Snackbar
                        .make(getView(),
                                R.string.m_NO_INTERNET, Snackbar.LENGTH_INDEFINITE)
                        .setAction(R.string.m_RETRY,
                                new RefreshClickListener(this));
                DrawableUtils.styleSnackbar(errorSnackbar);
                errorSnackbar.show();
            }
        }
    }

    public final void showAdjustedSnackbar() {
        if (getView() != null && DrawableUtils.isActivityAlive(this)) {
            // Skip when the adjusted snackbar is already on screen
            if (adjustedSnackbar == null || !adjustedSnackbar.isShownOrQueued()) {
                // The adjusted prompt replaces any error prompt rather than stacking under it.
                dismissSnackbar(errorSnackbar);
                dismissSnackbar(adjustedSnackbar);
                adjustedSnackbar = Snackbar.make(getView(), R.string.m_ADJUSTED_LIVE_WALLPAPER, Snackbar.LENGTH_INDEFINITE)
                        .setAction(R.string.m_APPLY,
                                new BaseSelectionClickListener(this));
                DrawableUtils.styleSnackbar(adjustedSnackbar);
                adjustedSnackbar.show();
            }
        }
    }

    /**
     * Applies without the network checks of checkConnectionAndRefresh, then warns if the wallpaper
     * is not active.
     */
    final void refreshSelection() {
        viewModel.applySelection();
        showNotActiveSnackbar();
    }

    final void checkConnectionAndRefresh() {
        // True only when nothing is selected and at least one key is unselected, for example 0
        // selected and 3 unselected; then both network checks are skipped and the selection is
        // applied directly. With 0 selected and 0 unselected it is false.
        final boolean noContentSelected = SelectionRepository.selectedKeyCount() == 0 && SelectionRepository.unselectedKeyCount() > 0;

        if (!noContentSelected && !NetworkUtils.isConnected(getActivity())) {
            // Offline: the dialog has only Cancel, so nothing is applied from here.
            showConfirmDialog(R.string.m_NO_INTERNET, R.string.m_NO_INTERNET_INFO, false);
        } else if (!noContentSelected && !((ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE))
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                .isConnected()) {
            // Online but not on Wi-Fi: warns about mobile data and offers Apply through
            // RefreshDialogListener.
            showConfirmDialog(R.string.m_DATA_WARNING, R.string.m_DATA_WARNING_INFO, true);
        } else {
            // Reached on Wi-Fi, or when nothing is selected.
            viewModel.applySelection();
            showNotActiveSnackbar();
        }
    }

    /**
     * Builds and shows a confirm dialog; it shows nothing once the activity is no longer alive,
     * and the Apply button is added only when addPositiveButton is true.
     */
    private void showConfirmDialog(int title, int message, boolean addPositiveButton) {
        if (DrawableUtils.isActivityAlive(this)) {
            final android.support.v7.app.AlertDialog.Builder dialogBuilder = new android.support.v7.app.AlertDialog.Builder(getContext());
            dialogBuilder.setTitle(getResources().getString(title));
            // Message, cancelable flag and buttons are set on the builder's parameters
            dialogBuilder.setMessage(getResources().getString(message));
            dialogBuilder.setCancelable(false);
            dialogBuilder.setNegativeButton(getResources().getString(R.string.m_CANCEL), new ConfirmDialogListener(this));
            if (addPositiveButton) {
                dialogBuilder.setPositiveButton(getResources().getString(R.string.m_APPLY), new RefreshDialogListener(this));
            }
            dialog = dialogBuilder.create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }

    /**
     * The snackbar fields stay null until their first show, hence the null check.
     */
    private static void dismissSnackbar(Snackbar snackbar) {
        if (snackbar != null) {
            snackbar.dismiss();
        }
    }
}
