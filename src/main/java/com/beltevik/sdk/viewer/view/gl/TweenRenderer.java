/*
 * Draws the current bundle on every frame through one of three paths. A BITMAP first image is
 * shown as a single RGBA texture, a single PDQ image uses the plain YUV program, and two or more
 * PDQ images use the tween program. The tween program samples both images through the inverses of
 * the TweenState start and end matrices, within their normalized bounds. onSurfaceCreated builds
 * the three programs from one vertex shader, binds sampler units, looks up uniforms and creates
 * the textures and quads, so it must run on the GL thread before onFrame. Textures are uploaded
 * only when needsReload is set, all drawing happens inside synchronized(this), and super.onFrame
 * and the listener run only when something was drawn.
 */
package com.beltevik.sdk.viewer.view.gl;

import android.graphics.Matrix;
import android.opengl.GLES20;

import com.beltevik.sdk.common.ShaderResources;
import com.beltevik.sdk.common.internal.opengl.FragmentShader;
import com.beltevik.sdk.common.internal.opengl.FullScreenQuad;
import com.beltevik.sdk.common.internal.opengl.ShaderProgram;
import com.beltevik.sdk.common.internal.opengl.Texture2D;
import com.beltevik.sdk.common.internal.opengl.UniformFloat;
import com.beltevik.sdk.common.internal.opengl.UniformFloatVector;
import com.beltevik.sdk.common.internal.opengl.UniformMatrix3x3;
import com.beltevik.sdk.common.internal.opengl.UniformMatrix4x4;
import com.beltevik.sdk.common.internal.opengl.VertexShader;
import com.beltevik.sdk.common.render.BaseRenderDelegate;
import com.beltevik.sdk.frames.FrameBundle;
import com.beltevik.sdk.core.frames.Frame.FyuseImageKind;
import com.beltevik.sdk.a.a.bitmap.BitmapFyuseImage;
import com.beltevik.sdk.a.a.flow.PdqFyuseImage;
import com.beltevik.sdk.viewer.view.tweening.TweenState;

/**
 * A RenderDelegate implementation that renders the current {@link FrameBundle}, tweening between
 * two frames using the {@link com.beltevik.sdk.viewer.view.tweening.TweenState} information of the bundle.
 *
 */
public final class TweenRenderer extends BaseRenderDelegate<TweenState>
{
    private UniformMatrix4x4 yuvTweenMvp;
    private UniformMatrix4x4 yuvTweenTexTransform;

    private UniformMatrix4x4 yuvNoTweenMvp;
    private UniformMatrix4x4 yuvNoTweenTexTransform;

    private UniformMatrix4x4 rgbMvp;
    private UniformMatrix4x4 rgbTexTransform;

    /**
     * Starts as identity and is filled by applyMatrix before each draw, then sent to the active
     * program's mvp uniform.
     */
    private float[] transformMatrix = new float[16];

    private Texture2D yuvLumPlane0;
    private Texture2D yuvChromaPlane0;
    private Texture2D yuvLumPlane1;
    private Texture2D yuvChromaPlane1;
    private Texture2D rgbaTexture;
    /**
     * These uniforms receive the inverses of the tween start and end matrices, and exist only on
     * the tween program.
     */
    private UniformMatrix3x3 intm2SourceUniform;
    private UniformMatrix3x3 intm2TargetUniform;
    /**
     * Four floats (left, top, right, bottom) in image-normalized units; they start as the full
     * image {0, 0, 1, 1} and are recomputed on every tween frame.
     */
    private UniformFloatVector sourceLimits;
    private UniformFloatVector targetLimits;
    private UniformFloatVector imageSizeUniform;
    private UniformFloat blendFactor;

    /**
     * Reused on every tween frame as targets of Matrix.invert.
     */
    private Matrix sourceInverse = new Matrix();
    private Matrix targetInverse = new Matrix();
    private ShaderProgram yuvTweenProgram;
    private ShaderProgram yuvNoTweenProgram;
    private ShaderProgram rgbNoTweenProgram;
    private FullScreenQuad yuvNoTweenGeomTex;
    private FullScreenQuad yuvTweenGeomTex;
    private FullScreenQuad rgbGeomTex;



    public TweenRenderer()
    {
        android.opengl.Matrix.setIdentityM(transformMatrix, 0);
    }

    /**
     * Maps only the corners (0, 0) and (width, height) through mat, divides by the image size and
     * takes the min and max. For example, a horizontal flip on a 1000x500 image maps them to (1,
     * 0) and (0, 1), and min/max still gives [0, 0, 1, 1].
     */
    private static void computeLimits(Matrix mat, int width, int height, float[] result) {
        float[] orig = new float[]{
            0, 0
        };
        float[] second = new float[]{
            width, height
        };

        mat.mapPoints(orig);
        mat.mapPoints(second);

        orig[0] /= width;
        orig[1] /= height;
        second[0] /= width;
        second[1] /= height;

        // left, top, right, bottom
         result[0] = Math.min(orig[0], second[0]);
         result[1] = Math.min(orig[1], second[1]);
         result[2] = Math.max(orig[0], second[0]);
         result[3] = Math.max(orig[1], second[1]);
    }


    @Override
    public void onSurfaceCreated()
    {
        super.onSurfaceCreated();

        VertexShader vertexShader = new VertexShader(ShaderResources.Shaders.default_delegate_vert).accept(this);
        FragmentShader yuvNoTweenFshader = new FragmentShader(
                ShaderResources.Shaders.yuv420sp_notween_delegate_frag
        ).accept(this);

        FragmentShader yuvTweenFshader = new FragmentShader(
                ShaderResources.Shaders.yuv420sp_tween_delegate_frag
        ).accept(this);

        FragmentShader rgbNoTweenFshader = new FragmentShader(
                ShaderResources.Shaders.rgb_notween_delegate_frag
        ).accept(this);


        // create program for rendering tweening (yuv)
        yuvTweenProgram = new ShaderProgram().addShader(vertexShader).addShader(yuvTweenFshader).link().accept(this);
        // Units 0 and 1 hold the first image's planes and units 2 and 3 hold the second's,
        // matching the binds in onFrame.
        yuvTweenProgram.setTextureUnit(0, "lumPlane0");
        yuvTweenProgram.setTextureUnit(1, "cbcrPlane0");
        yuvTweenProgram.setTextureUnit(2, "lumPlane1");
        yuvTweenProgram.setTextureUnit(3, "cbcrPlane1");


        // create programs for no-tweening display (both yuv / rgb)
        yuvNoTweenProgram = new ShaderProgram().addShader(vertexShader).addShader(yuvNoTweenFshader).link().accept(this);
        yuvNoTweenProgram.setTextureUnit(0, "lumPlane");
        yuvNoTweenProgram.setTextureUnit(1, "cbcrPlane");

        rgbNoTweenProgram = new ShaderProgram().addShader(vertexShader).addShader(rgbNoTweenFshader).link().accept(this);
        rgbNoTweenProgram.setTextureUnit(0, "rgbaTexture");

        // get tweening program (yuv) uniforms + attributes
        yuvTweenMvp = new UniformMatrix4x4(yuvTweenProgram, "mvpTransform");
        yuvTweenTexTransform = new UniformMatrix4x4(yuvTweenProgram, "texTransform");

        // get no tweening program (yuv) uniforms
        yuvNoTweenMvp = new UniformMatrix4x4(yuvNoTweenProgram, "mvpTransform");
        yuvNoTweenTexTransform = new UniformMatrix4x4(yuvNoTweenProgram, "texTransform");

        // get no tweening program (rgb) uniforms
        rgbMvp = new UniformMatrix4x4(rgbNoTweenProgram, "mvpTransform");
        rgbTexTransform = new UniformMatrix4x4(rgbNoTweenProgram, "texTransform");

        intm2SourceUniform = new UniformMatrix3x3(yuvTweenProgram, "intm2Source");
        intm2TargetUniform = new UniformMatrix3x3(yuvTweenProgram, "intm2Target");

        sourceLimits = new UniformFloatVector(4, yuvTweenProgram, "sourceLimits");
        targetLimits = new UniformFloatVector(4, yuvTweenProgram, "targetLimits");

        // Default full-image limits; they are applied only after the program is made current in
        // onFrame.
        sourceLimits.setValues(new float[]{0, 0, 1, 1});
        targetLimits.setValues(new float[]{0, 0, 1, 1});

        // Receives imageSize as floats on every tween frame.
        imageSizeUniform= new UniformFloatVector(2, yuvTweenProgram, "imageSize");
        blendFactor= new UniformFloat(yuvTweenProgram, "blendFactor");

        // prepare tween textures
        yuvLumPlane0 = new Texture2D().accept(this);
        yuvChromaPlane0 = new Texture2D().accept(this);
        yuvLumPlane1 = new Texture2D().accept(this);
        yuvChromaPlane1 = new Texture2D().accept(this);

        // A single RGBA texture: the bitmap path draws the first image only.
        rgbaTexture = new Texture2D().accept(this);
        // one more texture is registered but not kept
        new Texture2D().accept(this);


        // create geometry assemblies
        yuvTweenGeomTex = new FullScreenQuad(yuvTweenProgram , "inGeomTex", true).acceptTyped(this);
        yuvNoTweenGeomTex = new FullScreenQuad(yuvNoTweenProgram, "inGeomTex", true).acceptTyped(this);
        rgbGeomTex = new FullScreenQuad(rgbNoTweenProgram, "inGeomTex").acceptTyped(this);
    }




    @Override
    public void onFrame(long time)
    {
        boolean canDraw = false;
        // The view is cleared to opaque black before the lock, even when nothing is drawn.
        GLES20.glViewport(0, 0, viewSize[0], viewSize[1]);
        GLES20.glClearColor(0, 0, 0, 1);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        synchronized (this)
        {
            // A time of 0 is treated as no frame, so nothing is drawn and canDraw stays false.
            if (bundle != null && time != 0)
            {

                // Only the first image's kind is checked; for BITMAP only image 0 is drawn,
                // whatever the count.
                if (bundle.get(0).getKind() == FyuseImageKind.BITMAP)
                {
                    BitmapFyuseImage image = (BitmapFyuseImage) bundle.get(0);

                    // Each path clears needsReload itself, and only after it has uploaded its own
                    // textures.
                    if (needsReload)
                    {
                        image.uploadTo(rgbaTexture);
                        needsReload = false;
                    }

                    applyMatrix(transformMatrix);
                    rgbaTexture.bind(0);
                    rgbNoTweenProgram.use();
                    rgbMvp.set(transformMatrix);
                    rgbTexTransform.apply();
                    rgbGeomTex.draw();
                    rgbNoTweenProgram.unuse();

                    canDraw = true;

                } else {

                    // Any kind other than BITMAP is cast to PdqFyuseImage here.
                    int count = bundle.size();
                    if (count > 1) {
                        FrameBundle safeCopy = bundle;
                        // For PDQ bundles with two or more images, tweeningInfo must be a
                        // TweenState.
                        TweenState orientationDelta = (TweenState) safeCopy.tweeningInfo;

                        PdqFyuseImage textures0 = (PdqFyuseImage) safeCopy.get(0);

                        // Both images are uploaded together and only on reload; later frames reuse
                        // the textures.
                        if (needsReload) {
                            PdqFyuseImage textures1 = (PdqFyuseImage) safeCopy.get(1);

                            // upload plane textures -> video memory
                            textures0.uploadTextures(yuvLumPlane0, yuvChromaPlane0);
                            textures1.uploadTextures(yuvLumPlane1, yuvChromaPlane1);
                            needsReload = false;
                        }


                        // The tween shader gets the size as floats, and computeLimits gets it as
                        // ints.
                        float[] texSize = new float[]{imageSize[0], imageSize[1]};
                        int w = imageSize[0], h = imageSize[1];



                        // When Matrix.invert fails it leaves the target unchanged and returns
                        // false, which is not checked, so the previous inverse stays in use.
                        orientationDelta.getStartMatrix().invert(sourceInverse);
                        orientationDelta.getEndMatrix().invert(targetInverse);


                        float[] tmpout = new float[4];
                        computeLimits(orientationDelta.getStartMatrix(), w, h, tmpout);
                        sourceLimits.setValues(tmpout);
                        computeLimits(orientationDelta.getEndMatrix(), w, h, tmpout);
                        targetLimits.setValues(tmpout);

                        applyMatrix(transformMatrix);

                        yuvLumPlane0.bind(0);
                        yuvChromaPlane0.bind(1);
                        yuvLumPlane1.bind(2);
                        yuvChromaPlane1.bind(3);

                        // The program is made current before any of its uniforms are set or
                        // applied.
                        yuvTweenProgram.use();

                        intm2SourceUniform.setMatrix(sourceInverse);
                        intm2TargetUniform.setMatrix(targetInverse);

                        imageSizeUniform.set(texSize);
                        // The tween scale is passed on as given, without clamping.
                        blendFactor.setValue(orientationDelta.scale);

                        yuvTweenMvp.set(transformMatrix);
                        yuvTweenTexTransform.apply();
                        sourceLimits.apply();
                        targetLimits.apply();

                        yuvTweenGeomTex.draw();
                        yuvTweenProgram.unuse();

                        canDraw = true;
                    } else {
                        // With one PDQ image, only slot 0 is uploaded and bound.
                        PdqFyuseImage textures0 = (PdqFyuseImage) bundle.get(0);
                        if (needsReload)
                        {
                            textures0.uploadTextures(yuvLumPlane0, yuvChromaPlane0);
                            needsReload = false;
                        }
                        applyMatrix(transformMatrix);

                        yuvLumPlane0.bind(0);
                        yuvChromaPlane0.bind(1);

                        yuvNoTweenProgram.use();
                        yuvNoTweenMvp.set(transformMatrix);
                        yuvNoTweenTexTransform.apply();

                        yuvNoTweenGeomTex.draw();
                        yuvNoTweenProgram.unuse();
                        canDraw = true;
                    }
                }
            }
        }

        // super.onFrame and the listener run only after an actual draw; the earlier clear alone
        // does not trigger them.
        if (canDraw)
        {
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
