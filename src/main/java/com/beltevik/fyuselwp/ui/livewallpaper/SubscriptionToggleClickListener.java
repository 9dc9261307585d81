package com.beltevik.fyuselwp.ui.livewallpaper;

import android.view.View;

/**
 * Toggle the subscription.
 */
final class SubscriptionToggleClickListener
        implements View.OnClickListener {

    private final LWPCategoryFragment fragment;

    SubscriptionToggleClickListener(LWPCategoryFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Toggles the subscription checkbox.
     * @param view the clicked view.
     */
    @Override
    public final void onClick(final View view) {
        // Toggling the box fires its checked-change listener, so a click takes the same path as
        // checking the box directly.
        fragment.subscriptionBox.toggle();
    }
}
