package com.beltevik.sdk.common;

import com.beltevik.sdk.viewer.ShaderIds;

/**
 * The renderers' GLSL shaders: raw resources (res/raw), whose ids res/values/public.xml pins to
 * the values that {@link ShaderIds} and {@code R.raw} give them.
 */
public final class ShaderResources {

  public static final class Shaders {
    /**
     * Each value mirrors ShaderIds.Shader2; a shader added there needs its own line here to be
     * reachable through this class.
     */
    public static final int default_delegate_vert = ShaderIds.Shader2.default_delegate_vert;
    public static final int rgb_notween_delegate_frag = ShaderIds.Shader2.rgb_notween_delegate_frag;
    public static final int rgba_mix_frag = ShaderIds.Shader2.rgba_mix_frag;
    public static final int yuv420sp_mix_frag = ShaderIds.Shader2.yuv420sp_mix_frag;
    public static final int yuv420sp_notween_delegate_frag =
        ShaderIds.Shader2.yuv420sp_notween_delegate_frag;
    public static final int yuv420sp_tween_delegate_frag =
        ShaderIds.Shader2.yuv420sp_tween_delegate_frag;
  }
}
