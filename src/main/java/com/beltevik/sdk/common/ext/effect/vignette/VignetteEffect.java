package com.beltevik.sdk.common.ext.effect.vignette;

import android.opengl.GLES20;

import com.beltevik.sdk.common.GlTransform;
import com.beltevik.sdk.common.ext.effect.EffectParams;
import com.beltevik.sdk.common.ext.effect.ShaderEffect;
import com.beltevik.sdk.common.ext.effect.VignetteParams;

/**
 * A {@link ControlledFilter} which applies a vignette to a texture.
 * <p/>
 * <p>The vignette is clear around a center point and blends towards the vignette color between the start and
 * end of its range.</p>
 */
public class VignetteEffect extends ControlledFilter implements ShaderEffect {

    /**
     * The center of the vignette.
     */
    private float[] center = {0.5f, 0.5f};

    /**
     * The color the vignette blends towards.
     */
    private float[] color;

    /**
     * The start of the vignette range.
     */
    private float range = 0.0f;

    /**
     * The end of the vignette range.
     */
    private float strength = 1.0f;

    /**
     * The location of the vignette_center uniform in the vignette shader program.
     */
    private int centerLocation = -1;

    /**
     * The location of the vignette_color uniform in the vignette shader program.
     */
    private int colorLocation = -1;

    /**
     * The location of the inverse_clipping uniform in the vignette shader program.
     */
    private int clippingLocation = -1;

    /**
     * The location of the vignette_aspect_ratio uniform in the vignette shader program.
     */
    private int aspectLocation = -1;

    /**
     * The location of the vignette_range uniform in the vignette shader program.
     */
    private int rangeLocation = -1;

    private GlTransform transform = new GlTransform();

    /**
     * Creates a new vignette effect.
     */
    public VignetteEffect() {
        super(FilterType.VIGNETTE.id);
        color = new float[]{0.0f, 0.0f, 0.0f};
    }

    @Override
    public final void loadUniformLocations(int programHandle) {
        // Locations stay -1 if the program lacks a uniform; GL ignores uploads to location -1.
        aspectLocation = GLES20.glGetUniformLocation(programHandle, "vignette_aspect_ratio");
        centerLocation = GLES20.glGetUniformLocation(programHandle, "vignette_center");
        colorLocation = GLES20.glGetUniformLocation(programHandle, "vignette_color");
        clippingLocation = GLES20.glGetUniformLocation(programHandle, "inverse_clipping");
        rangeLocation = GLES20.glGetUniformLocation(programHandle, "vignette_range");
    }

    @Override
    public final void applyParams(EffectParams params) {
        VignetteParams vignetteParams = (VignetteParams) params;
        super.applyParams(vignetteParams);

        // Amounts at or below 0.01 disable the effect instead of uploading a nearly invisible
        // vignette.
        enabled = vignetteParams.amount > 0.01f;
        // The center and color are cloned so later changes to the params object do not reach the
        // uploaded uniforms.
        center = vignetteParams.getCenter().clone();
        color = vignetteParams.getColor().clone();

        float start = vignetteParams.start;
        // The shader smoothsteps from range to strength, so amount 0.3 with start 0.2 gives the
        // pair (0.2, 0.7); a larger amount pulls the end of the blend closer to the center.
        float end = 1.0F - vignetteParams.amount;
        this.range = start;
        this.strength = end;
    }

    @Override
    public final synchronized void setTransform(GlTransform transform) {
        this.transform = transform;
        refresh();
    }

    private synchronized void refresh() {

    }

    @Override
    public final float getAmount() {
        // Reports the vignette amount back, since strength holds 1 minus the amount set in
        // applyParams.
        return 1.0f - strength;
    }

    @Override
    public final String getUniformDeclarations() {
        return "uniform mediump vec3 vignette_color;\n" +
                "uniform mediump mat4 inverse_clipping;\n" +
                "uniform mediump vec2 vignette_center;\n" +
                "uniform mediump vec2 vignette_range;\n" +
                "uniform mediump float vignette_aspect_ratio;\n";
    }

    @Override
    public final String getFragmentSource() {
        // Texture coordinates are mapped to clip space in [-1, 1], unprojected by the inverse
        // clipping matrix, scaled by the aspect ratio and mapped back to [0, 1], so the distance
        // to the center is measured in aspect-corrected coordinates.
        return "mediump vec4 tmp = inverse_clipping * vec4(2.0*(texture_coordinate-vec2(0.5,0.5)),0,1.0);\n" +
                "mediump vec2 tc = ((tmp.xy*vec2(vignette_aspect_ratio,1))+vec2(1,1))/2.0;\n" +
                "mediump float d = distance(tc,vignette_center);\n" +
                "mediump float m = smoothstep(vignette_range.x,vignette_range.y,d);\n" +
                "return vec4(mix(input_color.rgb,vignette_color,m),input_color.a);\n";
    }

    @Override
    public final void uploadUniforms() {
        // Order matters: x is where the blend starts and y where it reaches full color, matching
        // the smoothstep edges in the shader.
        float[] strengthAndRange = new float[]{range, strength};
        GLES20.glUniformMatrix4fv(clippingLocation, 1, false, transform.inverseClippingMatrix, 0);
        GLES20.glUniform2fv(centerLocation, 1, center, 0);
        GLES20.glUniform3fv(colorLocation, 1, color, 0);
        GLES20.glUniform1f(aspectLocation, transform.aspectRatio);
        GLES20.glUniform2fv(rangeLocation, 1, strengthAndRange, 0);
    }
}
