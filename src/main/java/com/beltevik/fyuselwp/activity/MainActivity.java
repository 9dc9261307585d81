package com.beltevik.fyuselwp.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.beltevik.fyuselwp.manager.PreferencesManager;
import com.beltevik.fyuselwp.ui.base.Navigator;
import com.beltevik.fyuselwp.ui.host.ToolbarHost;
import com.beltevik.fyuselwp.ui.livewallpaper.LWPIntroFragment;
import com.beltevik.fyuselwp.ui.rate.RateBottomSheetDialogFragment;

import dagger.android.DispatchingAndroidInjector;

/**
 * Hosts the screens in android.R.id.content, starting with the intro. Each screen brings its own
 * toolbar; up and back go back through the screens opened on top.
 */
public class MainActivity extends AppCompatActivity implements ToolbarHost {
  /**
   * Injected inside super.onCreate by CustomApplication's lifecycle callback.
   */
  public PreferencesManager settingsManager;
  public Navigator navigator;
  /** Injects the marked fragments of this activity (see CustomApplication). */
  public DispatchingAndroidInjector<Fragment> fragmentInjector;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // After recreation the fragment manager restores the intro and the dialog itself; adding them
    // again would show duplicates.
    if (savedInstanceState == null) {
      getSupportFragmentManager().beginTransaction()
          .add(android.R.id.content, LWPIntroFragment.newInstance())
          .commit();
      // Shown only when the count equals PROMPT_AT_STARTUP exactly, not on later starts.
      if (settingsManager.getStartupCount() == RateBottomSheetDialogFragment.PROMPT_AT_STARTUP) {
        new RateBottomSheetDialogFragment().show(getSupportFragmentManager(), "rate");
      }
    }
  }

  @Override
  public ActionBar setupToolbar(Toolbar toolbar) {
    setSupportActionBar(toolbar);
    return getSupportActionBar();
  }

  @Override
  public boolean onSupportNavigateUp() {
    // With nothing on the back stack this does nothing.
    getSupportFragmentManager().popBackStack();
    return true;
  }
}
