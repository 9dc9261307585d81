/*
 * Measures the time between successive motion samples and logs it as a millisecond histogram. The
 * single instance and its background thread exist only when the SDK metadata sets the
 * debug.view.latency flag; otherwise recordSample does nothing. recordSample fills the buckets,
 * while the thread wakes each second and, once the report interval has passed, prints and clears
 * them. The reporting flag keeps the two sides from touching the histogram at the same time.
 */
package com.beltevik.sdk.viewer;

import android.os.Bundle;
import android.util.Log;

import com.beltevik.sdk.common.FyuseSDK;
import com.beltevik.sdk.util.TimeUtils;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Utility class that measure the time interval between samples.
 */

/**
 * I measure time delta between incoming motion events (samples)
 * and create a histogram. I print the histogram on log when a report interval is set.
 */
public final class MotionStatistics extends Thread {

    private static MotionStatistics instance;
    /**
     * Report period in milliseconds; zero or negative keeps the thread idle with its timer at
     * zero.
     */
    private static int reportIntervalMs;
    private boolean stopped = false;
    /**
     * Bucket i counts intervals of i to i+1 ms.
     */
    private long[] histogram = new long[500];
    private long lastSampleTime = 0;
    private long sampleCount = 0;
    /**
     * Claimed by whichever side is using the histogram; a sample that finds it taken is dropped
     * rather than waiting.
     */
    private AtomicBoolean reporting = new AtomicBoolean(false);

    static {
        Bundle bundle = FyuseSDK.getMetaData();
        if ((bundle != null) && bundle.getBoolean("debug.view.latency")) {
            instance = new MotionStatistics();
        } else {
            instance = null;
        }
        reportIntervalMs = -1;
    }

    private MotionStatistics() {
        super();
        setName("MotionStatistics");
        start();
    }


    /****************************
     * Public Interface
     ***************************/


    public static void recordSample() {
        if (instance != null) {
            synchronized (instance) {
                long t = TimeUtils.nowNanos();
                if (instance.lastSampleTime != 0) {
                    // The first sample only sets the baseline; later intervals are rounded to
                    // whole ms, so 16.6 ms lands in bucket 17.
                    int dt = (int) Math.round(TimeUtils.millisBetween(instance.lastSampleTime, t));
                    if ((dt >= 0) && (instance.reporting.compareAndSet(false, true))) {
                        // Long gaps go to the last bucket, e.g. 800 ms becomes 499.
                        dt = Math.min(dt, instance.histogram.length - 1);
                        instance.histogram[dt] += 1;
                        instance.sampleCount++;
                        instance.reporting.set(false);
                    }
                }
                // Updated even when the sample was dropped, so the next interval is still measured
                // from here.
                instance.lastSampleTime = t;
            }
        }
    }


    /****************************
     * Object Interface
     ***************************/

    protected void finalize() throws Throwable {
        // The flag is set before the interrupt so the woken thread leaves its loop, then finalize
        // waits for it.
        stopped = true;
        this.interrupt();
        this.join();
    }

    /****************************
     * Thread Interface
     ***************************/
    public void run() {
        int timer = 0;
        while (!stopped) {
            try {
                Thread.sleep(1000);
                if (reportIntervalMs > 0) {
                    timer += 1000;
                    // A 5000 ms interval reports on the fifth wake; the timer resets even when
                    // fewer than 10 samples hold the report back, so those samples carry into the
                    // next interval.
                    if (timer >= reportIntervalMs) {
                        if (sampleCount >= 10 && reporting.compareAndSet(false, true)) {
                            // Finds the highest non-empty bucket, e.g. data only in buckets 16 and
                            // 17 gives 17.
                            int topHistoIndex = histogram.length - 1;
                            boolean empty = true;
                            for (int i = histogram.length - 1; i >= 0; i--) {
                                if ((histogram[i] == 0) && empty) {
                                    topHistoIndex = i - 1;
                                } else {
                                    empty = false;
                                }
                            }
                            long samples = 0;
                            long maxSample = 0;
                            long delay = 0;
                            for (int i = 0; i <= topHistoIndex; i++) {
                                if (histogram[i] > maxSample) maxSample = histogram[i];
                                delay += histogram[i] * i;
                                samples += histogram[i];
                            }
                            // The fullest bucket draws a 65-character bar.
                            float scale = 65.0f / (float) maxSample;

                            Log.i("MST", "Motion sensor interval histogram (max: " + topHistoIndex +
                                    " ms, avg: " + ((float)delay / (float) samples)  + " ms, count=" + sampleCount + "):");
                            boolean skip = false;
                            for (int i = 0; i <= topHistoIndex; i++) {

                                if (!skip) {
                                    // Two or more consecutive empty buckets collapse into one
                                    // "..." line and printing resumes at the next non-empty
                                    // bucket; a lone empty bucket still prints with an empty bar.
                                    if ((histogram[i] == 0) && (i < topHistoIndex) && (histogram[i + 1] == 0)) {
                                        Log.i("MST", "...");
                                        skip = true;
                                        continue;
                                    }
                                } else if (histogram[i] != 0) {
                                    skip = false;
                                } else {
                                    continue;
                                }

                                String strRange = String.format("%3d - %3d [ms]: ", i, i + 1);
                                String strBar = "";
                                int len = Math.round(histogram[i] * scale);
                                if (len > 0) {
                                    char[] bar = new char[len];
                                    Arrays.fill(bar, '#');
                                    strBar = new String(bar);
                                }
                                Log.i("MST", strRange + strBar + " (" + histogram[i] + ")");
                            }
                            sampleCount = 0;
                            Arrays.fill(histogram, 0);
                            reporting.set(false);
                        }
                        timer = 0;
                    }
                } else {
                    timer = 0;
                }
            } catch (InterruptedException e) {
            }
        }
    }
}
