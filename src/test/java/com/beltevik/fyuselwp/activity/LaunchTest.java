/*
 * Robolectric tests that start SplashScreenActivity from the package's launcher intent, with a
 * chosen action, and check what it starts next. The launch helper asserts that the splash finishes
 * itself and returns the intent of the activity it started, which each test then inspects or
 * opens. The first test launches twice, so the default fyuse copy and the startup count can be
 * checked on both a first and a second start. The second test launches with the shortcut's action.
 * tearDown resets shared static state after each test.
 */
package com.beltevik.fyuselwp.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ShortcutManager;

import com.beltevik.fyuselwp.CustomApplication;
import com.beltevik.fyuselwp.manager.PreferencesManager;
import com.beltevik.fyuselwp.service.GLFyuseWallpaperService;
import com.beltevik.fyuselwp.ui.livewallpaper.LWPIntroFragment;
import com.beltevik.sdk.viewer.analytics.ViewTracker;
import com.evernote.android.job.JobManagerTestAccess;

import java.io.InputStream;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The app's start: launcher, first-run setup, MainActivity on the intro, the "activate" shortcut. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
  private final Application app = RuntimeEnvironment.getApplication();

  @After public void tearDown() {
    // Resets the job library's shared state, so jobs from one test don't reach the next.
    JobManagerTestAccess.reset();
    ViewTracker.setTag(null); // the screens name themselves in this static
  }

  private Intent launch(String action) {
    // The launcher intent with its action swapped: ACTION_MAIN for a normal start, ACTION_ACTIVATE
    // for the shortcut.
    Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).setAction(action);
    ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class, intent).setup();
    assertTrue(splash.get().isFinishing());
    // The intent the splash started before finishing; the test reads its target or passes it on to
    // MainActivity.
    return shadowOf(app).getNextStartedActivity();
  }

  @Test public void launchRunsTheFirstRunSetupOnceAndOpensMainActivityOnTheIntro() throws Exception {
    Intent next = launch(Intent.ACTION_MAIN);
    assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    assertTrue(CustomApplication.liveWallpaperCacheDir.isDirectory());
    byte[] asset;
    try (InputStream in = app.getAssets().open("vvpeqb27a5")) {
      asset = in.readAllBytes();
    }
    // The first start copies the bundled asset whole into defaultCacheDir.
    assertArrayEquals(asset, Files.readAllBytes(CustomApplication.defaultCacheDir.toPath()));
    assertEquals(1, new PreferencesManager(app).getStartupCount().intValue());
    // the wallpaper is not active, so the "activate" shortcut is offered
    assertEquals("activate", app.getSystemService(ShortcutManager.class).getDynamicShortcuts().get(0).getId());

    MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
    assertTrue(main.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof LWPIntroFragment);

    // a second start copies nothing, counts once more
    Files.write(CustomApplication.defaultCacheDir.toPath(), new byte[] {7});
    launch(Intent.ACTION_MAIN);
    assertArrayEquals(new byte[] {7}, Files.readAllBytes(CustomApplication.defaultCacheDir.toPath()));
    assertEquals(2, new PreferencesManager(app).getStartupCount().intValue());
  }

  @Test public void activateShortcutOpensTheLiveWallpaperPicker() {
    Intent next = launch(SplashScreenActivity.ACTION_ACTIVATE);
    assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, next.getAction());
    assertEquals(new ComponentName(app, GLFyuseWallpaperService.class),
        next.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
  }
}
