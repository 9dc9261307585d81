package com.beltevik.sdk.common.tweening;

/**
 * Special tweening info used when no info is needed.
 */
public final class FixedTweeningInfo implements TweeningInfo {
    /**
     * Float value associated with this TweeningInfo
     */
    public float value;

    /**
     * The value is stored as given, with no range check, and stays mutable through the public
     * field.
     */
    public FixedTweeningInfo(float value) {
        this.value = value;
    }

    /**
     * Getter for value
     * @return float value
     */
    @Override
    public final float getValue() {
        return value;
    }

}
