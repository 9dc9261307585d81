/*
 * Downloads the selected live wallpapers into the cache directory one at a time, as a job of the
 * android-job library. schedule stores the ids as extras and replaces any pending or running job
 * with the same tag. onRunJob skips ids already cached, then starts each remaining download on the
 * main thread. Between downloads it waits on a one-permit semaphore until the previous one reports
 * completion or failure, or 60 seconds pass, and updates a progress notification. Afterwards it
 * restarts the running wallpaper service with the ids, deletes cached files outside the selection
 * and turns the notification into a finished one. A failure or timeout makes the run end with
 * RESCHEDULE.
 */
package com.beltevik.fyuselwp.job;

import android.app.PendingIntent;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.support.PersistableBundleCompat;
import com.beltevik.fyuselwp.AppExecutors;
import com.beltevik.fyuselwp.CustomApplication;
import com.beltevik.fyuselwp.R;
import com.beltevik.fyuselwp.manager.DownloadNotifier;
import com.beltevik.fyuselwp.manager.ManagerViewModel;
import com.beltevik.fyuselwp.receiver.NotificationReceiver;
import com.beltevik.fyuselwp.service.GLFyuseWallpaperService;
import com.beltevik.sdk.analytics.event.EventLogger;
import com.beltevik.sdk.common.ext.util.FileUtils;
import com.beltevik.sdk.viewer.EncodeException;
import com.beltevik.sdk.viewer.RequestBuilder;
import com.beltevik.sdk.viewer.FyuseViewer;
import com.beltevik.sdk.viewer.RequestListener;
import com.beltevik.sdk.viewer.ext.localfyuse.filetarget.FyuseFileTarget;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public final class LwpDownloadJob extends Job {

    /**
     * The injector component fills the fields. appExecutors and downloadNotifier must be set,
     * since onRunJob dereferences them without checks.
     */
    public LwpDownloadJob() {
        com.beltevik.fyuselwp.di.Injector.getInstance().component.inject(this);
    }

    /**
     * Set through LwpDownloadJobInjector.setManager; onRunJob does not read it.
     */
    protected ManagerViewModel wallpaperManager;

    public AppExecutors appExecutors;

    public DownloadNotifier downloadNotifier;

    /**
     * Reset at the start of each run. Failure callbacks and timeouts set it, and it alone picks
     * RESCHEDULE over SUCCESS at the end.
     */
    private boolean rescheduleRequested = false;

    public static void schedule(final String[] ids) {
        PersistableBundleCompat extras = new PersistableBundleCompat();
        extras.putStringArray("liveWallpapers", ids);

        // The library's tag cancel also stops a running job. That job sees isCanceled() at its
        // next check and returns FAILURE, so only the latest id list is processed.
        JobManager.instance().cancelAllForTag("LWPDownloadJob");

        // An exact delay of 1 ms makes the job run almost at once.
        new JobRequest.Builder("LWPDownloadJob")
                .addExtras(extras)
                .setExact(1L)
                .build()
                .schedule();
    }


    @Override
    protected Result onRunJob(Params params) {
        rescheduleRequested = false;
        // Relies on the extra that schedule stores. The array is copied into a list so contains()
        // can be used in the cleanup below.
        ArrayList<String> ids = new ArrayList<>(Arrays.asList(params.getExtras().getStringArray("liveWallpapers")));
        ArrayList<String> toDownload = new ArrayList<>();
        // One permit: a new download starts only after the previous one completed or failed.
        final Semaphore downloadSemaphore = new Semaphore(1);

        for (String id : ids) {
            File file = new File(CustomApplication.liveWallpaperCacheDir, id);
            // A file that exists but is not accessible is downloaded again instead of being kept.
            if (file.exists() && FileUtils.isAccessibleFile(file)) {
                Timber.d("already there: %s", id);
            } else {
                toDownload.add(id);
            }
        }
        Timber.d("fyuses to download:%s", toDownload.toString());

        int size = toDownload.size();
        // The notification only appears when at least one id is missing from the cache.
        if (toDownload.size() > 0) {
            downloadNotifier.showDownloadNotification("LWPDownloadJob");
        }
        for (int i=0; i<size; i++) {
            final String wallpaperId = toDownload.get(i);
            EventLogger.log("lwpSaved", wallpaperId);
            try {
                final File file = new File(CustomApplication.liveWallpaperCacheDir, wallpaperId);
                final FyuseFileTarget target = new FyuseFileTarget(file);
                // Each end of a download releases the single permit, which the next iteration or
                // the final wait acquires.
                target.listener = new FyuseFileTarget.PackListener() {
                    @Override
                    public void onPackComplete() {
                        downloadSemaphore.release();
                        Timber.d("downloaded: %s", wallpaperId);
                    }

                    @Override
                    public void onPackError() {
                        rescheduleRequested = true;
                        Timber.d("download failed: %s", wallpaperId);
                        downloadSemaphore.release();
                    }
                };
                // The first iteration gets the permit at once, and later ones wait for the
                // previous download to release it. On a timeout this id is never started and the
                // run will reschedule.
                if (downloadSemaphore.tryAcquire(1, 60, TimeUnit.SECONDS)) {
                    Timber.d("processing: %s", wallpaperId);

                    if (isCanceled()) {
                        downloadNotifier.cancelNotification("LWPDownloadJob");
                        return Result.FAILURE;
                    }
                    // Progress counts finished items before this one. For 4 downloads, i = 1 gives
                    // 0.25 * 1 * 100 = 25, and the last item shows 75, never 100.
                    final int progress = (int) (1.0 / size * i * 100.0);
                    DownloadNotifier notifier = downloadNotifier;
                    if (notifier.activeNotifications.containsKey("LWPDownloadJob")) {
                        DownloadNotifier.ActiveNotification entry = notifier.activeNotifications.get("LWPDownloadJob");
                        if (entry != null) {
                            entry.builder.setProgress(100, progress, false);
                            notifier.notificationManager.notify(entry.notificationId, entry.builder.build());
                        }
                    }

                    // The viewer request is posted to the main thread. This worker thread moves
                    // straight on and blocks on the semaphore for the next id.
                    appExecutors.mainThread.execute(() -> {
                        RequestBuilder viewer = FyuseViewer.with(getContext()).load(wallpaperId);
                        viewer.listener = new RequestListener() {

                            @Override
                            public boolean onLoadFailed(EncodeException e) {
                                // A load failure also releases the permit, so the next id does not
                                // wait the full 60 seconds.
                                rescheduleRequested = true;
                                Timber.d("download failed: %s", wallpaperId);
                                downloadSemaphore.release();
                                return false;
                            }

                            @Override
                            public boolean onResourceReady() {
                                return false;
                            }
                        };
                        // Downloaded data goes into the file target, whose listener reports the
                        // end of packing.
                        viewer.download().into(target);
                    });
                } else {
                    rescheduleRequested = true;
                    Timber.d("download did not finish in the given time: %s", wallpaperId);
                }
            } catch (InterruptedException e) {
                Timber.e(e.toString());
            }
            // Cancellation is checked again after every id, so a cancel during a wait stops the
            // run before the next download.
            if (isCanceled()) {
                downloadNotifier.cancelNotification("LWPDownloadJob");
                return Result.FAILURE;
            }
        }

        // Waits for the last started download to release the permit before the files are used.
        try {
            if (!downloadSemaphore.tryAcquire(1, 60, TimeUnit.SECONDS)) {
                // a timeout retries, as in the loop
                rescheduleRequested = true;
            }
        } catch (InterruptedException e) {
            Timber.e(e.toString());
        }

        // The service is only restarted when it is already running, and it receives the same id
        // array the job was scheduled with.
        if (GLFyuseWallpaperService.isRunning(getContext())) {
            Intent intent = new Intent(getContext(), GLFyuseWallpaperService.class);
            intent.putExtra("liveWallpapers", params.getExtras().getStringArray("liveWallpapers"));
            getContext().startService(intent);
        }

        // Every cached file that is neither the default fyuse nor a selected id is deleted,
        // including ones from earlier selections.
        for (File file : CustomApplication.liveWallpaperCacheDir.listFiles()) {
            // The comparison uses File equality, that is, the path, so the default entry is kept
            // only while its path matches this listing exactly.
            if (!file.equals(CustomApplication.defaultCacheDir) && !ids.contains(file.getName())) {
                Timber.d("no longer selected: %s", file.getName());
                EventLogger.log("lwpDeleted", file.getName());
                file.delete();
            }
        }

        // Completion is only reported when something was downloaded. The notification is recreated
        // if it is gone by now.
        if (toDownload.size() > 0) {
            DownloadNotifier notifier = downloadNotifier;
            if (!notifier.activeNotifications.containsKey("LWPDownloadJob")) {
                notifier.showDownloadNotification("LWPDownloadJob");
            }
            if (notifier.activeNotifications.containsKey("LWPDownloadJob")) {
                DownloadNotifier.ActiveNotification entry = notifier.activeNotifications.get("LWPDownloadJob");
                if (entry != null) {
                    Intent intent = new Intent(notifier.context, NotificationReceiver.class);
                    // The truncated current time serves as the request code, and tapping the
                    // notification sends a broadcast to NotificationReceiver.
                    PendingIntent broadcast = PendingIntent.getBroadcast(notifier.context,
                            (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    // setProgress(0, 0, false) removes the progress bar, leaving the ready text.
                    NotificationCompat.Builder builder = entry.builder.setProgress(0, 0, false)
                            .setContentText(notifier.context.getResources().getString(R.string.m_DATA_READY));
                    builder.setAutoCancel(true);
                    builder.setOngoing(false);
                    builder.setSmallIcon(R.drawable.fyuse_status_anim_00006).setContentIntent(broadcast);
                    notifier.notificationManager.notify(entry.notificationId, entry.builder.build());
                }
            }
        }

        Timber.d("finished");
        // SUCCESS only when no download failed or timed out during this run.
        return rescheduleRequested ? Result.RESCHEDULE : Result.SUCCESS;
    }

}
