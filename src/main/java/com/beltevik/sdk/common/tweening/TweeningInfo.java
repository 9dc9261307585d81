package com.beltevik.sdk.common.tweening;

/**
 * Defines the interface that every component of tweening information needs to implement.
 */
public interface TweeningInfo {
    /**
     * Get a {@code float} value associated with this frame's tweening data.
     * @return Current value
     */
    float getValue();
}
