/*
 * Checked exception that carries a message and a list of underlying exceptions, and records no
 * stack frames.
 */
package com.beltevik.sdk.viewer;

import java.util.Collections;
import java.util.List;

public final class EncodeException extends Exception {

    private static final StackTraceElement[] EMPTY_TRACE = new StackTraceElement[0];

    private final List<Exception> causes;

    public EncodeException(final String msg) {
        this(msg, Collections.<Exception>emptyList());
    }

    public EncodeException(final String msg, final List<Exception> causes) {
        super(msg);
        // Replaces the captured trace with an empty one, so printing it shows no frames.
        setStackTrace(EMPTY_TRACE);
        this.causes = causes;
    }

    @Override
    public String toString() {
        // Prints as the first cause when there is one; a null or empty list falls back to the
        // usual class-and-message form.
        return (causes != null && !causes.isEmpty()) ? causes.get(0).toString() : super.toString();
    }
}
