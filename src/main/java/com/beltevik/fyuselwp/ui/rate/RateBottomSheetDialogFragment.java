/*
 * Shows a bottom sheet with two buttons. Each click records the user's answer through
 * settingsManager and then closes the sheet; the rate button also opens the app's store page
 * first. The injected fields must be set before any click, because both listeners read
 * settingsManager when they run.
 */
package com.beltevik.fyuselwp.ui.rate;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beltevik.fyuselwp.R;
import com.beltevik.fyuselwp.di.InjectionMarker;
import com.beltevik.fyuselwp.manager.ManagerViewModel;
import com.beltevik.fyuselwp.manager.PreferencesManager;

/**
 * Asks once, at the PROMPT_AT_STARTUP-th start of the app, for a rating in the store. The answer is
 * kept as the rate dialog state: RATED or LATER.
 */
public class RateBottomSheetDialogFragment extends BottomSheetDialogFragment implements InjectionMarker {
  public static final int PROMPT_AT_STARTUP = 5;
  static final int RATED = 1;
  static final int LATER = 2;

  PreferencesManager settingsManager;
  ManagerViewModel appManager;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_rate, container, false);
    view.findViewById(R.id.rate).setOnClickListener(v -> {
      // The answer is recorded before the store page opens and before dismiss closes the sheet.
      settingsManager.setRateDialogState(RATED);
      startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + v.getContext().getPackageName())));
      dismiss();
    });
    view.findViewById(R.id.later).setOnClickListener(v -> {
      settingsManager.setRateDialogState(LATER);
      dismiss();
    });
    return view;
  }
}
