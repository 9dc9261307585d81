/*
 * Groups int constants, one per shader name: one vertex shader and five fragment shaders, with
 * consecutive values.
 */
package com.beltevik.sdk.viewer;

public final class ShaderIds {
    public static final class Shader2 {

        public static final int default_delegate_vert = 0x7f0f0000;
        public static final int rgb_notween_delegate_frag = 0x7f0f0001;
        public static final int rgba_mix_frag = 0x7f0f0002;
        public static final int yuv420sp_mix_frag = 0x7f0f0003;
        public static final int yuv420sp_notween_delegate_frag = 0x7f0f0004;

        public static final int yuv420sp_tween_delegate_frag = 0x7f0f0005;
    }
}
