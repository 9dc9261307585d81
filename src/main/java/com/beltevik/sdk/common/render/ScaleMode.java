package com.beltevik.sdk.common.render;

public enum ScaleMode {
    NONE, // No aspect-ratio fitting is applied
    /**
     * Fills the whole viewport and crops the overflowing axis.
     */
    ZOOM_TO_CROP,
    /**
     * Shows the whole image and leaves bars on the shorter axis.
     */
    ZOOM_TO_FIT
}
