/*
 * Robolectric tests that run LwpDownloadJob against a local ContentServer. Each test schedules the
 * job with fyuse ids, and startScheduledJob runs the pending request on a background thread the
 * way PlatformAlarmService does. Meanwhile finish runs the main looper on the test thread and
 * records every progress value the notifications show, until the job returns or 20 s pass. The
 * tests cover a full download, a server failure and a cancel part way.
 */
package com.beltevik.fyuselwp.job;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.service.notification.StatusBarNotification;

import com.beltevik.fyuselwp.CustomApplication;
import com.beltevik.fyuselwp.R;
import com.beltevik.fyuselwp.activity.SplashScreenActivity;
import com.beltevik.fyuselwp.receiver.NotificationReceiver;
import com.beltevik.fyuselwp.service.GLFyuseWallpaperService;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobManagerTestAccess;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.util.JobCat;
import com.evernote.android.job.v14.PlatformAlarmService;

import contentserver.CodecStandIn;
import contentserver.ContentServer;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The download job as the selection schedules it, run as android-job's alarm service runs it. */
@RunWith(RobolectricTestRunner.class)
public class LwpDownloadJobTest {
  final Application app = RuntimeEnvironment.getApplication();
  final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
  /**
   * A set, since the same progress value is sampled many times while the job runs.
   */
  final Set<Integer> progress = new HashSet<>();
  ContentServer server;

  @Before public void startServer() throws Exception {
    // Stopped in tearDown, so each test can bind port 8642 again.
    server = ContentServer.start(8642);
    CodecStandIn.install(server);
    // The job writes into this directory and finds cached files there.
    CustomApplication.liveWallpaperCacheDir.mkdirs(); // as the app's start does
  }

  @After public void tearDown() {
    server.stop();
    JobManagerTestAccess.reset();
  }

  @Test public void downloadsTheMissingSelectionNotifiesAndCleansUp() throws Exception {
    // lwp003 is selected and already cached, while lwp004 is cached but not selected. The default
    // file is there too, to check that it survives the cleanup.
    File cached = cacheFile("lwp003");
    File unselected = cacheFile("lwp004");
    cacheFile("vvpeqb27a5"); // the default fyuse, as the app's start copies it
    // The permission lets the test make GLFyuseWallpaperService the active wallpaper, which the
    // job then tells of the new list.
    shadowOf(app).grantPermissions(Manifest.permission.SET_WALLPAPER_COMPONENT);
    WallpaperManager.getInstance(app).setWallpaperComponent(new ComponentName(app, GLFyuseWallpaperService.class));
    String[] ids = {"lwp001", "lwp002", "lwp003"};
    LwpDownloadJob.schedule(ids);

    assertEquals(Job.Result.SUCCESS, runScheduledJob());
    assertTrue(new File(CustomApplication.liveWallpaperCacheDir, "lwp001").length() > 0);
    assertTrue(new File(CustomApplication.liveWallpaperCacheDir, "lwp002").length() > 0);
    // The cached lwp003 keeps its content and is never fetched.
    assertEquals("cached", new String(Files.readAllBytes(cached.toPath())));
    assertFalse(server.requests().contains("GET /fyuse/lwp003"));
    // Unselected cache files go; the default one stays.
    assertFalse(unselected.exists());
    assertTrue(CustomApplication.defaultCacheDir.exists());

    // progress by the share started, then "ready", whose tap opens the app
    assertTrue(progress.contains(50));
    Notification ready = notifications.getActiveNotifications()[0].getNotification();
    assertEquals(app.getString(R.string.m_DATA_READY), ready.extras.getString(Notification.EXTRA_TEXT));
    // Robolectric registers no receivers from the binary manifest; this one as the manifest does
    app.registerReceiver(new NotificationReceiver(), new IntentFilter());
    // Sending the tap intent and running the main looper hands it to the receiver, which starts
    // SplashScreenActivity.
    ready.contentIntent.send();
    ShadowLooper.idleMainLooper();
    assertEquals(SplashScreenActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

    // the running wallpaper is told the new list
    Intent told = shadowOf(app).getNextStartedService();
    // The service is started with the downloaded ids under liveWallpapers, in the scheduled order.
    assertEquals(GLFyuseWallpaperService.class.getName(), told.getComponent().getClassName());
    assertArrayEquals(ids, told.getStringArrayExtra("liveWallpapers"));
  }

  @Test public void aServerFailureReschedules() throws Exception {
    LwpDownloadJob.schedule(new String[] {"nosuchfyuse"}); // the server answers 404
    // A failed fetch asks to run again later and leaves no partial file.
    assertEquals(Job.Result.RESCHEDULE, runScheduledJob());
    assertFalse(new File(CustomApplication.liveWallpaperCacheDir, "nosuchfyuse").exists());
  }

  @Test public void aCancelledJobStopsAndCancelsItsNotification() throws Exception {
    LwpDownloadJob.schedule(new String[] {"lwp001", "lwp002"});
    FutureTask<Job.Result> run = startScheduledJob();
    // Polls up to 2000 × 5 ms = 10 s for the first notification, so the cancel comes once the job
    // has begun.
    for (int i = 0; i < 2000 && notifications.getActiveNotifications().length == 0; i++) {
      Thread.sleep(5);
    }
    JobManager.instance().cancelAllForTag("LWPDownloadJob");
    // Cancelled, the job ends in FAILURE, removes its notification and never writes lwp002.
    assertEquals(Job.Result.FAILURE, finish(run));
    assertEquals(0, notifications.getActiveNotifications().length);
    assertFalse(new File(CustomApplication.liveWallpaperCacheDir, "lwp002").exists());
  }

  private static File cacheFile(String id) throws Exception {
    File file = new File(CustomApplication.liveWallpaperCacheDir, id);
    Files.write(file.toPath(), "cached".getBytes());
    return file;
  }

  /** What PlatformAlarmService does with the job that schedule() started at once. */
  private FutureTask<Job.Result> startScheduledJob() {
    // schedule() left one request under this tag; its id picks the pending request to run.
    int id = JobManager.instance().getAllJobRequestsForTag("LWPDownloadJob").iterator().next().getJobId();
    JobProxy.Common common = new JobProxy.Common(Robolectric.setupService(PlatformAlarmService.class), new JobCat(getClass()), id);
    // Runs on its own thread, so the test thread stays free to run the main looper in finish.
    FutureTask<Job.Result> run = new FutureTask<>(() -> common.executeJobRequest(common.getPendingRequest(true, true), null));
    new Thread(run).start();
    return run;
  }

  /** Runs the main looper, which the job hands each download to, until the job returns. */
  private Job.Result finish(FutureTask<Job.Result> run) throws Exception {
    // After 20 s, run.get with 1 ms throws TimeoutException and fails the test instead of hanging.
    long end = System.currentTimeMillis() + 20000;
    while (!run.isDone() && System.currentTimeMillis() < end) {
      for (StatusBarNotification shown : notifications.getActiveNotifications()) {
        progress.add(shown.getNotification().extras.getInt(Notification.EXTRA_PROGRESS));
      }
      ShadowLooper.idleMainLooper();
      Thread.sleep(10);
    }
    return run.get(1, TimeUnit.MILLISECONDS);
  }

  private Job.Result runScheduledJob() throws Exception {
    return finish(startScheduledJob());
  }
}
