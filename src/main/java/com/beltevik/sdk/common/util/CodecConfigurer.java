/*
 * Configures a MediaCodec and, on API 21 and newer, retries when configuration throws.
 */
package com.beltevik.sdk.common.util;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.view.Surface;

import com.beltevik.sdk.common.Log2;

/**
 *
 * Encapsulates different MediaCodec interface versions for maximum compatibility.
 */
public final class CodecConfigurer {


    public static void configureCodec(MediaCodec codec, MediaFormat mediaFormat, Surface surface, int flags) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final int sleepTimeInMillis = 200;
            int maxTries = 10;
            // The attempts loop runs 0 through 10 inclusive, so configure is tried up to 11 times.
            // A CodecException waits 200 ms before the next try, and any other exception retries
            // at once. If every try fails, the method returns without throwing.
            for (int attempts = 0; attempts <= maxTries; ++attempts) {
                try {
                    codec.configure(mediaFormat, surface, null, flags);
                    return;
                } catch (Exception e) {
                    if (e instanceof MediaCodec.CodecException) {
                        Log2.d("MediaCodecUtil", "Codec error: " + e.getMessage() + " Attempt: " + (attempts + 1));
                        try {
                            Thread.sleep(sleepTimeInMillis);
                        } catch (InterruptedException ie) {
                            // no sleep
                        }
                    }
                }
            }

        } else {
            // Below Lollipop, MediaCodec.CodecException does not exist, so configure runs once and
            // any exception reaches the caller.
            codec.configure(mediaFormat, surface, null, flags);
        }
    }


}
