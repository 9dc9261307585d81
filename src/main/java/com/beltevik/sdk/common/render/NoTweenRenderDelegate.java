/*
 * Draws the first image of the frame bundle as a full-screen textured quad, using either a
 * two-plane YUV shader program or an RGBA program depending on that image's kind. onSurfaceCreated
 * builds the shaders, programs, uniforms, quads and textures and passes each to accept(this); this
 * delegate's visit method queues GL resources for release(). onFrame reads the bundle and uploads
 * textures under the delegate lock, but only when needsReload is set. It then clears the viewport
 * and draws outside the lock, runs the base class render queue and notifies the listener.
 * onSurfaceCreated has to run before onFrame, because every GL field stays null until it does.
 */
package com.beltevik.sdk.common.render;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.beltevik.sdk.common.Log2;
import com.beltevik.sdk.common.R;
import com.beltevik.sdk.common.internal.opengl.FragmentShader;
import com.beltevik.sdk.common.internal.opengl.FullScreenQuad;
import com.beltevik.sdk.common.internal.opengl.ShaderProgram;
import com.beltevik.sdk.common.internal.opengl.Texture2D;
import com.beltevik.sdk.common.internal.opengl.UniformMatrix4x4;
import com.beltevik.sdk.common.internal.opengl.VertexShader;
import com.beltevik.sdk.common.tweening.FixedTweeningInfo;
import com.beltevik.sdk.a.a.bitmap.BitmapFyuseImage;
import com.beltevik.sdk.core.frames.Frame.FyuseImageKind;
import com.beltevik.sdk.a.a.flow.PdqFyuseImage;

/**
 * Simple delegate that doesn't use tweening.
 */
public final class NoTweenRenderDelegate
        extends BaseRenderDelegate<FixedTweeningInfo> {

    /**
     * All GL objects below are created in onSurfaceCreated and stay null until it runs.
     */
    private ShaderProgram rgbaProgram;
    private ShaderProgram yuvProgram;
    private UniformMatrix4x4 rgbaMvpUniform;
    private UniformMatrix4x4 yuvMvpUniform;

    private Texture2D rgbaTexUnit;
    private Texture2D lumTexUnit;
    private Texture2D cbcrTexUnit;
    private FullScreenQuad rgbaGeomTex;
    private float[] mvpMatrix = new float[16];
    private FullScreenQuad yuvGeomTex;
    private UniformMatrix4x4 rgbaTexTransformUniform;
    private UniformMatrix4x4 yuvTexTransformUniform;
    private boolean flipY;

    {
        // The model matrix is set to identity on default.
        Matrix.setIdentityM(this.mvpMatrix, 0);

    }
    /**
     * Constructor
     */
    public NoTweenRenderDelegate() {
        // The quads are flipped by default.
        this(true);
    }

    /**
     * flipY is only read when the quads are built, so a different value takes effect at the next
     * onSurfaceCreated.
     */
    public NoTweenRenderDelegate(boolean pFlipY) {
        this.flipY = pFlipY;
    }

    /** {@inheritDoc} */
    @Override
    public final void onSurfaceCreated() {
        // Make sure the bundle knows about surface change
        super.onSurfaceCreated();

        // Any exception is logged and not rethrown, so fields after the failing step keep their
        // previous values.
        try {
            // A single vertex shader object is linked into both programs.
            final VertexShader vshader =
                    new VertexShader(R.raw.default_delegate_vert)
                            .accept(this);
            final FragmentShader rgbaFragShader =
                    new FragmentShader(R.raw.rgb_notween_delegate_frag)
                            .accept(this);
            final FragmentShader yuvFragShader =
                    new FragmentShader(R.raw.yuv420sp_notween_delegate_frag)
                            .accept(this);

            rgbaProgram = new ShaderProgram()
                    .addShader(vshader)
                    .addShader(rgbaFragShader)
                    .link().accept(this);
            // Unit 0 here matches rgbaTexUnit.bind(0) in onFrame.
            rgbaProgram.setTextureUnit(0, "rgbaTexture");
            rgbaMvpUniform = new UniformMatrix4x4(rgbaProgram, "mvpTransform");
            rgbaTexTransformUniform = new UniformMatrix4x4(rgbaProgram, "texTransform");

            yuvProgram = new ShaderProgram()
                    .addShader(vshader)
                    .addShader(yuvFragShader)
                    .link().accept(this);
            // Luma on unit 0 and chroma on unit 1 match the lumTexUnit.bind(0) and
            // cbcrTexUnit.bind(1) calls in onFrame.
            yuvProgram.setTextureUnit(0, "lumPlane");
            yuvProgram.setTextureUnit(1, "cbcrPlane");
            yuvMvpUniform = new UniformMatrix4x4(yuvProgram, "mvpTransform");
            yuvTexTransformUniform = new UniformMatrix4x4(yuvProgram, "texTransform");

            rgbaGeomTex = new FullScreenQuad(rgbaProgram, "inGeomTex", this.flipY).acceptTyped(this);
            yuvGeomTex = new FullScreenQuad(yuvProgram, "inGeomTex", this.flipY).acceptTyped(this);

            rgbaTexUnit = new Texture2D().accept(this);
            lumTexUnit = new Texture2D().accept(this);
            cbcrTexUnit = new Texture2D().accept(this);
        } catch (Exception e) {
            Log2.e("NoTweenRenderDel",
                    "Cannot initialize render delegate", e);
        }
    }

    @Override
    public final void onFrame(long timeDelta) {
        final FullScreenQuad quad;
        final ShaderProgram activeProgram;
        UniformMatrix4x4 activeMvp = null;
        UniformMatrix4x4 activeTex = null;
        boolean ready = false;

        // This is the same monitor that setImageBundle and release hold, so the bundle cannot be
        // closed or replaced while its first image is read and uploaded.
        synchronized (this) {

            // A timeDelta of 0, a null bundle or an empty bundle leaves ready false, so the frame
            // is only cleared to black.
            if (this.bundle != null && timeDelta != 0 && this.bundle.size() > 0) {

                // Only image 0 is ever drawn, and its kind alone picks the program, quad, textures
                // and uniforms.
                if (this.bundle.get(0).getKind() == FyuseImageKind.YUV) {
                    // PDQ YUV textures have a lumplane + cbcr plane
                    quad = yuvGeomTex;
                    activeProgram = yuvProgram;

                    // Reload texture (if requested)
                    PdqFyuseImage pdqFyuseImage;
                    // needsReload is set by onSurfaceCreated or by setImageBundle when the bundle
                    // key changes, so textures upload once per new bundle or surface instead of
                    // every frame.
                    if (this.needsReload) {
                        pdqFyuseImage = (PdqFyuseImage) this.bundle.get(0);
                        if (pdqFyuseImage != null) {
                            pdqFyuseImage.uploadTextures(this.lumTexUnit, this.cbcrTexUnit);
                            this.needsReload = false;
                        } else  {
                            Log2.d("NoTweenRenderDel",
                                    "Illegal image "+this.bundle.get(0)+" found in bundle");
                        }
                    }

                    lumTexUnit.bind(0);
                    cbcrTexUnit.bind(1);
                    activeMvp = yuvMvpUniform;
                    activeTex = yuvTexTransformUniform;

                } else {

                    // RGBA color => assume bitmap parser
                    quad = rgbaGeomTex;
                    activeProgram = rgbaProgram;

                    BitmapFyuseImage tImage;
                    if (this.needsReload) {
                        // In case the texture reload is necessary => load bitmap to OpenGL texture
                        tImage = (BitmapFyuseImage) this.bundle.get(0);
                        tImage.uploadTo(rgbaTexUnit);
                        this.needsReload = false;
                    }

                    rgbaTexUnit.bind(0);
                    activeMvp = rgbaMvpUniform;
                    activeTex = rgbaTexTransformUniform;
                }
                // Set texture transform matrix
                ready = true;
                // scaleMatrix comes from the base class and is identity unless a subclass changes
                // it.
                activeTex.setValues(scaleMatrix);
            } else {
                activeProgram = null;
                quad = null;
            }
        }

        // Set viewport to clear the screen
        GLES20.glViewport(0, 0, this.viewSize[0], this.viewSize[1]);

        // Opaque black background color
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        // Clear the frame
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        // GL drawing runs outside the lock, using the program, quad and uniforms captured in
        // locals above.
        if (ready) {

            activeProgram.use(); {

                // This fills mvpMatrix with modelMatrix × fitMatrix on every frame, so scale,
                // rotation, viewport or image size changes show up on the next draw.
                applyMatrix(this.mvpMatrix);
                activeMvp.set(this.mvpMatrix);
                activeTex.apply();
                quad.draw();
            } activeProgram.unuse();

            // Render queue components draw, and removed ones are released, only on frames where an
            // image was drawn, after the image quad.
            super.onFrame(timeDelta);

            // Notify listener that frame was drawn
            if (this.listener != null) {
                this.listener.onFrameDrawn();
            }
        }
    }
}
