/*
 * Receives MotionData samples; EventLoop passes one source's samples to each of these.
 */
package com.beltevik.sdk.viewer;

import com.beltevik.sdk.viewer.motion.MotionData;

public interface DataListener {
    void onResult(MotionData data);
}
