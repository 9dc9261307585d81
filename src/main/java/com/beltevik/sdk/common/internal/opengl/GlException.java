/*
 * Unchecked exception for GL failures, so callers need no throws clause.
 */
package com.beltevik.sdk.common.internal.opengl;

public class GlException extends RuntimeException {
    public GlException(String msg) { super(msg); }
}
