/*
 * Contract for GL objects whose native handles are freed by release().
 */
package com.beltevik.sdk.common.internal.opengl;

public interface GlResource<RTYPE> {
    void release();
}
