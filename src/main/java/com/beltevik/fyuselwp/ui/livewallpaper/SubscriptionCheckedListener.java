package com.beltevik.fyuselwp.ui.livewallpaper;

import android.widget.CompoundButton;

/**
 * Toggle the subscription.
 */
final class SubscriptionCheckedListener implements CompoundButton.OnCheckedChangeListener {

    private final LWPCategoryFragment fragment;

    SubscriptionCheckedListener(LWPCategoryFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Passes the new checked state to the fragment.
     * @param buttonView The CheckBox.
     * @param isChecked boolean
     */
    @Override
    public final void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        // Called for every checked change, including ones made by code such as the toggle above,
        // so the fragment gets the new state however it changed.
        fragment.toggleSubscription(isChecked);
    }
}
