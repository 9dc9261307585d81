/*
 * Posts and tracks one progress notification per download key. showDownloadNotification first
 * cancels any notification already held for the key. On Android 8.0 and later it makes sure the
 * low-importance "downloads" channel exists. It then posts a new notification at 0 of 100 under a
 * fresh id and records that id with its builder in a concurrent map. cancelNotification looks the
 * key up in that map, cancels the posted notification and drops the entry.
 */
package com.beltevik.fyuselwp.manager;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.beltevik.fyuselwp.R;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class DownloadNotifier {
    /**
     * Ids come from incrementAndGet, so the first notification gets 1 and each later one a new
     * number, even when a key is shown again.
     */
    private final AtomicInteger notificationIdCounter = new AtomicInteger();

    // active notifications by download key
    public final ConcurrentHashMap<String, ActiveNotification> activeNotifications = new ConcurrentHashMap<>();
    public    Context                            context;
    public    NotificationManager                notificationManager;

    public DownloadNotifier(Application application) {
        context = application.getApplicationContext();
        notificationManager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Does nothing for an unknown key. The map entry is removed only after the posted notification
     * has been cancelled.
     */
    public final void cancelNotification(String url) {
        ActiveNotification active = activeNotifications.get(url);
        if (active != null && notificationManager != null) {
            notificationManager.cancel(active.notificationId);
            activeNotifications.remove(url);
        }
    }

    public final Notification showDownloadNotification(final String url) {
        // cancel an existing notification for the same key
        cancelNotification(url);

        // show new
        Context context = this.context;
        NotificationManager notificationManager = this.notificationManager;
        String DOWNLOAD_NOTIFICATION_CHANNEL = "downloads";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is created only on the first call; later calls find it and keep the
            // settings it was created with.
            if (notificationManager.getNotificationChannel(DOWNLOAD_NOTIFICATION_CHANNEL) == null) {
                CharSequence title = this.context.getString(R.string.m_MSG_NOTIFS);
                NotificationChannel channel = new NotificationChannel(DOWNLOAD_NOTIFICATION_CHANNEL, title, NotificationManager.IMPORTANCE_LOW);
                channel.enableVibration(false);
                channel.enableLights(false);
                channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);  // allow lockscreen content to be shown for this notification channel
                notificationManager.createNotificationChannel(channel);
            }
        }

        // On versions without notification channels, NotificationCompat ignores the channel id
        // given here.
        NotificationCompat.Builder builder     = new NotificationCompat.Builder(context, DOWNLOAD_NOTIFICATION_CHANNEL);
        builder.setContentTitle(this.context.getString(R.string.m_DOWNLOAD));
        builder           .setContentText(this.context.getString(R.string.m_DATA_DOWNLOAD_PREPARATION))
                          .setSmallIcon(R.drawable.notif_icon)
                          .setProgress(100, 0, false);
                          // Alerts only once, not on every progress update.
                          builder.setOnlyAlertOnce(true);

        Notification notification = builder.build();
        // Each call gets a new id, so a re-shown key never reuses the cancelled notification's id.
        // The entry stored below is how the current one for a key is found.
        int notificationId = notificationIdCounter.incrementAndGet();
        this.notificationManager.notify(notificationId, notification);
        activeNotifications.put(url, new ActiveNotification(notificationId, builder));
        
        return notification;
    }
    
    /**
     * Pairs a posted notification's id with the builder that produced it, as stored in
     * activeNotifications.
     */
    public final class ActiveNotification {
        public final int notificationId;
        public final NotificationCompat.Builder builder;

        ActiveNotification(int id, NotificationCompat.Builder builder) {
            notificationId = id;
            this.builder = builder;
        }
    }
}
