package com.beltevik.sdk.common.ext.tracking;

/**
 * Tracks the reading of a local fyuse; it records nothing.
 */
public final class Tracker {
}
