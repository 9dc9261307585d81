/*
 * Static helpers that write an injected PreferencesManager and ManagerViewModel directly into the
 * fragment's package-private fields. Being in the fragment's package is what lets them reach those
 * fields.
 */
package com.beltevik.fyuselwp.ui.rate;

import com.beltevik.fyuselwp.manager.ManagerViewModel;
import com.beltevik.fyuselwp.manager.PreferencesManager;

/**
 * Sets the dialog's package-private fields from the object graph.
 */
public final class RateBottomSheetDialogFragment_MembersInjector {
  public static void injectSettingsManager(RateBottomSheetDialogFragment fragment, PreferencesManager settingsManager) {
    fragment.settingsManager = settingsManager;
  }

  public static void injectAppManager(RateBottomSheetDialogFragment fragment, ManagerViewModel appManager) {
    fragment.appManager = appManager;
  }
}
