package com.beltevik.sdk.viewer;

/**
 * Hears how a request ends, on the main thread. Callers name the methods either way; each pair
 * stands for one method.
 */
public interface RequestListener {

    /**
     * @return true if the failure is handled here, so the target need not hear of it
     */
    default boolean onLoadFailed(EncodeException e) {
        // The defaults chain, so overriding only onFailed still works.
        return onFailed(e);
    }

    /**
     * @return true if the fyuse is handled here, so the target does not get it
     */
    default boolean onResourceReady() {
        // If both names of a pair are overridden, this one wins, as the other is then not called.
        return onReady();
    }

    default boolean onFailed(EncodeException e) {
        return false;
    }

    default boolean onReady() {
        return false;
    }
}
