/*
 * Latest motion sample with timestamp, seconds since previous sample, readiness flag and rate.
 */
package com.beltevik.sdk.viewer.motion;

/**
 * Motion data.
 */

public final class MotionData {

    public float[] values = new float[3];
    public long timestamp = 0;
    public double deltaTime = 0;
    public boolean ready = false;

    public int rate = 1;

    public MotionData() {}

}
