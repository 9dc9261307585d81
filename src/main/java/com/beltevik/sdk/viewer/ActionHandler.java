/*
 * Lets a running job report whether it was cancelled and pass on an EncodeException.
 */
package com.beltevik.sdk.viewer;

public interface ActionHandler<R> {
    boolean isCancelled();

    boolean handle(EncodeException exception);
}
