/*
 * Tracks the lifetime of fyuse views for analytics. recordView starts a VIEW event once per fyuse
 * id and tag and classifies the device. When the viewlytics tracker is enabled, it also opens a
 * ViewRecord in that tracker's activeRecords map. endView must follow with the same fyuse and tag:
 * it ends the dispatched event and moves the record into the tracker's pending queue. pendingViews
 * is the shared set of open view keys, and the static tag is attached to every VIEW and TILT event
 * built here.
 */
package com.beltevik.sdk.viewer.analytics;

import android.content.Context;
import android.location.Location;

import com.beltevik.sdk.common.FyuseSDK;
import com.beltevik.sdk.common.KnownDevices;
import com.beltevik.sdk.common.Magic;
import com.beltevik.sdk.common.SdkConfig;
import com.beltevik.sdk.common.ViewLimits;
import com.beltevik.sdk.common.internal.analytics.EventDispatcher;
import com.beltevik.sdk.common.internal.identity.Token;
import com.beltevik.sdk.viewer.internal.load.model.Fyuse;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class ViewTracker {

    /**
     * Synchronized set of open view keys; a key present here blocks another recordView for it
     * until endView removes it.
     */
    private static Set<String> pendingViews = Collections.synchronizedSet(new HashSet<String>());
    private static String tag;

    /**
     * Java concatenation renders a null tag as text, so id abc with no tag gives abc@null.
     */
    private static String buildKey(String id, String tag) {
        return "" + id + '@' + tag;
    }

    public static void recordView(Fyuse f, int viewWidth, int viewHeight, String tag) {

        final String key = buildKey(f.id, tag);

        // A repeated start for a view that is already open does nothing, so one event is
        // dispatched per open key.
        if (pendingViews.contains(key)) return;

        pendingViews.add(key);

        int res = f.getResolution();
        ViewEvent2 e = new ViewEvent2(f.id, ViewTracker.tag);
        e.viewSize = "" + viewWidth + 'x' + viewHeight;
        e.resolution = res;

        Magic m = f.getConfig().getMagic();
        String token = m.getUniqueDeviceId();
        String deviceId = m.getDeviceId();

        // A device id found in KnownDevices gives type 1, and so does a valid token. An invalid
        // token that matches the session gives 2, and anything else gives 3.
        if (isKnownId(deviceId)) {
            e.deviceType = KNOWN_DEVICE_TYPE;
        } else {
            if (!Token.isValidToken(token)) {
                if (Token.matchesSession(token)) {
                    e.deviceType = 2;
                } else {
                    // UNKNOWN
                    e.deviceType = 3;
                }
            } else {
                e.deviceType = KNOWN_DEVICE_TYPE;
            }
        }

        // Only type 3 passes this test, so only unknown devices send the token part as ori and the
        // device id as ord.
        if (e.deviceType != KNOWN_DEVICE_TYPE && e.deviceType != 2) {
            e.orientation = Token.getPart1(token);
            e.order = m.getDeviceId();
      }

        EventDispatcher.InstanceHolder.instance.start(e);

        if (ViewlyticsTracker.getInstance().isEnabled()) {
            ViewlyticsTracker vtracker = ViewlyticsTracker.getInstance();
            if (vtracker.activeRecords != null && vtracker.activeRecords.get(key) == null) {
                String uniqueId = f.getConfig().getMagic().getUniqueDeviceId();
                // The record id prefers the second part of the unique device id. It falls back to
                // the fyuse id when either the unique id or that part is empty.
                String recordId = (("".equals(uniqueId) || "".equals(Token.getPart2(uniqueId))) ? f.id : Token.getPart2(uniqueId));
                Context context = FyuseSDK.getContext();
                // The last argument is true only when the view matches the display size in pixels,
                // e.g. a 1080x1920 view on a 1080x1920 display.
                ViewRecord vrecord = new ViewRecord(f.isAnonymous(), recordId, System.currentTimeMillis(), viewWidth, viewHeight,
                        context.getResources().getDisplayMetrics().widthPixels == viewWidth &&
                                context.getResources().getDisplayMetrics().heightPixels == viewHeight);
                vrecord.fyuseId = vrecord.tiltCounterName = f.id;
                ViewlyticsTracker tracker = ViewlyticsTracker.getInstance();
                ViewLimits limits = SdkConfig.getInstance().getLimits();
                // The record is queued only while pending holds at most the max queue
                // size, so it can reach one over the limit.
                if (tracker.pending.size() <= limits.getMaxQueueSize()) {
                    tracker.activeRecords.put(key, vrecord);
                }
            }
        }
    }

    /**
     * Needs the same fyuse and tag as recordView. If the key is not in pendingViews, nothing was
     * started and the call does nothing.
     */
    public static void endView(Fyuse fyuse, String tag) {

        String key = buildKey(fyuse.id, tag);

        if(pendingViews.contains(key)) {
            pendingViews.remove(key);

            // Built from the same type, fyuse id and resolution that recordView put into the event
            // it started.
            String k2 = ViewEvent2.buildKey("VIEW", fyuse.id, fyuse.getResolution());
            EventDispatcher.InstanceHolder.instance.end(k2);

            ViewlyticsTracker vtracker = ViewlyticsTracker.getInstance();
            synchronized (vtracker.activeRecords) {
                ViewRecord vrecord = vtracker.activeRecords.get(key);
                if (vrecord != null) {
                    vrecord.endTime = System.currentTimeMillis();
                    ViewLimits limits = SdkConfig.getInstance().getLimits();
                    // The record is queued only while pending is within the limit and the view
                    // collected at least minFrameCount frames. Either way it leaves activeRecords
                    // below, so a record that fails this test is dropped.
                    if (vtracker.pending.size() <= limits.getMaxQueueSize()
                            && vrecord.frames.size() >= limits.minFrameCount) {
                        vtracker.pending.add(vrecord);
                        if (SdkConfig.isLocationEnabled()) {
                            try {
                                // Location errors are swallowed so they never stop the record from
                                // being queued; the record then simply has no coordinates.
                                Location location = vtracker.getLocation();
                                if (location != null) {
                                    double latitude = location.getLatitude();
                                    double longitude = location.getLongitude();
                                    vrecord.hasLocation = true;
                                    vrecord.latitude = latitude;
                                    vrecord.longitude = longitude;
                                }
                            } catch (Exception ignored) {}
                            // shouldUpload is given the new pending size to decide whether to
                            // flush the queue now.
                            if (vtracker.shouldUpload(vtracker.pending.size())) {
                                vtracker.flushPending(true);
                            }
                        }
                    }
                    vtracker.activeRecords.remove(key);
                    // getCounter creates a counter if none exists under this name. Only the
                    // listener is cleared; the counter stays cached with its count until
                    // flushCounter is called.
                    TiltCounters.TiltCounter counter = TiltCounters.InstanceHolder.instance.getCounter(vrecord.tiltCounterName);
                    if (counter != null) {
                        counter.listener = null;
                    }
                }
            }
        }
    }

    public static void setTag(String name) {
        ViewTracker.tag = name;
    }

    static void recordTilt(String tiltName, int tiltCount) {
        TiltEvent te = new TiltEvent(tiltName, tiltCount, ViewTracker.tag);
        EventDispatcher.InstanceHolder.instance.record(te);
    }

    /**
     * Linear scan of KnownDevices.list(); a null deviceId never matches, since equals(null) is
     * false.
     */
    private static boolean isKnownId(String deviceId) {
        String[] ids = KnownDevices.list();
        for (String id : ids) {
            if (id.equals(deviceId)) return true;
        }
        return false;
    }

    private static final int KNOWN_DEVICE_TYPE = 1;
}
