/*
 * Singleton that takes ViewRecords from pending, encodes them as one string of '0' and '1'
 * characters and passes it to a ViewlyticsStore, either to upload (addSession) or only to store
 * (appendToStore). Encoding and hand-off run on the store's single-thread executor. shouldUpload
 * weighs the time since the last upload and the number of stored sessions against the Wi-Fi or
 * mobile settings of the analytics config. When tracking is enabled at start, it registers for
 * memory trims, so pending records are persisted when the UI is hidden, and sends stored sessions
 * if the rule allows. It also gives a best-effort device location from the first provider that has
 * one.
 */
package com.beltevik.sdk.viewer.analytics;

import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.beltevik.sdk.common.AnalyticsConfig;
import com.beltevik.sdk.common.FyuseSDK;
import com.beltevik.sdk.common.Log2;
import com.beltevik.sdk.common.SdkConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Tracks views of current Viewer
 */
@SuppressWarnings("ALL") public class ViewlyticsTracker {
    private static final String TAG = ViewlyticsTracker.class.getSimpleName();

    /**
     * Holder idiom: the JVM builds the instance once, on the first getInstance call, without
     * explicit locking.
     */
    private final static class InstanceHolder {
        static final ViewlyticsTracker instance = new ViewlyticsTracker();
    }

    private LocationManager locationManager;
    private Location lastLocation;

    /**
     * Only caches each fix; getLocation reads lastLocation and stops updates once it has one.
     */
    private LocationListener locationListener = new LocationListener() {
        @Override public void onLocationChanged(Location location) {
            lastLocation = location;
        }

        @Override public void onStatusChanged(String s, int i, Bundle bundle) {

        }

        @Override public void onProviderEnabled(String s) {

        }

        @Override public void onProviderDisabled(String s) {

        }
    };

    /**
     * Narrows the value to float and writes its full 32-bit IEEE pattern, left-padded with zeros;
     * a negative value already fills 32 digits through its sign bit.
     */
    private static StringBuilder float29bits(double f) {
        int b29 = Float.floatToIntBits((float) f);
        StringBuilder b29b = new StringBuilder(Integer.toBinaryString(b29));

        if (b29b.length() > 32) throw new RuntimeException("overflow " + b29b + " 32");
        while (b29b.length() < 32) b29b.insert(0, '0');

        return b29b;
    }


    private static StringBuilder level10bits(float f) {
        StringBuilder b10 = new StringBuilder();

        int b10d = (int) (f * 100);

        b10.append(Integer.toBinaryString(b10d));

        if (b10.length() > 10) throw new RuntimeException("overflow " + f + " 10");
        while (b10.length() < 10) b10.insert(0, '0');

        return b10;
    }

    /**
     * Left-pads val's binary form to length bits: 5 in 4 bits gives "0101". Zero in 0 bits gives
     * an empty field, which is how levelLen 0 writes no level; a value too wide, or any negative
     * value (32 digits), throws.
     */
    static StringBuilder toBinaryPadded(int val, int length) {
        if (length == 0 && val == 0) return new StringBuilder();
        StringBuilder str = new StringBuilder(Integer.toBinaryString(val));
        if (str.length() > length) throw new RuntimeException("overflow " + val + " " + length);
        while (str.length() < length) str.insert(0, '0');
        return str;
    }


    /**
     * 18-bit unsigned field for event times, from 0 to 262143; larger or negative values throw.
     */
    private static StringBuilder long18bits(long i) {
        StringBuilder b18 = new StringBuilder(Long.toBinaryString(i));
        if (b18.length() > 18) throw new RuntimeException("overflow " + i + " 18");
        while (b18.length() < 18) b18.insert(0, '0');

        return b18;
    }

    /**
     * Cuts the string to 15 characters and writes each byte of its default-charset encoding as 8
     * bits, most significant first, so an ASCII id of n characters takes 8n bits.
     */
    private static StringBuilder stringBits(String strIn) {
        if (strIn.length() > 15) strIn = strIn.substring(0, 15);
        byte[] bytes = strIn.getBytes();
        StringBuilder result = new StringBuilder();
        for (byte b : bytes) {
            int val = b;
            for (int i = 0; i < 8; i++) {
                result.append((val & 128) == 0 ? 0 : 1);
                val <<= 1;
            }
        }
        return result;
    }

    /**
     * Records are written back to back with no separators; the store's header carries the session
     * count, and each record's flags, levelLen and event counts fix its length for a reader.
     */
    static StringBuilder encodeRecords(List<ViewRecord> localRecords) {
        StringBuilder bits = new StringBuilder();
        for (int i = 0; i < localRecords.size(); i++) {
            // Per record: 5 zero bits, then the tracked, location and anonymous flags, then the
            // start time in seconds in 32 bits.
            ViewRecord rec = localRecords.get(i);

            //header
            bits.append("00000");
            bits.append(rec.tracked ? "1" : "0");
            bits.append(rec.hasLocation ? "1" : "0");
            bits.append(rec.anonymous ? "1" : "0");
            // Long division already drops the fraction, so floor changes nothing: 1,500,000 ms
            // gives 1500.
            bits.append(timeBits((long) Math.floor(rec.timestamp / 1000)));

            //views: significant bits of max level 5b, state, min level, event counts

            int levelLen = 0;
            // levelLen is the bit length of maxLevel, so every accepted level fits it: maxLevel 5
            // gives 3 bits and 100 gives 7, while maxLevel 0 gives 0 and no level bits are
            // written.
            if (rec.maxLevel > 0) {
                if (rec.maxLevel < 2) levelLen = 1;
                else if (rec.maxLevel < 4) levelLen = 2;
                else if (rec.maxLevel < 8) levelLen = 3;
                else if (rec.maxLevel < 16) levelLen = 4;
                else if (rec.maxLevel < 32) levelLen = 5;
                else if (rec.maxLevel < 64) levelLen = 6;
                else if (rec.maxLevel < 128) levelLen = 7;
                else if (rec.maxLevel < 256) levelLen = 8;
                else if (rec.maxLevel < 512) levelLen = 9;
                else if (rec.maxLevel < 1024) levelLen = 10;
                else if (rec.maxLevel < 2048) levelLen = 11;
                else if (rec.maxLevel < 4096) levelLen = 12;
                else if (rec.maxLevel < 8192) levelLen = 13;
                else if (rec.maxLevel < 16384) levelLen = 14;
            }

            bits.append(toBinaryPadded(levelLen, 5));
            // state takes 16 bits, so it must lie between 0 and 65535.
            bits.append(toBinaryPadded(rec.state, 16));
            // minLevel is -1 when no event was added; it is written as 0, which levelLen 0 (max
            // level 0) leaves out.
            bits.append(toBinaryPadded(Math.max(rec.minLevel, 0), levelLen));
            // The three counts let a reader split events into Simple, Drag and Point runs, the
            // order in which addEvent stores them.
            bits.append(toBinaryPadded(rec.leadCount, 16));
            bits.append(toBinaryPadded(rec.midCount, 16));
            bits.append(toBinaryPadded(rec.tailCount, 16));

            //location&id

            if (rec.hasLocation) {
                // Latitude, then longitude, 32 bits each, only when the flag bit set above says
                // so.
                bits.append(float29bits(rec.latitude));
                bits.append(float29bits(rec.longitude));
            }

            // Anonymous records carry no id; otherwise a 4-bit length of at most 15 precedes the
            // id's bits.
            if (!rec.anonymous) {
                String id = rec.id;
                if (rec.id.length() > 15) id = rec.id.substring(0, 15);
                bits.append(toBinaryPadded(id.length(), 4));
                bits.append(stringBits(rec.id));
            }
            bits.append(toBinaryPadded(rec.startFrame, 16));
            bits.append(toBinaryPadded(rec.endFrame, 16));

            //events
            for (int j = 0; j < rec.events.size(); j++) {
                ViewEvent p = rec.events.get(j);
                // Each event has its level in levelLen bits and an 18-bit time; Point adds signed
                // x, y and a 32-bit scale, Drag adds signed x and y. Example: levelLen 3 and a
                // DragEvent at x -5, y 7 give 3+18+13+13 = 47 bits.
                bits.append(toBinaryPadded(p.level, levelLen));

                bits.append(long18bits(p.timestamp));

                if (p instanceof PointEvent) {
                    appendSigned(bits, Math.round(((PointEvent) p).x));
                    appendSigned(bits, Math.round(((PointEvent) p).y));
                    bits.append(float29bits(((PointEvent) p).scale));
                } else if (p instanceof DragEvent) {
                    appendSigned(bits, Math.round(((DragEvent) p).x));
                    appendSigned(bits, Math.round(((DragEvent) p).y));
                }
            }
        }
        return bits;
    }

    /**
     * A sign bit, then the magnitude zero-padded to at least 12 bits: -5 gives "1" then
     * "000000000101".
     */
    private static void appendSigned(StringBuilder bits, int i) {
        StringBuilder b = new StringBuilder();

        if (i < 0) {
            bits.append(1);
            b.append(Integer.toBinaryString(-i));
        } else {
            bits.append(0);
            b.append(Integer.toBinaryString(i));
        }
        while (b.length() < 12)
            b.insert(0, '0'); //12bits
        bits.append(b);
    }

    /**
     * 32-bit unsigned seconds; a negative or wider value throws.
     */
    private static StringBuilder timeBits(long i) {
        StringBuilder b32 = new StringBuilder(Long.toBinaryString(i));
        if (b32.length() > 32) throw new RuntimeException("overflow " + i + " 32");
        while (b32.length() < 32) b32.insert(0, '0');

        return b32;
    }


    public final Map<String, ViewRecord> recordsById = new ConcurrentHashMap<>();
    /** ViewTracker's name of the same records. */
    final Map<String, ViewRecord> activeRecords = recordsById;
    private boolean disabled = false;

    private ViewlyticsTracker() {
        // With tracking off nothing is registered, and stored sessions wait for a later start.
        if (isEnabled()) {
            if (FyuseSDK.getContext() instanceof Application) {
                ((Application) FyuseSDK.getContext()).registerComponentCallbacks(new ComponentCallbacks2() {
                    @Override public void onTrimMemory(int i) {
                        // When the app's UI is hidden, pending records are only stored, not
                        // uploaded, because commitNow is false.
                        if (i == TRIM_MEMORY_UI_HIDDEN) flushPending(false);
                    }

                    @Override public void onConfigurationChanged(Configuration configuration) {

                    }

                    @Override public void onLowMemory() {

                    }
                });
            }

            // Sessions stored by earlier runs are sent on the executor when the upload rule
            // passes; errors are logged, not thrown.
            if (getStore().sessionCount > 0 && shouldUpload(getStore().sessionCount)) {
                Runnable sendStored = new Runnable() {
                    @Override public void run() {
                        try {
                            getStore().flushStored();
                        } catch (Exception e) {
                            Log2.e(TAG, e.getMessage(), e);
                        }
                    }
                };
                getStore().getExecutor().submit(sendStored);
            }
        }

    }

    /**
     * False when there is no ConnectivityManager, no active network, or a SecurityException from
     * the permission check.
     */
    static boolean hasNetworkConnection() {
        NetworkInfo activeNetworkInfo;
        boolean isConnected = false;
        try {
            ConnectivityManager connMgr = (ConnectivityManager) FyuseSDK.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            activeNetworkInfo = connMgr == null ? null : connMgr.getActiveNetworkInfo();
            isConnected = (activeNetworkInfo != null && activeNetworkInfo.isConnected());
        } catch (SecurityException e){

        }
        return isConnected;
    }

    private ViewlyticsStore store;

    /**
     * Built lazily with the SDK context; the store's constructor throws if that context is null.
     */
    private ViewlyticsStore getStore() {
        if (store == null) store = new ViewlyticsStore(FyuseSDK.getContext());
        return store;
    }

    private static boolean isOnWifi() {
        boolean wifi = false;
        try {
            ConnectivityManager connMgr = (ConnectivityManager) FyuseSDK.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connMgr == null ? null : connMgr.getActiveNetworkInfo();

            // Wi-Fi counts only when the active network is available, connected and of TYPE_WIFI.
            wifi = networkInfo != null && networkInfo.isAvailable()
                    && networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
        } catch (SecurityException e){

        }

        return wifi;
    }

    /**
     * Records waiting to be encoded; flushPending swaps in a fresh list, so each old list goes to
     * one dispatch.
     */
    List<ViewRecord> pending = Collections.synchronizedList(new ArrayList<ViewRecord>());

    final void flushPending(final boolean commitNow) {
        if (pending == null || pending.size() == 0) return;
        // The snapshot and the swap happen before the executor runs, so records added afterwards
        // wait for the next flush.
        final List<ViewRecord> localRecords = pending;
        final List<ViewRecord> copy = new ArrayList<>(localRecords.size());
        copy.addAll(localRecords);
        pending = Collections.synchronizedList(new ArrayList<ViewRecord>());

        if (store == null) store = new ViewlyticsStore(FyuseSDK.getContext());

        Runnable dispatch = new Runnable() {
            @Override public void run() {
                try {
                    StringBuilder bits = encodeRecords(copy);
                    // commitNow sends through addSession, which still stores if a batch is in
                    // flight; otherwise the bits only go to storage. An encoding error, such as a
                    // value too wide for its field, is logged and that batch is lost.
                    if (commitNow) store.addSession(bits, copy.size());
                    else store.appendToStore(bits, copy.size());
                } catch (Exception e) {
                    Log2.e(TAG, e.getMessage(), e);
                }
            }
        };

        store.getExecutor().submit(dispatch);
    }

    final boolean shouldUpload(int unsent) {
        ViewlyticsStore store = getStore();
        // Seconds since the store's last upload, or since it started if no upload has happened.
        int elapsed = (int) ((System.currentTimeMillis() - store.sessionTime) / 1000);
        AnalyticsConfig cfg = SdkConfig.getInstance().getAnalyticsConfig();
        // mode 2 disables the time trigger, mode 1 disables the count trigger
        if (isOnWifi()) {
            // && binds tighter than ||, so the time test counts unless the mode is 2 and the count
            // test unless it is 1. Example: mode 0, interval 3600, elapsed 4000, 3 unsent against
            // a count of 50 gives true through the time test.
            return cfg.wifiUploadMode != 2 && elapsed > cfg.wifiUploadInterval || cfg.wifiUploadMode != 1 && unsent >= cfg.wifiUploadCount;
        } else if (hasNetworkConnection()) {
            return cfg.mobileUploadMode != 2 && elapsed > cfg.mobileUploadInterval || cfg.mobileUploadMode != 1 && unsent >= cfg.mobileUploadCount;
        }
        // With no network at all nothing is uploaded.
        return false;
    }

    public final boolean isEnabled() {
        boolean res = false;
        try {
            // Needs a context, analytics enabled in config, an activated SDK and disabled unset;
            // an IllegalStateException from the config counts as off.
            res =   FyuseSDK.getContext() != null && SdkConfig.getInstance().getAnalyticsConfig().enabled
                    && SdkConfig.isActivated() && !disabled;
        } catch (IllegalStateException e){

        }
        return res;
    }

    public static ViewlyticsTracker getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Returns the cached fix if there is one. Otherwise it asks GPS, network and passive providers
     * in that order, each for updates at most every 10,000 ms and 10,000 m, and reads that
     * provider's last known fix. The first fix found stops updates and is returned.
     */
    public final Location getLocation() throws Exception {

        if (locationManager == null)
            locationManager = (LocationManager) FyuseSDK.getContext().getSystemService(Context.LOCATION_SERVICE);

        if (lastLocation != null) {
            // A cached fix ends the listener's updates so they stop running.
            if (locationManager != null && locationListener != null)
                locationManager.removeUpdates(locationListener);
            return lastLocation;
        }

        try {
            if (locationManager == null) return null;

            // getting GPS status
            boolean isGPSEnabled = locationManager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean isPassiveEnabled = locationManager
                    .isProviderEnabled(LocationManager.PASSIVE_PROVIDER);
            // getting network status
            boolean isNetworkEnabled = locationManager
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            // With no provider enabled there is nothing to ask.
            if (!isGPSEnabled && !isNetworkEnabled && !isPassiveEnabled) {
                return null;
            } else {
                if (isGPSEnabled && lastLocation == null) {
                    try {
                        locationManager.requestLocationUpdates(
                                LocationManager.GPS_PROVIDER,
                                10000, 10000, locationListener);
                        if (locationManager != null) {
                            lastLocation = locationManager
                                    .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                            if (lastLocation != null) {
                                locationManager.removeUpdates(locationListener);
                                return lastLocation;
                            }
                        }
                    } catch (SecurityException e) {

                    }
                }
                // Reached when GPS is off, the permission was refused, or it had no last fix.
                if (isNetworkEnabled && lastLocation == null) {
                    try {
                        locationManager.requestLocationUpdates(
                                LocationManager.NETWORK_PROVIDER,
                                10000, 10000, locationListener);
                        if (locationManager != null) {
                            lastLocation = locationManager
                                    .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                            if (lastLocation != null) {
                                locationManager.removeUpdates(locationListener);
                                return lastLocation;
                            }
                        }
                    } catch (SecurityException e) {

                    }
                }
                if (isPassiveEnabled && lastLocation == null) {
                    try {
                        locationManager.requestLocationUpdates(
                                LocationManager.PASSIVE_PROVIDER,
                                10000, 10000, locationListener);
                        if (locationManager != null) {
                            lastLocation = locationManager
                                    .getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
                            if (lastLocation != null) {
                                locationManager.removeUpdates(locationListener);
                                return lastLocation;
                            }
                        }
                    } catch (SecurityException e) {

                    }
                }
            }
        } catch (Exception e) {

        }
        // When no provider had a last fix, updates stay registered and this is still null; a later
        // call may return a fix the listener caught in the meantime.
        return lastLocation;
    }

}
