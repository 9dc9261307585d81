package com.beltevik.fyuselwp.ui.livewallpaper;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.beltevik.sdk.analytics.event.EventTracker;

/**
 * How to click the terms link.
 */
final class TermsClickListener implements View.OnClickListener {

  private final LWPSettingsFragment fragment;

  TermsClickListener(LWPSettingsFragment fragment) {
    this.fragment = fragment;
  }

  /**
   * Logs the event and opens the terms of service in a browser.
   * @param view the clicked view.
   */
  @Override public final void onClick(final View view) {
    // The event is tracked before the browser intent is started, so it is recorded even if
    // starting the activity fails.
    EventTracker.track("navTOS");
    // Uses the fragment's startActivity, so it needs the fragment to be attached.
    fragment.startActivity(
        new Intent(Intent.ACTION_VIEW, Uri.parse("https://wallpaper-app.example/terms")));
  }
}
