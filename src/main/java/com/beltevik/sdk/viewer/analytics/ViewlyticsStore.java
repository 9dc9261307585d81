/*
 * Buffers encoded view sessions and uploads them. A batch goes straight to upload unless one is
 * already in flight or the last retry was less than 11 seconds ago. Otherwise it is persisted in
 * SharedPreferences as a bit string, with a session count and a format version. Uploads are packed
 * bytes behind a 23-bit header, run on one single-thread executor, and the listener's callbacks
 * decide whether stored data is resent, dropped or kept. New stored data goes in front of older
 * data, so the part a flush sent can later be cut from the end.
 */
package com.beltevik.sdk.viewer.analytics;

import android.content.Context;
import android.content.SharedPreferences;

import com.beltevik.sdk.common.Log2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressWarnings("ALL") public class ViewlyticsStore {

    private static final String TAG = ViewlyticsStore.class.getSimpleName();


    /**
     * The batch being uploaded, or null when none is; while it is set, addSession persists new
     * data instead of sending it.
     */
    private StringBuilder pendingBatch;

    /**
     * Pads the caller's builder in place with '0' to whole bytes, then sets a bit for each '1',
     * most significant first: "101" becomes "10100000", one byte 0xA0, and any other character
     * counts as 0.
     */
    private static byte[] packBits(StringBuilder sb) {
        byte[] octets = null;

        try {
            while (sb.length() % 8 != 0) {
                sb.append('0');
            }

            octets = new byte[sb.length() / 8];

            for (int i = 0; i < sb.length(); i++) {
                if (sb.charAt(i) == '1' ) {
                    octets[i / 8] |= 1 << (7 - (i % 8));
                }
            }

        } catch (Exception e) {
            Log2.d(TAG, e.getMessage());
        }

        return octets;
    }

    private ExecutorService executor;


    private final SharedPreferences prefs;

    private void resetSession() {
        pendingBatch = null;
        count = 0;
    }

    /**
     * Session count of pendingBatch, which onRetry writes back into the store.
     */
    private int count;
    private int version;
    /**
     * Persisted sessions waiting to upload, mirrored to COUNT.
     */
    int sessionCount;
    /**
     * When the last upload was submitted, or when the store started, saved as TIME; shouldUpload
     * measures its interval from here.
     */
    long sessionTime;
    /**
     * Time of the last onRetry; -1 until one happens, so the first send is never held back.
     */
    private long lastSubmitTime = -1;
    /** The count and length of the stored sessions that the last flush sent. */
    private int flushedCount;
    private int flushedLength;

    ViewlyticsStore(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("must provide valid context");
        }

        prefs = context.getSharedPreferences("VIEWLYTICS_STORE",Context.MODE_PRIVATE);

        sessionCount = prefs.getInt("COUNT", 0);
        // Stored sessions keep their saved version (8 if none was saved), so appendToStore can
        // discard them when it isn't 9; an empty store starts at 9.
        if (sessionCount > 0) {
            sessionTime = prefs.getLong("TIME", System.currentTimeMillis());
            version = prefs.getInt("V", 8);
        } else {
            sessionTime = System.currentTimeMillis();
            version = 9;
            prefs.edit().putInt("V",9).apply();
        }
    }

    /**
     * Upload callbacks: success and an accepted count start sending again, or clear the flushed
     * sessions from the store when nothing is pending. Failure and rejection drop the pending batch.
     */
    private SessionListener listener = new SessionListener() {
        @Override public void onSuccess() {
            if (pendingBatch == null) {
                ViewlyticsStore.this.clearStore();
            } else {
                resetSession();
                flushStored();
            }
        }

        @Override public void onAccepted(int count) {
            if (count > 0) onSuccess();
        }

        // When no batch is pending, failure cuts the last flush's sessions from the store just as
        // success does.
        @Override public void onFailure() {
            if (pendingBatch != null) {
                resetSession();
            } else {
                ViewlyticsStore.this.clearStore();
            }
        }

        @Override public void onRejected() {
            onFailure();
        }

        // A retried batch is stored, not resent, and the retry time makes sendBatch persist rather
        // than upload for the next 11 seconds.
        @Override public void onRetry() {
            if (pendingBatch != null) {
                appendToStore(pendingBatch, count);
                resetSession();
            }
            lastSubmitTime = System.currentTimeMillis();
        }
    };

    private void sendBatch(StringBuilder data, int cnt) {
        boolean tooSoon;

        // Sends made within 10 seconds of the last onRetry are not uploaded; the data is persisted
        // instead.
        tooSoon = !(lastSubmitTime < 0 || (System.currentTimeMillis() - lastSubmitTime) / 1000L > 10);

        if (tooSoon) {
            appendToStore(data, cnt);
            resetSession();
            return;
        }

        // 5-bit version 9, two zero bits and a 16-bit session count make 23 bits before the data;
        // a count above 65535 makes toBinaryPadded throw.
        StringBuilder bits = new StringBuilder()
                .append(ViewlyticsTracker.toBinaryPadded(9, 5))
                .append("00")
                .append(ViewlyticsTracker.toBinaryPadded(cnt, 16))
                .append(data);

        byte[] packed = packBits(bits);

        if (packed != null && packed.length > 0) {

            ViewerTrackUploader uploader = new ViewerTrackUploader(packed, listener);

            getExecutor().submit(uploader);

            sessionTime = System.currentTimeMillis();
            prefs.edit().putLong("TIME", sessionTime).apply();
        }
    }

    /**
     * Drops what the last flush sent; sessions stored since then stand before it and are kept.
     */
    private synchronized void clearStore() {
        String s = prefs.getString("SESSIONS", null);
        // Sessions stored since the flush were put in front, so the flushed ones are the last
        // flushedLength characters: "XYABC" holding 3 sessions, with "ABC" flushed as 2, leaves
        // "XY" and a count of 1.
        sessionCount -= flushedCount;
        if (sessionCount > 0 && s != null && s.length() > flushedLength) {
            prefs.edit().putString("SESSIONS", s.substring(0, s.length() - flushedLength)).apply();
            prefs.edit().putInt("COUNT", sessionCount).apply();
        } else {
            sessionCount = 0;
            prefs.edit().remove("SESSIONS").apply();
            prefs.edit().remove("COUNT").apply();
        }
        flushedCount = 0;
        flushedLength = 0;
        if (version != 9) {
            version = 9;
            prefs.edit().putInt("V", 9).apply();
        }
    }

    final void flushStored() {
        if (sessionCount > 0) {
            // Records exactly what this send covers, so that clearStore later removes only that
            // tail.
            StringBuilder cached = new StringBuilder(prefs.getString("SESSIONS", null));
            flushedCount = sessionCount;
            flushedLength = cached.length();
            sendBatch(cached, sessionCount);
        }
    }

    final synchronized void addSession(StringBuilder data, int count) {
        if (data == null || data.length() <= 0) return;

        // Only one batch is in flight at a time.
        if (pendingBatch == null) {
            pendingBatch = data;
            this.count = count;
            sendBatch(data, count);
        } else {
            appendToStore(data, count);
        }
    }

    final ExecutorService getExecutor() {
        // Created lazily; its single thread runs uploads and the tracker's dispatches one at a
        // time, in submit order.
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        return executor;
    }

    final synchronized void appendToStore(StringBuilder data, int cnt) {
        // Past 10000 stored sessions new data is dropped, but the check is made before adding:
        // 9999 plus a batch of 5 ends at 10004.
        if (sessionCount >= 10000 || data == null || data.length() <= 0) return;

        if (9 == version) {
            String s = prefs.getString("SESSIONS", null);
            // New data goes first with the old string after it, which clearStore relies on; the
            // caller's builder is changed.
            if (s != null) data.append(s);
        } else {
            // Data of another version is overwritten, not merged, and its counts reset.
            sessionCount = 0;
            flushedCount = flushedLength = 0;
            version = 9;
            prefs.edit().putInt("V", version).apply();
        }
        prefs.edit().putString("SESSIONS",data.toString()).apply();
        sessionCount += cnt;
        prefs.edit().putInt("COUNT", sessionCount).apply();
    }
}
