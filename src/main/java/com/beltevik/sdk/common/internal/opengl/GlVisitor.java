/*
 * Callback that each resource's accept() passes itself to, when non-null.
 */
package com.beltevik.sdk.common.internal.opengl;

public interface GlVisitor {
    void visit(GlResource obj);
}
