package com.beltevik.sdk.common.ext;

/**
 * The motion samples that came with a camera frame; the native recording logic takes them from the
 * sensors itself, so a frame's own source holds none.
 */
public class IMUSource {
}
