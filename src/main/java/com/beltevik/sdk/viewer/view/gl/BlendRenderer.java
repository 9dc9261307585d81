/*
 * Draws the first one or two images of the current bundle each frame and blends them when there
 * are two. onSurfaceCreated compiles one shared vertex shader with four fragment programs (RGBA
 * mix, RGB single, YUV mix, YUV single), binds sampler names to texture units, looks up uniforms
 * and creates six empty textures, so it must run on the GL thread before onFrame. Inside a lock on
 * this, onFrame uploads image data only when needsReload is set, and it snapshots the image kind,
 * the image count and the clamped tween value. Outside the lock it clears the view and draws with
 * the program that matches the kind and count. The bundle, needsReload, imageSize, mirror,
 * viewSize and listener fields are inherited from BaseRenderDelegate.
 */
package com.beltevik.sdk.viewer.view.gl;

import android.opengl.GLES20;

import com.beltevik.sdk.common.internal.opengl.FragmentShader;
import com.beltevik.sdk.common.internal.opengl.FullScreenQuad;
import com.beltevik.sdk.common.internal.opengl.ShaderProgram;
import com.beltevik.sdk.common.internal.opengl.Texture2D;
import com.beltevik.sdk.common.internal.opengl.UniformFloat;
import com.beltevik.sdk.common.internal.opengl.UniformFloatVector;
import com.beltevik.sdk.common.internal.opengl.UniformMatrix4x4;
import com.beltevik.sdk.common.internal.opengl.VertexShader;
import com.beltevik.sdk.common.render.BaseRenderDelegate;
import com.beltevik.sdk.common.tweening.FixedTweeningInfo;
import com.beltevik.sdk.core.frames.Frame.FyuseImageKind;
import com.beltevik.sdk.a.a.bitmap.BitmapFyuseImage;
import com.beltevik.sdk.a.a.flow.PdqFyuseImage;
import com.beltevik.sdk.common.ShaderResources;

/**
 * A render delegate that blends the first two frames of the current bundle.
 *
 */
public final class BlendRenderer extends BaseRenderDelegate<FixedTweeningInfo>
{
    /**
     * Never reassigned in the code shown; it is the numerator of computeAspectScale, so with
     * imageSize[1] = 512 and no mirror the feather value is 128 / 512 = 0.25.
     */
    private int maxTextureSize = 128;
    /**
     * Column-major 4x4 matrix that applyMatrix fills each frame before it is handed to the chosen
     * program's mvp uniform; the constructor starts it as identity.
     */
    private float[] transformMatrix = new float[16];

    /**
     * Slot 0 always holds bundle.get(0) and slot 1 holds bundle.get(1); RGBA textures are used for
     * BITMAP images.
     */
    private Texture2D rgbaTexture0;
    private Texture2D rgbaTexture1;

    /**
     * Luminance and chroma plane pairs for PDQ images, with the same slot 0 and slot 1 meaning as
     * the RGBA pair.
     */
    private Texture2D yuvLumPlane0;
    private Texture2D yuvChromaPlane0;
    private Texture2D yuvLumPlane1;
    private Texture2D yuvChromaPlane1;



    private ShaderProgram rgbaMixProgram;
    private ShaderProgram rgbNoTweenProgram;

    private ShaderProgram yuvMixProgram;
    private ShaderProgram yuvNoTweenProgram;

    private FullScreenQuad rgbaMixGeomTex;
    private FullScreenQuad rgbNoTweenGeomTex;

    private FullScreenQuad yuvMixGeomTex;
    private FullScreenQuad yuvNoTweenGeomTex;

    /**
     * These two uniforms belong to rgbNoTweenProgram, the single-image RGB path.
     */
    private UniformMatrix4x4 rgbTexTransform;
    private UniformMatrix4x4 rgbMvp;

    private UniformMatrix4x4 yuvMixTexTransform;
    private UniformMatrix4x4 yuvMixMvp;
    private UniformFloat yuvMixBlend;
    private UniformFloat yuvMixFeather;
    private UniformFloatVector yuvMixOrientation;

    private UniformMatrix4x4 yuvNoTweenTexTransform;
    private UniformMatrix4x4 yuvNoTweenMvp;

    private UniformMatrix4x4 rgbaMixTexTransform;
    private UniformMatrix4x4 rgbaMixMvp;
    private UniformFloat rgbaMixBlend;
    private UniformFloat rgbaMixFeather;
    private UniformFloatVector rgbaMixOrientation;


    public BlendRenderer()
    {
        // set matrix to identity
        android.opengl.Matrix.setIdentityM(transformMatrix, 0);
    }

    /**
     * Writes {0, 1} when mirror is set and {1, 0} otherwise into the orientation uniform of both
     * mix programs; onFrame calls it before every mix draw, so a change of mirror takes effect on
     * the next frame.
     */
    private void updateOrientation() {
            if (mirror) {
                rgbaMixOrientation.setValues(new float[] {0, 1});
                yuvMixOrientation.setValues(new float[] {0, 1});
            } else {
                rgbaMixOrientation.setValues(new float[] {1, 0});
                yuvMixOrientation.setValues(new float[] {1, 0});
            }
    }

    /**
     * Divides by the width when mirror is set and by the height otherwise, e.g. mirror with
     * imageSize {256, 512} gives 128 / 256 = 0.5.
     */
    private float computeAspectScale() {
        return mirror ? (float)maxTextureSize / imageSize[0] : (float)maxTextureSize / imageSize[1];
    }







    @Override
    public void onSurfaceCreated()
    {
        super.onSurfaceCreated();


        // One vertex shader is linked into all four programs; each GL object is passed through
        // accept(this), which returns the object so the calls can be chained.
        VertexShader vShader = new VertexShader(ShaderResources.Shaders.default_delegate_vert).accept(this);
        FragmentShader rgbaMixFshader = new FragmentShader(ShaderResources.Shaders.rgba_mix_frag).accept(this);
        FragmentShader rgbNoTweenFShader = new FragmentShader(ShaderResources.Shaders.rgb_notween_delegate_frag).accept(this);


        FragmentShader yuvMixFShader = new FragmentShader(
                ShaderResources.Shaders.yuv420sp_mix_frag
        ).accept(this);

        FragmentShader yuvNoTweenFShader = new FragmentShader(
                ShaderResources.Shaders.yuv420sp_notween_delegate_frag
        ).accept(this);


        // (mixing)
        rgbaMixProgram = new ShaderProgram().addShader(vShader).addShader(rgbaMixFshader).link().accept(this);
        // Unit numbers must match the bind(n) calls in onFrame: unit 0 holds the first image and
        // unit 1 holds the second.
        rgbaMixProgram.setTextureUnit(0, "input0");
        rgbaMixProgram.setTextureUnit(1, "input1");
        rgbaMixGeomTex = new FullScreenQuad(rgbaMixProgram, "inGeomTex");


        // (mixing)
        yuvMixProgram = new ShaderProgram().addShader(vShader).addShader(yuvMixFShader).link().accept(this);
        // The YUV mix reads four units, 0/1 for the planes of the first image and 2/3 for the
        // second, matching the binds in the PDQ mix branch.
        yuvMixProgram.setTextureUnit(0, "input0Luminance");
        yuvMixProgram.setTextureUnit(1, "input0Chrominance");
        yuvMixProgram.setTextureUnit(2, "input1Luminance");
        yuvMixProgram.setTextureUnit(3, "input1Chrominance");
        yuvMixGeomTex = new FullScreenQuad(yuvMixProgram, "inGeomTex");


        // (no tweening)
        rgbNoTweenProgram = new ShaderProgram().addShader(vShader).addShader(rgbNoTweenFShader).link().accept(this);
        // The single RGB program samples unit 0 only, so onFrame binds just rgbaTexture0 for it.
        rgbNoTweenProgram.setTextureUnit(0, "rgbaTexture");
        rgbNoTweenGeomTex = new FullScreenQuad(rgbNoTweenProgram, "inGeomTex");


        // (no tweening)
        yuvNoTweenProgram = new ShaderProgram().addShader(vShader).addShader(yuvNoTweenFShader).link().accept(this);
        yuvNoTweenProgram.setTextureUnit(0, "lumPlane");
        yuvNoTweenProgram.setTextureUnit(1, "cbcrPlane");
        yuvNoTweenGeomTex = new FullScreenQuad(yuvNoTweenProgram, "inGeomTex");




        // get uniforms for mixing
        yuvMixTexTransform = new UniformMatrix4x4(yuvMixProgram, "texTransform");
        yuvMixMvp = new UniformMatrix4x4(yuvMixProgram, "mvpTransform");
        yuvMixBlend = new UniformFloat(yuvMixProgram, "blend");
        yuvMixFeather = new UniformFloat(yuvMixProgram, "feather");
        // Two components, to match the two-element arrays written by updateOrientation.
        yuvMixOrientation = new UniformFloatVector(2, yuvMixProgram, "orientation");

        // get uniforms for no tweening version
        yuvNoTweenTexTransform = new UniformMatrix4x4(yuvNoTweenProgram, "texTransform");
        yuvNoTweenMvp = new UniformMatrix4x4(yuvNoTweenProgram, "mvpTransform");

        rgbaMixTexTransform = new UniformMatrix4x4(rgbaMixProgram, "texTransform");
        rgbaMixMvp = new UniformMatrix4x4(rgbaMixProgram, "mvpTransform");
        rgbaMixBlend = new UniformFloat(rgbaMixProgram, "blend");
        rgbaMixFeather = new UniformFloat(rgbaMixProgram, "feather");
        rgbaMixOrientation = new UniformFloatVector(2, rgbaMixProgram, "orientation");


        rgbTexTransform = new UniformMatrix4x4(rgbNoTweenProgram, "texTransform");
        rgbMvp = new UniformMatrix4x4(rgbNoTweenProgram, "mvpTransform");


        // create needed textures.
        rgbaTexture0 = new Texture2D().accept(this);
        rgbaTexture1 = new Texture2D().accept(this);

        yuvLumPlane0 = new Texture2D().accept(this);
        yuvChromaPlane0 = new Texture2D().accept(this);
        yuvLumPlane1 = new Texture2D().accept(this);
        yuvChromaPlane1 = new Texture2D().accept(this);
    }

    @Override
    public void onFrame(long time)
    {
        // These locals are filled inside the lock and read after it, so the GL calls below never
        // read bundle or the tween info.
        boolean doRendering;

        int kind;
        int count;
        float tweeningFactor;

        synchronized (this) {

            if (bundle != null) {
                count = bundle.size();
            } else {
                count = 0;
            }
            // The flag is cleared even when bundle is null, so a reload requested while no bundle
            // is present is not retried.
            if (this.needsReload)
            {
                if (null != bundle)
                {
                    // The kind of the first entry decides the cast for both entries.
                    if (bundle.get(0).getKind() == FyuseImageKind.PDQ)
                    {
                        ((PdqFyuseImage) bundle.get(0)).uploadTextures(yuvLumPlane0, yuvChromaPlane0);
                        // With a single image, the slot-1 textures keep their old contents; the
                        // draw code never samples them because it checks count as well.
                        if (count > 1)
                            ((PdqFyuseImage) bundle.get(1)).uploadTextures(yuvLumPlane1, yuvChromaPlane1);
                    } else {
                        ((BitmapFyuseImage)bundle.get(0)).uploadTo(rgbaTexture0);

                        if (count > 1)
                            ((BitmapFyuseImage)bundle.get(1)).uploadTo(rgbaTexture1);
                    }
                }
                needsReload = false;
            }


            // With no bundle the kind is 0, which the next line treats as nothing to draw.
            kind = bundle != null ? bundle.get(0).getKind() : 0;

            // Drawing needs a bundle, a non-zero image width and a non-zero kind.
            doRendering = bundle != null && imageSize[0] != 0 && kind != 0;
            if (doRendering)
            {
                FixedTweeningInfo ts = bundle.tweeningInfo;
                // Clamps the tween value to [0, 1], e.g. 1.3 becomes 1.0, -0.2 becomes 0.0 and 0.4
                // stays 0.4.
                tweeningFactor = (float) Math.max(0.0, Math.min(1.0, ts.value));
            } else {
                tweeningFactor = 0;
            }
        }

        // clear the contents
        GLES20.glViewport(0, 0, viewSize[0], viewSize[1]);
        GLES20.glClearColor(0, 0, 0, 0);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);


        if (doRendering)
        {
            // transformMatrix is filled here and then passed to whichever mvp uniform is used
            // below.
            applyMatrix(transformMatrix);

            if (kind == FyuseImageKind.BITMAP)
            {
                    // Unit 0 is bound before the branch because both RGB programs read the first
                    // image from it.
                    rgbaTexture0.bind(0);


                    if (count > 1) {

                        // The orientation is refreshed from mirror here, and the feather and
                        // orientation values are applied only after use() has made the mix program
                        // current.
                        updateOrientation();
                        rgbaTexture1.bind(1);
                        rgbaMixProgram.use();
                        rgbaMixFeather.setValue(computeAspectScale());
                        rgbaMixOrientation.apply();
                        rgbaMixMvp.set(transformMatrix);
                        rgbaMixTexTransform.apply();
                        // Passes the clamped snapshot taken under the lock, not the live tween
                        // value.
                        rgbaMixBlend.setValue(tweeningFactor);
                        rgbaMixGeomTex.draw();
                        rgbaMixProgram.unuse();

                    } else {

                        rgbNoTweenProgram.use();
                        rgbMvp.set(transformMatrix);
                        rgbTexTransform.apply();
                        rgbNoTweenGeomTex.draw();
                        rgbNoTweenProgram.unuse();
                    }
            }
            else if (kind == FyuseImageKind.PDQ)
            {
                    // Units 0 and 1 receive the first image's planes, which both YUV programs
                    // read.
                    yuvLumPlane0.bind(0);
                    yuvChromaPlane0.bind(1);

                    if (count > 1) {
                        updateOrientation();
                        yuvLumPlane1.bind(2);
                        yuvChromaPlane1.bind(3);

                        yuvMixProgram.use();
                        yuvMixFeather.setValue(computeAspectScale());
                        yuvMixOrientation.apply();
                        yuvMixMvp.set(transformMatrix);
                        yuvMixTexTransform.apply();
                        yuvMixBlend.setValue(tweeningFactor);
                        yuvMixGeomTex.draw();
                        yuvMixProgram.unuse();

                    } else {
                        yuvNoTweenProgram.use();
                        yuvNoTweenMvp.set(transformMatrix);
                        yuvNoTweenTexTransform.apply();
                        yuvNoTweenGeomTex.draw();
                        yuvNoTweenProgram.unuse();
                    }
            }


            // finish the frame and notify the listener
            super.onFrame(time);

            // Copying the listener into a local makes the null check and the call use the same
            // reference.
            Listener l = listener;
            if (null != l)
            {
                l.onFrameDrawn();
            }
        }


    }
}
