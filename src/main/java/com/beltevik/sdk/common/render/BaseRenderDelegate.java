package com.beltevik.sdk.common.render;

import android.opengl.Matrix;

import com.beltevik.sdk.common.FrameListener;
import com.beltevik.sdk.common.Log2;
import com.beltevik.sdk.common.internal.opengl.GlException;
import com.beltevik.sdk.common.internal.opengl.GlResource;
import com.beltevik.sdk.common.internal.opengl.GlVisitor;
import com.beltevik.sdk.common.tweening.TweeningInfo;
import com.beltevik.sdk.frames.FrameBundle;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Generic render delegate class. Performs surface change handlings, computes
 * scaling matrix (cropping & fitting) and holds frame bundle.
 */
public abstract class BaseRenderDelegate<TweeningInfoType extends TweeningInfo> implements RenderDelegate<TweeningInfoType>, GlVisitor {

    /**
     * Image bundle. Bundle also carries tween information.
     */
    protected FrameBundle<TweeningInfoType> bundle;

    /**
     * Optional listener associated with this delegate. Gets called by the render thread during various
     * stages of the rendering pipeline.
     */
    protected RenderDelegate.Listener listener;

    /**
     * Flag indicates whether this delegate has been released. Released delegates are not allowed to
     * do anything.
     */
    private boolean released = false;

    /**
     * Specifies how images are scaled on the screen. Default is zoom to crop on the whole scene.
     */
    private ScaleMode scaleMode = ScaleMode.ZOOM_TO_CROP;

    /**
     * Set when texture needs to be reloaded.
     */
    protected boolean needsReload = false;

    /**
     * Keeps track of the last bundle state to determine whether a texture reload is necessary
     */
    private int bundleKey = 0;

    /**
     * Current viewport size in pixels.
     */
    protected int [] viewSize = {0, 0};


    /**
     * Image size is set whenever the bundle's image gets parsed.
     * In order to keep the aspect ratio of the image and the pixel viewport we need to know the
     * size of the image before computing the image scale to fit the viewport.
     */
    protected int [] imageSize = {0, 0};


    /**
     * Resources that get released together with this delegate.
     */
    private List<GlResource> pendingReleases = new ArrayList<GlResource>();

    /**
    * Rotation angle around Z axis. In degrees.
    */
    private float rotation = 0f;
    /**
     * Uniform scale, applied only when no aspect-ratio fitting takes place in updateMatrix.
     */
    private float scale = 1f;
    /**
     * Stored by setRotation, but not used in the matrix computation of this class.
     */
    protected boolean mirror  = false;

    private float[] modelMatrix = new float[16];
    /**
     * Texture transformation matrix, identity by default
     */
    protected float[] scaleMatrix;

    /**
     * Rotation, fitting and scaling matrix computed by {@link #updateMatrix()}
     */
    private float[] fitMatrix;

    {
        // The model matrix is set to identity on default.
        Matrix.setIdentityM(this.modelMatrix, 0);
        // Kept as identity here; subclasses upload it as the texture transform.
        scaleMatrix = new float[16];
        Matrix.setIdentityM(scaleMatrix, 0);
        fitMatrix = new float[16];
        Matrix.setIdentityM(fitMatrix, 0);

        // The built message is discarded; Log2.i() receives no text.
        new StringBuilder("brdelegate ").append(this.hashCode()).append(" created");
        Log2.i();
    }

    public BaseRenderDelegate() {
    }

    /**
     * Compute transformation matrix that fits the image to the current viewport.
     */
    private void updateMatrix() {
        // First reset fit matrix & apply rotation if necessary
        Matrix.setIdentityM(this.fitMatrix, 0);

        // Rotation is applied first so the aspect check below sees the rotated image extent.
        if (this.rotation != 0) {
            Matrix.rotateM(this.fitMatrix, 0, this.rotation, 0, 0, 1);
        }

        // Fitting is skipped until both image and view widths are known; a zero height would still
        // divide by zero below.
        if (imageSize[0]>0 && viewSize[0]>0 && this.scaleMode != ScaleMode.NONE) {
            float[] vec = {this.imageSize[0], this.imageSize[1], 0, 0};
            // It might be the case that rotation makes the image fit better to the viewport
            // so we apply the current scaling matrix and then compare aspect ratios
            float[] res = new float[4];
            Matrix.multiplyMV(res, 0, fitMatrix, 0, vec, 0);
            // Rounding and abs undo the sign and small error a rotation adds, e.g. 90 degrees
            // turns 1920x1080 into about -1080x1920.
            int imgWidth = Math.abs(Math.round(res[0]));
            int imgHeight = Math.abs(Math.round(res[1]));

            // Example: a 1080x1920 view gives 0.5625; a 1920x1080 image gives 1.78, far beyond the
            // 5% tolerance.
            float viewportAspect = (float)this.viewSize[0] / (float)this.viewSize[1];
            float imageAspect = (float)imgWidth / (float)imgHeight;

            // Only make use of this adjustment if the aspect difference is above 5%
            if (Math.abs(imageAspect - viewportAspect) / viewportAspect > 0.05f) {
                // Somewhat tricky: there are 2 cases of scaling to each side of the transformation:
                // Scaling up the width or the height so that they match to the
                // viewport's dimensions.
                // An upscaling of the image has to be applied if it fits into the viewport or
                // at least one of the dimensions fits into the viewport.
                float imageSideScale = (float) imgWidth / (float) this.viewSize[0];
                float imageVerticalScale = (float) imgHeight / (float)this.viewSize[1];
                float localScale[] = new float[16];
                float scaleX = 1.0f;
                float scaleY = 1.0f;

                // Check whether to apply scale to the width or height
                // Crop => scale w/ highes
                // Fit =>  scale w/ lowest, the other dimension has to be centered
                // The highest gets scaled up
                if (this.scaleMode == ScaleMode.ZOOM_TO_CROP) {
                    // Crop stretches the axis with the smaller ratio up to match the other, so it
                    // overflows. Example: image 1000x500 on view 500x500 gives 2 and 1, so scaleX
                    // = 2.
                    if (imageSideScale < imageVerticalScale) {
                        scaleY = imageVerticalScale / imageSideScale;
                    } else {
                        scaleX = imageSideScale / imageVerticalScale;
                    }
                }
                else {
                    // Fit shrinks the axis with the smaller ratio instead, so the whole image
                    // stays visible.
                    if (imageSideScale > imageVerticalScale) {
                        scaleY = imageVerticalScale / imageSideScale;
                    } else {
                        scaleX = imageSideScale / imageVerticalScale;
                    }
                }

                // Compute size matrix by using the highest scaling value on the corresponding axis
                Matrix.setIdentityM(localScale, 0);
                Matrix.scaleM(localScale, 0, scaleX, scaleY, 1.0f);

                // Apply scaling and store in fitMatrix
                float[] result = new float[16];
                // Scale is multiplied on the left, so it acts after the rotation in screen space.
                Matrix.multiplyMM(result, 0, localScale, 0, fitMatrix, 0);
                // Store in fit matrix
                for (int i = 0; i < 16; i++) {
                    this.fitMatrix[i] = result[i];
                }

                // With aspect fitting active, the uniform scale below is not applied.
                return;
            }
        }

        // Apply uniform scale
        // Make use of the matrices at an offset
        float[] res = new float[32];
        Matrix.setIdentityM(res, 0);
        Matrix.scaleM(res, 0, this.scale, this.scale, this.scale);
        // The result is written to the upper half of the same array, so the inputs are not
        // overwritten during the multiply.
        Matrix.multiplyMM(res, 16, res, 0, fitMatrix, 0);

        // Store in fit matrix
        for (int i = 0; i < 16; i++) {
            this.fitMatrix[i] = res[i + 16];
        }
    }

    @Override
    public void onSurfaceCreated() {
        // On surface created is called when a new surface is created, e.g., when the GL thread is
        // started again. That's why we mark that the drawable needs to reload(re-create) a texture
        new StringBuilder("br ").append(this.hashCode()).append(" onSurfaceCreated()");
        Log2.i();
        // A new surface brings the delegate back into use even after release().
        this.released = false;
        // The old GL context's textures are gone, so the bundle must be uploaded again.
        this.needsReload = true;
    }

    @Override
    public final void setScale(float val) {
        this.scale = val;
        updateMatrix();
    }

    @Override
    public final void setRotation(float pRotation, boolean pMirror) {
        this.rotation = pRotation;
        this.mirror = pMirror;

        updateMatrix();
    }

    @Override
    public final void onSurfaceChanged(int width, int height) {
        new StringBuilder("baserender ").append(this.hashCode()).append(" onSurfaceChanged()");
        Log2.i();
        this.viewSize[0] = width;
        this.viewSize[1] = height;

        // Orientation of the surface
        int orientation;
        // The orientation is computed but not used further in this method.
        if (width < height) {
            orientation = Orientation.PORTRAIT;
        } else {
            orientation = Orientation.LANDSCAPE;
        }

        if (width == height) {
            orientation = Orientation.SQUARE;
        }

        // Don't forget to update the image scaling matrix
        updateMatrix();

        // The render queue may be set later; setRenderQueue then passes the current size.
        if (this.renderQueue != null) {
            this.renderQueue.setViewSize(this.viewSize[0], this.viewSize[1]);
        }

        if (listener != null) {
            listener.onSurfaceChanged(width, height);
        }
    }

    @Override
    public void onFrame(long timestamp) {
        if (this.renderQueue != null) {

            // Locking the queue keeps the component lists steady while they are walked and
            // cleared.
            synchronized (this.renderQueue) {

                for (FrameListener component : this.renderQueue.components) {
                    component.draw();
                }

                for (FrameListener component : this.renderQueue.removedComponents) {
                    component.release();
                }
                // Each removed component is released only once.
                this.renderQueue.removedComponents.clear();
            }
        }
    }


   @Override
   public final void setImageBundle(FrameBundle<TweeningInfoType> mFrameBundle) {
       synchronized (this) {
           // A released delegate takes ownership of the incoming bundle and closes it at once.
           if (released && mFrameBundle != null) {
               try {
                    mFrameBundle.close();
               } catch (IOException e) {
                   // NOP
               }

               return;
           }
           // An equal key means the texture already holds this bundle, so no upload is needed.
           if (this.bundle != null && mFrameBundle != null && mFrameBundle.getKey() == this.bundleKey ) {
               // Same bundle arrived, assume the texture was loaded already
           } else {
               // Not the same bundle, require reload
               if (this.bundle != null || mFrameBundle != null) {
                   // Going from null to null needs no reload; any other change does.
                   this.needsReload = true;
               }
               this.bundleKey = mFrameBundle != null ? mFrameBundle.getKey() : 0;

           }
           try {
               if (this.bundle != null && this.bundle != mFrameBundle) {
                   // The previous bundle is closed, even when the new one has the same key; the
                   // same instance passed again stays open.
                   this.bundle.close();
               }
           } catch (IOException e) {
               Log2.d("BaseRenderDelegate", "Error closing image bundle");
           }
           this.bundle = mFrameBundle;
       }
    }

    @Override
    public final void setScaleMode(ScaleMode pScaleMode) {
        this.scaleMode = pScaleMode;
        updateMatrix();
    }

    @Override
    public final void setListener(Listener listener) {
        this.listener = listener;
    }

    private com.beltevik.sdk.common.internal.RenderQueue renderQueue;

    @Override
    public final void setRenderQueue(final com.beltevik.sdk.common.internal.RenderQueue renderQueue) {
        this.renderQueue = renderQueue;
        if (this.renderQueue != null) {
            this.renderQueue.setViewSize(this.viewSize[0], this.viewSize[1]);
        }
    }

    @Override
    public final void visit(GlResource resource) {
        this.pendingReleases.add(resource);
    }

    @Override
    public final void setModelMatrix(float[] pModelMatrix) {
        // Copies only pModelMatrix.length entries; a longer array throws and a shorter one leaves
        // the remaining entries unchanged.
        for (int i = 0; i < pModelMatrix.length; i++) {
            this.modelMatrix[i] = pModelMatrix[i];
        }
    }

    @Override
    public final void setImageSize(int width, int height) {
        this.imageSize[0] = width;
        this.imageSize[1] = height;
        // Fitting depends on the image size, so the matrix is rebuilt right away.
        this.updateMatrix();
    }

    /**
     * Helper method to apply the model and the scaling matrix at once for sub delegates
     * @param mvpMatrix
     */
    protected final void applyMatrix (float[] mvpMatrix) {
        // Only the first 16 entries are written; a larger array is allowed.
        if (mvpMatrix.length < 16) {
            throw new GlException("Supplied matrix too small");
        }
        // Apply scale + model matrix
        Matrix.multiplyMM(mvpMatrix, 0, this.modelMatrix, 0, this.fitMatrix, 0);
    }

    @Override
    public final boolean isReleased() {
        return released;
    }

    @Override
    public final void release() {
        if (!this.released) {
            new StringBuilder("brdelegate ").append(this.hashCode()).append(" releasing");
            Log2.i();
            if (listener != null) {
                listener.onReleased();
            }

            // Clear bundle
            synchronized (this) {
                // The flag is set under the lock, so a concurrent setImageBundle either is closed
                // here or closes its own bundle.
                released = true;
                if (bundle != null) {
                    try {
                        if (this.bundle != null) {
                            this.bundle.close();
                            this.bundleKey = 0;
                        }
                    } catch (IOException e) {
                        Log2.d("BaseRenderDelegate", "Error closing image bundle");
                    }
                }
                this.bundle = null;

            }

            // Release resources first
            for (GlResource res : pendingReleases) {
                // GL resources are released on the calling thread, which must own the GL context.
                res.release();
            }
            pendingReleases.clear();

            new StringBuilder("brdelegate ").append(this.hashCode()).append(" released");
            Log2.i();
        }
    }

}
