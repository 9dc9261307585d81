/*
 * Collects per-frame render latency and decode time into millisecond histograms on a background
 * thread and logs them as text bar charts. A static initializer creates the single instance, which
 * starts its own thread, only when the config bundle's "debug.view.latency" boolean is true. Every
 * static entry point does nothing when there is no instance. recordEvent either stamps the render
 * end of a known frame or opens a decode sample. Once a second, run expires samples older than two
 * seconds and folds completed render samples into the histograms and access counters. The sample
 * maps are guarded by the instance monitor, while the histograms and counters are guarded by the
 * busy flag shared by run, reset and printReport.
 */
package com.beltevik.sdk.viewer.internal;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.beltevik.sdk.common.FyuseSDK;
import com.beltevik.sdk.util.TimeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Diagnostic utility that is enabled only when the flag "debug.view.latency" is set
 * in the SDK's configuration bundle.
 * Once enabled, it will collect latency samples related to display and decoding.
 */
final public class LatencyTracker extends Thread {

    final static String TAG = "VLT";

    /**
     * This stays null when the debug flag is off, which makes every public static method a no-op.
     */
    private static LatencyTracker instance;

    /**
     * The period is in milliseconds and is compared against a counter that grows by 1000 per loop
     * pass; a value of zero or less disables reports.
     */
    private static int dumpPeriod = -1;

    static {
        // This runs once, when the class loads, so the flag is read only at that moment.
        Bundle info = FyuseSDK.getConfigBundle();
        if (info != null && info.getBoolean("debug.view.latency")) {
            instance = new LatencyTracker();
        } else {
            instance = null;
        }
    }

    /**
     * Timestamps are fed to TimeUtils elapsed and between helpers, and renderEnd stays 0 until
     * recordEvent marks the frame as rendered.
     */
    static final private class RenderSample {

        long frameStart;

        long submitTime;

        long renderEnd;

        int decodeCount;

        int cachedCount;

        long decodeStart;

        long decodeEnd;

    }//RenderSample

    /**
     * Its creation time is the only data kept, and it drives the two-second expiry in run.
     */
    static final private class DecodeSample {

        long startTime = TimeUtils.nowNanos();

    }

    //data
    private HashMap<Long, RenderSample> renderSamples = new HashMap<Long, RenderSample>();

    private HashMap<Long, DecodeSample> decodeSamples = new HashMap<Long, DecodeSample>();

    private boolean stopped = false;

    /**
     * There is one bucket per millisecond, and the last bucket also absorbs every latency of 239
     * ms or more.
     */
    private long[] renderHistogram = new long[240];

    /**
     * There is one bucket per millisecond, and the last bucket absorbs decode averages of 119 ms
     * or more.
     */
    private long[] decodeHistogram = new long[120];

    private long cachedAccesses = 0;

    private long totalAccesses = 0;

    /**
     * This counts completed render samples folded in, and printReport needs at least 10 of them.
     */
    private long sampleCount = 0;

    /**
     * Whoever wins compareAndSet owns the histograms and counters until setting it back to false.
     */
    private AtomicBoolean busy = new AtomicBoolean(false);

    private int width = 0;

    private int height = 0;

    private String fyuseId = null;

    /**
     * The thread starts immediately, so the tracker begins its one-second loop as soon as the
     * class is loaded with the flag on.
     */
    private LatencyTracker() {
        Arrays.fill(renderHistogram, 0);
        Arrays.fill(decodeHistogram, 0);
        setName("LatencyTracker");
        start();
    }//LatencyTracker()

    public static void flush() {
        if (instance != null) {
            instance.reset();
        }
    }//flush()

    /**
     * For an unknown id, timeNanos is ignored and a new DecodeSample stamped with the current time
     * replaces any earlier one for that id, which restarts its expiry clock.
     */
    public static void recordEvent(long frameId, long timeNanos) {
        if (instance != null) {
            synchronized (instance) {
                if (instance.renderSamples.containsKey(frameId)) {
                    instance.renderSamples.get(frameId).renderEnd = timeNanos;
                } else {
                    instance.decodeSamples.put(frameId, new DecodeSample());
                }
            }
        }
    }//recordEvent()

    public static void setFyuse(String fyuseId, int width, int height) {
        if (instance != null) {
            instance.fyuseId = fyuseId;
            instance.width = width;
            instance.height = height;
        }
    }//setFyuse()

    /**
     * If fewer than 10 samples exist or busy is held, the report is skipped silently rather than
     * awaited.
     */
    private void printReport() {
        if (sampleCount >= 10 && busy.compareAndSet(false, true)) {
            try {
                int maxIndex = renderHistogram.length - 1;
                long maxEl = 0;
                // index of the last non-empty bucket, -1 if all are empty
                for (int i = renderHistogram.length - 1; i >= 0 && renderHistogram[i] == 0; i--) {
                    maxIndex = i - 1;
                }//for
                long sum = 0;
                long count = 0;
                for (int i = 0; i <= maxIndex; i++) {
                    if (renderHistogram[i] > maxEl) {
                        maxEl = renderHistogram[i];
                    }
                    // sum/count is the count-weighted mean bucket index; counts 2 at 3 ms and 2 at 5
                    // ms give 16/4 = 4 ms.
                    sum += (i * renderHistogram[i]);
                    count += renderHistogram[i];
                }//for
                // Bars are scaled so the fullest bucket draws 65 '#'. For example, a maximum of
                // 130 gives a factor of 0.5, so a bucket of 40 draws 20.
                float factor = 65f / (float) maxEl;
                String msg = "Stats for fyuse " + fyuseId + " dim=" + width + "x" + height;
                Log.i(TAG, msg);
                msg = "On device: " + Build.MANUFACTURER + " - " + Build.MODEL;
                Log.i(TAG, msg);
                // "max" is the index of the highest non-empty bucket, not an exact measured
                // latency.
                msg = "Render latency histogram (" + "max: " + maxIndex + " ms, avg: "
                        + (((float) sum) / ((float) count)) + " ms):";
                Log.i(TAG, msg);
                for (int i = 0; i <= maxIndex; i++) {
                    String range = String.format("%3d - %3d [ms]: ", i, i + 1);
                    String entry = "";
                    int nTicks = Math.round(((float) renderHistogram[i]) * factor);
                    if (nTicks > 0) {
                        char[] ticks = new char[nTicks];
                        Arrays.fill(ticks, '#');
                        entry = new String(ticks);
                    }//if
                    Log.i(TAG, range + entry + " (" + renderHistogram[i] + ")");
                }//for
                // maxEl is not reset, so the decode bars share the render scale unless a decode
                // bucket holds more.
                maxIndex = decodeHistogram.length - 1;
                for (int i = decodeHistogram.length - 1; i >= 0 && decodeHistogram[i] == 0; i--) {
                    maxIndex = i - 1;
                }//for
                sum = 0;
                count = 0;
                for (int i = 0; i <= maxIndex; i++) {
                    if (decodeHistogram[i] > maxEl) {
                        maxEl = decodeHistogram[i];
                    }
                    sum += (i * decodeHistogram[i]);
                    count += decodeHistogram[i];
                }//for
                factor = 65f / (float) maxEl;
                msg = "Decoding time histogram (" + "max: " + maxIndex + " ms, avg: "
                        + (((float) sum) / ((float) count)) + " ms):";
                Log.i(TAG, msg);
                for (int i = 0; i <= maxIndex; i++) {
                    String range = String.format("%3d - %3d [ms]: ", i, i + 1);
                    String entry = "";
                    int nTicks = Math.round(((float) decodeHistogram[i]) * factor);
                    if (nTicks > 0) {
                        char[] ticks = new char[nTicks];
                        Arrays.fill(ticks, '#');
                        entry = new String(ticks);
                    }//if
                    Log.i(TAG, range + entry + " (" + decodeHistogram[i] + ")");
                }//for
                // The hit rate is cached over total times 100: 30 cached out of 120 accesses
                // prints 25%.
                Log.i(TAG,"Total image accesses: " + totalAccesses);
                Log.i(TAG,"Cached image accesses: " + cachedAccesses + " (hit-rate: "
                        + (100*((float)cachedAccesses)/((float)totalAccesses))+"%)");
            } finally {
                busy.set(false);
            }
        }
    }//printReport()

    /**
     * Spins until busy is free, so it never clears data while the worker folds samples; the lock is
     * taken only after that, as the worker holding busy may wait for it.
     */
    private void reset() {
        while (!busy.compareAndSet(false, true)) ;
        try {
            Arrays.fill(renderHistogram, 0);
            Arrays.fill(decodeHistogram, 0);
            sampleCount = 0;
            totalAccesses = 0;
            cachedAccesses = 0;
            // The maps are cleared under the monitor because recordEvent mutates them from other
            // threads.
            synchronized (this) {
                renderSamples.clear();
                decodeSamples.clear();
            }
        } finally {
            busy.set(false);
        }
    }//reset()

    /**
     * Sets the stop flag, wakes the sleeping loop and waits for the thread to finish.
     */
    @Override
    protected final void finalize() throws Throwable {
        stopped = true;
        interrupt();
        join();
    }//finalize()

    @Override
    public final void run() {
        // Counts the milliseconds since the last report, assuming each pass takes about one
        // second.
        int secRefCounter = 0;
        while (!stopped) {
            try {
                sleep(1000);

                synchronized (this) {
                    Iterator<Entry<Long, DecodeSample>> iter = decodeSamples
                            .entrySet().iterator();
                    while (iter.hasNext()) {
                        if (TimeUtils.elapsedMillis(iter.next().getValue().startTime)
                                > 2000) {
                            iter.remove();
                        }//if
                    }//while
                }//synchronized

                // Expiry runs before folding, so a render sample older than two seconds is dropped
                // even if it has completed, and it never reaches the histogram.
                synchronized (this) {
                    Iterator<Entry<Long, RenderSample>> iter = renderSamples
                            .entrySet().iterator();
                    while (iter.hasNext()) {
                        if (TimeUtils.elapsedMillis(iter.next().getValue().frameStart)
                                > 2000) {
                            iter.remove();
                        }//if
                    }//while
                }//synchronized

                // If reset or printReport holds busy, folding is skipped this pass, and completed
                // samples wait in the map until a later pass or until expiry.
                if (busy.compareAndSet(false, true)) {
                    try {
                        List<RenderSample> completed = new ArrayList<RenderSample>();
                        // Completed samples are moved out under the monitor so the histogram work
                        // below does not block recordEvent.
                        synchronized (this) {
                            Iterator<Entry<Long, RenderSample>> iter = renderSamples
                                    .entrySet().iterator();
                            while (iter.hasNext()) {
                                RenderSample sample = iter.next().getValue();
                                if (sample.renderEnd > 0) {
                                    iter.remove();
                                    completed.add(sample);
                                }//if
                            }//while
                        }//synchronized
                        for (RenderSample sample : completed) {
                            // Latency is the rounded milliseconds from submit to render end: 12.6
                            // ms lands in bucket 13.
                            int latency = (int) Math
                                    .round((TimeUtils.millisBetween(
                                            sample.submitTime, sample.renderEnd)));
                            // A negative value stops this fold. Samples still in the list were
                            // already removed from the map, so they are lost uncounted.
                            if (latency < 0) {
                                Log.e(TAG, "Error in latency (" + latency
                                        + "), bailing out");
                                break;
                            } else if (latency >= renderHistogram.length) {
                                renderHistogram[renderHistogram.length - 1] += 1;
                            } else {
                                renderHistogram[latency] += 1;
                            }//if
                            // The decode time is averaged per decode and weighted by the count: 30
                            // ms over 3 decodes adds 3 to bucket 10.
                            if (sample.decodeCount > 0 && sample.decodeStart > 0) {
                                latency = (int) Math
                                        .round((TimeUtils.millisBetween(
                                                sample.decodeStart, sample.decodeEnd)
                                                / ((double) sample.decodeCount)));
                                if (latency >= decodeHistogram.length) {
                                    decodeHistogram[decodeHistogram.length - 1] += sample.decodeCount;
                                } else {
                                    decodeHistogram[latency] += sample.decodeCount;
                                }//if
                            }//if
                            cachedAccesses+=sample.cachedCount;
                            totalAccesses += (sample.cachedCount+sample.decodeCount);
                            sampleCount += 1;
                        }//for
                    } finally {
                        busy.set(false);
                    }//finally
                }//if

                // With a period of 5000, a report prints about every fifth pass, and the counter
                // restarts after each report.
                if (dumpPeriod > 0) {
                    if ((secRefCounter += 1000) >= dumpPeriod) {
                        printReport();
                        secRefCounter = 0;
                    }//if
                }//if
            } catch (InterruptedException err) {
                Log.d(TAG, "Interrupted");
            }//try/catch
        }//while
    }//run()

}//LatencyTracker
