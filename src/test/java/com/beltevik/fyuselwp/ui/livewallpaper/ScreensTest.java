/*
 * Starts the app the way a user does, from SplashScreenActivity into MainActivity, against a local
 * content server on port 8642, and checks each screen through the running activity. Helpers find
 * the resumed, visible fragment of a class anywhere in the fragment tree, wait for lists to bind,
 * and flatten visible text into "text|" strings so a screen can be matched as one string. settle
 * moves the main looper's clock in 20 ms steps alongside real sleeps, so animations and background
 * loading both progress. tearDown takes the activity down and resets static state: selections,
 * jobs, Glide and the view tracker tag.
 */
package com.beltevik.fyuselwp.ui.livewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.beltevik.fyuselwp.R;
import com.beltevik.fyuselwp.activity.MainActivity;
import com.beltevik.fyuselwp.activity.SplashScreenActivity;
import com.beltevik.fyuselwp.holder.EmptyHolder;
import com.beltevik.fyuselwp.manager.PreferencesManager;
import com.beltevik.fyuselwp.selection.SelectionRepository;
import com.beltevik.fyuselwp.service.GLFyuseWallpaperService;
import com.beltevik.fyuselwp.ui.base.NavSection;
import com.beltevik.fyuselwp.ui.rate.RateBottomSheetDialogFragment;
import com.beltevik.sdk.viewer.analytics.ViewTracker;
import com.bumptech.glide.Glide;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobManagerTestAccess;
import com.evernote.android.job.JobRequest;

import contentserver.CodecStandIn;
import contentserver.ContentServer;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Each screen through the running MainActivity, on the content server stand-in's data. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
  final Application app = RuntimeEnvironment.getApplication();
  ContentServer server;
  /**
   * Kept so tearDown can take the activity through pause, stop and destroy.
   */
  ActivityController<MainActivity> controller;
  MainActivity main;

  @Before public void launch() throws Exception {
    server = ContentServer.start(8642);
    CodecStandIn.install(server);
    Robolectric.buildActivity(SplashScreenActivity.class).setup();
    // The splash screen starts MainActivity through the application; that recorded intent builds
    // the MainActivity here, so it sees what the splash screen sent.
    controller = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup();
    main = controller.get();
  }

  @After public void tearDown() {
    controller.pause().stop().destroy();
    server.stop();
    SelectionRepository.clearSelections();
    // The job manager, Glide and view tracker keep static state that would otherwise leak into the
    // next test.
    JobManagerTestAccess.reset();
    Glide.tearDown();
    ViewTracker.setTag(null); // the screens name themselves in this static
  }

  static void settle(BooleanSupplier until) {
    // At most 500 rounds, each moving the clock 20 ms and sleeping 20 ms, about ten seconds of
    // real time.
    for (int i = 0; i < 500 && !until.getAsBoolean(); i++) {
      // the clock moves on too, for the pager's and the fragments' animations
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
      try {
        Thread.sleep(20);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    }
    // One last idle runs what the final round posted, before the closing check.
    ShadowLooper.idleMainLooper();
    assertTrue("settled", until.getAsBoolean());
  }

  /** The resumed fragment of that class, in the activity or nested. */
  <T extends Fragment> T shown(Class<T> type) {
    return find(main.getSupportFragmentManager(), type);
  }

  private static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
    for (Fragment f : fm.getFragments()) {
      // Being resumed is not enough: the visible hint also has to be set.
      if (type.isInstance(f) && f.isResumed() && f.getUserVisibleHint()) {
        return type.cast(f);
      }
      // Only added fragments have a child manager worth searching; the search is depth first and
      // returns the first match in list order.
      T nested = f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
      if (nested != null) {
        return nested;
      }
    }
    return null;
  }

  <T extends Fragment> T open(Class<T> type) {
    // settle returns nothing, so the fragment is looked up again once it is there.
    settle(() -> shown(type) != null);
    return shown(type);
  }

  /** A list once the stand-in's data is bound (count rows, those on screen laid out). */
  static RecyclerView rows(BaseSelectionFragment fragment, int count) {
    // Both the full count bound and at least one row laid out, so getChildAt calls on the result
    // find views.
    settle(() -> fragment.recyclerView.getAdapter().getItemCount() == count && fragment.recyclerView.getChildCount() > 0);
    return fragment.recyclerView;
  }

  static String texts(View view) {
    StringBuilder texts = new StringBuilder();
    // Only a visible TextView with text contributes, each followed by '|', so a tab title "Nature"
    // and then "City" read "Nature|City|"; a view's own visibility is checked, but the loop still
    // visits the children of hidden groups.
    if (view.getVisibility() == View.VISIBLE && view instanceof TextView && ((TextView) view).length() > 0) {
      texts.append(((TextView) view).getText()).append('|');
    }
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      texts.append(texts(((ViewGroup) view).getChildAt(i)));
    }
    return texts.toString();
  }

  String screenTexts() {
    return texts(main.getWindow().getDecorView());
  }

  @Test public void introPreviewsTheWallpaperDimmedActivatesAndSelects() throws Exception {
    LWPIntroFragment intro = open(LWPIntroFragment.class);
    // Waits until the intro's loader has the default id as its current fyuse.
    settle(() -> "vvpeqb27a5".equals(intro.loadingManager.currentFyuseId));
    // The overlay's alpha is the dim level, 100 by default.
    assertEquals(100, Color.alpha(((ColorDrawable) intro.dimOverlay.getBackground()).getColor()));

    intro.buttonActivate.performClick();
    // Activate sends the user to the system's live wallpaper chooser.
    assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, shadowOf(app).getNextStartedActivity().getAction());
    intro.buttonSelect.performClick();
    // Select opens all content with the matching filter.
    assertEquals(NavSection.ALL_CONTENT, open(LWPAllContentFragment.class).viewModel.contentFilter);

    // once the wallpaper runs, Activate hides
    shadowOf(app).grantPermissions(Manifest.permission.SET_WALLPAPER_COMPONENT);
    WallpaperManager.getInstance(app).setWallpaperComponent(new ComponentName(app, GLFyuseWallpaperService.class));
    // Going back to the intro makes it show again, now with the service set as the wallpaper.
    main.getSupportFragmentManager().popBackStackImmediate();
    assertEquals(View.INVISIBLE, open(LWPIntroFragment.class).buttonActivate.getVisibility());
  }

  @Test public void introMenuOpensSettingsAndTerms() {
    LWPIntroFragment intro = open(LWPIntroFragment.class);
    // Menu items are fed in by id, without a real menu.
    intro.onOptionsItemSelected(new RoboMenuItem(R.id.action_terms_of_service));
    assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
    intro.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
    assertNotNull(open(LWPSettingsFragment.class));
  }

  @Test public void bottomNavigationRestoresAndSwitchesSections() {
    main.navigator.showBottomNavigation(NavSection.MY_CONTENT);
    LWPBottomNavigationFragment nav = open(LWPBottomNavigationFragment.class);
    assertNotNull(open(LWPMyContentFragment.class));
    // The bottom bar marks the section it was restored to.
    assertEquals(R.id.nav_action_my_content, nav.bottomNav.getSelectedItemId());
    ((BottomNavigationView) nav.bottomNav).setSelectedItemId(R.id.nav_action_settings);
    assertNotNull(open(LWPSettingsFragment.class));
  }

  @Test public void allContentListsWallpapersAndCategoriesAndOpensAWallpaper() {
    main.navigator.showBottomNavigation(NavSection.ALL_CONTENT);
    // Five rows: four downloaded ids and the default.
    RecyclerView all = rows(open(LWPSubFragment.class), 5);
    View scrim = all.getChildAt(0).findViewById(R.id.scrim);
    // A drawable's callback is the view it was last set on, so if rows shared one gradient, the
    // first row's scrim would not be its callback.
    assertSame(scrim, scrim.getBackground().getCallback()); // each row's gradient is its own
    all.getChildAt(1).performClick();
    // The second row opens the fullscreen screen with lwp001 as its argument.
    assertEquals("lwp001", open(LWPFullscreenFragment.class).getArguments().getString("BUNDLE_FYUSE_ID"));
    main.onSupportNavigateUp();

    // The second tab lists the categories.
    open(LWPAllContentFragment.class).tabs.getTabAt(1).select();
    String categories = texts(rows(open(LWPBaseFragment.class), 2));
    assertEquals("Nature|City|", categories);
  }

  @Test public void aFailedFirstLoadLeavesNoSpinnerInTheList() {
    // The old server has to stop first, since the new one takes the same port.
    server.stop();
    server = ContentServer.start(8642, new File("target")); // a data folder without lists
    main.navigator.showBottomNavigation(NavSection.ALL_CONTENT);
    LWPSubFragment all = open(LWPSubFragment.class);
    // The failed load is reported through a toast.
    settle(() -> app.getString(R.string.m_DATA_FAILED).equals(ShadowToast.getTextOfLatestToast()));
    assertEquals(0, all.recyclerView.getAdapter().getItemCount());
  }

  @Test public void categoryShowsItsWallpapersAndSubscribes() {
    main.navigator.showBottomNavigation(NavSection.CATEGORIES);
    rows(open(LWPBaseFragment.class), 2).getChildAt(0).performClick();
    LWPCategoryFragment category = open(LWPCategoryFragment.class);
    rows(category, 3);
    // The toolbar title becomes the opened category's name.
    settle(() -> "Nature".equals(String.valueOf(main.getSupportActionBar().getTitle())));

    category.subscriptionBoxWrapper.performClick();
    // Subscribing selects category id 1 and its three wallpapers.
    assertTrue(SelectionRepository.getSelectedIds().contains(1));
    assertEquals(3, SelectionRepository.selectedKeyCount());
    settle(() -> screenTexts().contains(app.getString(R.string.m_ADJUSTED_LIVE_WALLPAPER)));
  }

  @Test public void myContentShowsEmptySectionsThatLeadToBrowsing() {
    main.navigator.showBottomNavigation(NavSection.MY_CONTENT);
    LWPMyContentFragment myContent = open(LWPMyContentFragment.class);
    rows(myContent, 4);
    assertTrue(screenTexts().contains("Subscribed categories|No category subscribed yet|Browse categories|"
        + "Individual wallpapers|No wallpaper selected yet|Browse wallpapers|"));
    // The second row leads to browsing, and the filter switches to categories.
    myContent.recyclerView.getChildAt(1).performClick();
    settle(() -> shown(LWPBaseFragment.class) != null);
    assertEquals(NavSection.CATEGORIES, myContent.viewModel.contentFilter);
  }

  @Test public void fullscreenLoadsTheDefaultFromItsFileAndOthersFromTheServer() {
    main.navigator.showFullscreen("vvpeqb27a5", true);
    open(LWPFullscreenFragment.class);
    main.onSupportNavigateUp();
    main.navigator.showFullscreen("lwp003", false);
    open(LWPFullscreenFragment.class);
    settle(() -> server.requests().toString().contains("/fyuse/lwp003"));
    // The default shows without a request for its fyuse; lwp003 is fetched from the server.
    assertFalse(server.requests().toString().contains("/fyuse/vvpeqb27a5"));
  }

  @Test public void settingsWriteTheirPreferences() {
    main.navigator.showBottomNavigation(NavSection.SETTINGS);
    LWPSettingsFragment settings = open(LWPSettingsFragment.class);
    PreferencesManager prefs = new PreferencesManager(app);
    // no gyroscope on the host: no smoothness
    assertEquals(View.GONE, settings.smoothness.getVisibility());

    settings.gestureTilting.performClick();
    assertTrue(prefs.isGestureTilting());
    // A progress of 40 is written as opacity 40 and shown as overlay alpha 40.
    settings.opacity.setProgress(40);
    assertEquals(40, prefs.getOpacity());
    assertEquals(40, Color.alpha(((ColorDrawable) settings.dimOverlay.getBackground()).getColor()));
    // the row's popup, as the user picks from it: every 12 hours, then every 10 unlocks
    settings.rotationFrequency.performClick();
    ((ListView) shadowOf(app).getLatestPopupWindow().getContentView()).performItemClick(null, 4, 0);
    // Position 4 stores 5; position 1 below stores 2, so in both picks the stored value is the
    // position plus one.
    assertEquals(5, prefs.getRotation());
    assertEquals("Change wallpaper every 12 hours", settings.rotationFrequencyTitle.getText().toString());
    settings.rotationFrequency.performClick();
    ((ListView) shadowOf(app).getLatestPopupWindow().getContentView()).performItemClick(null, 1, 0);
    assertEquals(2, prefs.getRotation());
    assertEquals("Change wallpaper every 10 unlocks", settings.rotationFrequencyTitle.getText().toString());
    settings.termsOfServiceButton.performClick();
    assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
  }

  View snackbarAction() {
    // The action button's id comes from the support design library's snackbar layout.
    settle(() -> main.findViewById(android.support.design.R.id.snackbar_action) != null);
    return main.findViewById(android.support.design.R.id.snackbar_action);
  }

  static NetworkInfo wifi(NetworkInfo.DetailedState state) {
    // A Wi-Fi network whose state is CONNECTED only for the connected detailed state, DISCONNECTED
    // otherwise.
    return ShadowNetworkInfo.newInstance(state, ConnectivityManager.TYPE_WIFI, 0, true,
        state == NetworkInfo.DetailedState.CONNECTED ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
  }

  static String dialogTexts() {
    return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
  }

  @Test public void selectionFlowAdjustedOfflineMobileDataAndApply() {
    main.navigator.showBottomNavigation(NavSection.ALL_CONTENT);
    LWPSubFragment all = open(LWPSubFragment.class);
    // The selector of the second row, outside the row's own click that opens fullscreen.
    rows(all, 5).getChildAt(1).findViewById(R.id.selectorWrapper).performClick();
    assertEquals(1, SelectionRepository.selectedKeyCount());
    assertEquals("Apply", ((TextView) snackbarAction()).getText().toString());
    assertTrue(screenTexts().contains(app.getString(R.string.m_ADJUSTED_LIVE_WALLPAPER)));

    // offline: the no-internet snackbar, and Apply gives the no-internet dialog with Cancel only
    ShadowConnectivityManager network = shadowOf(app.getSystemService(ConnectivityManager.class));
    // The current active network is kept so it can be restored after going offline.
    NetworkInfo mobile = app.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
    network.setActiveNetworkInfo(null);
    // The fragment re-checks connectivity only when asked, which the test does here directly.
    all.updateContentState();
    settle(() -> screenTexts().contains(app.getString(R.string.m_NO_INTERNET) + "|Retry|"));
    all.checkConnectionAndRefresh();
    // While offline, applying gives a dialog with Cancel and no Apply.
    assertTrue(dialogTexts().contains(app.getString(R.string.m_NO_INTERNET_INFO) + "|Cancel|"));
    assertFalse(dialogTexts().contains("Apply"));
    ShadowDialog.getLatestDialog().dismiss();

    // back online, Retry: the adjusted snackbar again, and the lists rebind
    network.setActiveNetworkInfo(mobile);
    // With the network restored, Retry is the snackbar's action.
    snackbarAction().performClick();
    settle(() -> screenTexts().contains(app.getString(R.string.m_ADJUSTED_LIVE_WALLPAPER)));

    // on mobile data: the data warning; Cancel keeps the changes pending
    network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi(NetworkInfo.DetailedState.DISCONNECTED));
    all.checkConnectionAndRefresh();
    assertTrue(dialogTexts().contains(app.getString(R.string.m_DATA_WARNING_INFO)));
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    assertEquals(1, SelectionRepository.selectedKeyCount());
    // Cancelling leaves the selection pending and schedules no download job.
    assertTrue(JobManager.instance().getAllJobRequestsForTag("LWPDownloadJob").isEmpty());

    // on Wi-Fi: applied at once, the download job scheduled, then the "not active" snackbar
    network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi(NetworkInfo.DetailedState.CONNECTED));
    all.checkConnectionAndRefresh();
    // The job's extras carry the ids under the same "liveWallpapers" key the service reads.
    JobRequest job = JobManager.instance().getAllJobRequestsForTag("LWPDownloadJob").iterator().next();
    assertTrue(Arrays.asList(job.getExtras().getStringArray("liveWallpapers")).contains("lwp001"));
    settle(() -> screenTexts().contains(app.getString(R.string.m_LIVE_WALLPAPER_NOT_ACTIVE) + "|Activate|"));
    // Once applied, the pending selection count drops to zero.
    settle(() -> SelectionRepository.selectedKeyCount() == 0);
  }

  @Test public void theLastSelectedWallpaperStaysSelected() {
    main.navigator.showBottomNavigation(NavSection.ALL_CONTENT);
    LWPSubFragment all = open(LWPSubFragment.class);
    View wrapper = rows(all, 5).getChildAt(1).findViewById(R.id.selectorWrapper);
    wrapper.performClick();
    assertEquals(1, all.viewModel.countSelected());
    // A second click would unselect the only selection, which is refused with a toast.
    wrapper.performClick();
    assertEquals(app.getString(R.string.m_ONE_SELECTION_REQ), ShadowToast.getTextOfLatestToast());
    // The selection stays at one.
    assertEquals(1, SelectionRepository.selectedKeyCount());
  }

  @Test public void theRefreshEventReachesTheCategoryScreen() {
    main.navigator.showBottomNavigation(NavSection.CATEGORIES);
    rows(open(LWPBaseFragment.class), 2).getChildAt(0).performClick();
    LWPCategoryFragment category = open(LWPCategoryFragment.class);
    // A one-element array lets the anonymous observer set a flag, since it can only capture
    // effectively final locals.
    boolean[] rebound = new boolean[1];
    rows(category, 3).getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
      @Override public void onChanged() {
        rebound[0] = true;
      }
    });
    EventBus.getDefault().post(new EmptyHolder());
    // The check runs right after post, with no looper idling, so the subscriber must update the
    // adapter during the post on this thread.
    assertTrue(rebound[0]);
  }

  @Test public void ratePromptAtItsStartupStoresTheAnswer() {
    // The stored startup number is one below the prompt point, so the next launch reaches it.
    new PreferencesManager(app).appPreferences.edit()
        .putInt("PREF_APP_STARTUP_NO", RateBottomSheetDialogFragment.PROMPT_AT_STARTUP - 1).commit();
    Robolectric.buildActivity(SplashScreenActivity.class).setup();
    // A second launch through the splash screen, the one that counts as the prompting startup.
    MainActivity again = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    settle(() -> again.getSupportFragmentManager().findFragmentByTag("rate") != null);
    Fragment rate = again.getSupportFragmentManager().findFragmentByTag("rate");
    rate.getView().findViewById(R.id.rate).performClick();
    assertTrue(shadowOf(app).getNextStartedActivity().getData().toString().startsWith("market://details"));
    // Tapping Rate opens the store page and stores 1 as the rate dialog state.
    assertEquals(1, new PreferencesManager(app).appPreferences.getInt("PREF_APP_RATE_DIALOG_STATE", 0));
  }
}
