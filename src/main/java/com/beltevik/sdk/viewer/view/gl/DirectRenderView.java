/*
 * Holds one RenderDelegate and forwards scale, rotation, mirror, surface size, scale mode, render
 * queue and image bundles to it. It keeps its own copies of these values so that a delegate
 * swapped in through setDelegate receives the same state. Pan and pinch-zoom update a
 * ViewTransform matrix in normalized device units, clamp it, push it to the delegate as the model
 * matrix and request a render. Size changes reported through the delegate's listener go to the
 * SizeChangeListener given to the constructor, and setDelegate also replaces the renderer of a
 * running GL thread under that thread's lock.
 */
package com.beltevik.sdk.viewer.view.gl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.beltevik.sdk.common.FrameListener;
import com.beltevik.sdk.common.Log2;
import com.beltevik.sdk.common.internal.RenderQueue;
import com.beltevik.sdk.common.render.GLRenderer;
import com.beltevik.sdk.common.render.RenderDelegate;
import com.beltevik.sdk.common.render.ScaleMode;
import com.beltevik.sdk.frames.FrameBundle;
import com.beltevik.sdk.viewer.view.GLViewBase;

import java.io.IOException;

/**
 * A GL view that renders through a {@link RenderDelegate} and supports panning and zooming.
 */
public final class DirectRenderView extends GLViewBase implements GLRenderer
{


    /**
     * Stays {0, 0} until setSurfaceSize is called; setDelegate treats a width of 0 as unknown and
     * then skips passing the size on.
     */
    private int[] surfaceSize = new int[]{0, 0};

    /**
     * Persists across gestures; matrix[0] and matrix[5] hold the zoom and matrix[12] and
     * matrix[13] hold the pan offset.
     */
    private ViewTransform viewTransform = new ViewTransform();
    /**
     * Null until setRenderQueue is called; isReady and addComponent depend on it.
     */
    private RenderQueue frameSource = null;
    private RenderDelegate<?> delegate;
    /**
     * Last rotation and mirror flag, kept so setDelegate can replay them onto a new delegate.
     */
    private float rotation = 0;
    private boolean mirror = false;
    private ScaleMode scaleMode = ScaleMode.ZOOM_TO_CROP;
    protected SizeChangeListener listener;



    /**
     * Attached to whichever delegate is current; only onSurfaceChanged forwards anything.
     */
    private RenderDelegate.Listener rendererCallback = new RenderDelegate.Listener()
    {
        @Override
        public void onFrameDrawn()
        {
            // nothing to forward
        }

        @Override
        public void onSurfaceChanged(int width, int height)
        {
            if (null != listener)
            {
                listener.onSizeChanged(width, height);
            }
        }

        @Override
        public void onReleased()
        {
            // nothing to forward
        }
    };



    public DirectRenderView(Context context, AttributeSet attrs, RenderDelegate<?> delegate, SizeChangeListener sizeChangeListener)
    {
        super(context, attrs);
        this.delegate = delegate;
        listener = sizeChangeListener;
        // The delegate is dereferenced here, so the constructor needs a non-null delegate.
        delegate.setListener(rendererCallback);

        setEGLContextClientVersion(2);
        setInitialRenderDelegate(delegate);
    }

    @Override
    public void setScale(float scale)
    {
        // Forwards without the rendererEnabled gate that the translation methods use.
        delegate.setScale(scale);
    }

    @Override
    public void setTranslation(float x, float y)
    {
        if (rendererEnabled && null != delegate)
        {
            float[] size = new float[]{
                getWidth(),
                getHeight()
            };
            // A pixel delta becomes device units, where the full width spans 2: on a
            // 1080-pixel-wide view, x = 540 adds 1.0. The y delta is subtracted because screen y
            // grows downward and GL y grows upward.
            viewTransform.matrix[12] += 2 * x / size[0]; // offsetX
            viewTransform.matrix[13] -= 2 * y / size[1]; // offsetY
            // At scale 1 both offsets are forced to 0, so the image cannot pan until it is zoomed;
            // at scale 2 they are limited to [-1, 1].
            viewTransform.clampToBounds();

            delegate.setModelMatrix(viewTransform.matrix);
            requestRender();
        }
    }

    @Override
    public void setTranslation3D(float scale, float x, float y)
    {
        if (rendererEnabled && null != delegate)
        {
            float[] size = new float[]{
                getWidth(),
                getHeight()
            };
            // Uses the old scale and offset to find the pinch focus; at scale 1 with offset 0, x =
            // width gives dTx = 1 and x = width / 2 gives 0.
            float dTx = (viewTransform.scale * 2.f * (x / size[0]) - viewTransform.matrix[12]) / viewTransform.scale - 1;
            float dTy = (viewTransform.scale * 2.f * (1 - y / size[1]) - viewTransform.matrix[13]) / viewTransform.scale - 1;

            // Limits zoom to [1, 4], e.g. a current scale of 3 pinched by 2 becomes 4.
            float newScale = Math.min(4, Math.max(1, viewTransform.scale * scale));
            viewTransform.matrix[0] = newScale;
            viewTransform.matrix[5] = newScale;

            // Shifts the offset so the focus stays in place: with dTx = 1 and scale going from 1
            // to 2, the offset becomes -1, and the right edge maps to 2 * 1 - 1 = 1, where it was
            // before.
            viewTransform.matrix[12] = viewTransform.matrix[12] - dTx * (newScale - viewTransform.scale);
            viewTransform.matrix[13] = viewTransform.matrix[13] - dTy * (newScale - viewTransform.scale);

            // Updated only after both offsets, because they need the old scale.
            viewTransform.scale = newScale;
            viewTransform.clampToBounds();
            delegate.setModelMatrix(viewTransform.matrix);
            requestRender();
        }
    }


    @Override
    public void setRotation(float rotation, boolean mirror)
    {
        // Stored even when there is no delegate, so setDelegate can replay it.
        this.rotation = rotation;
        this.mirror = mirror;
        if (null != delegate)
        {
            delegate.setRotation(rotation, mirror);
        }
    }


    @Override
    public void setSurfaceSize(int width, int height)
    {
        surfaceSize[0] = width;
        surfaceSize[1] = height;
        if (null != delegate)
        {
            // The surface size is passed on as the delegate's image size.
            delegate.setImageSize(width, height);
        }
    }


    @Override
    public synchronized void setImageBundle(FrameBundle newImageBundle)
    {
        // When the bundle is not handed on, it is closed here, and a failure to close is only
        // logged.
        if (rendererEnabled && delegate != null) {
            delegate.setImageBundle(newImageBundle);
        } else {
            if (newImageBundle != null) {
                try {
                    newImageBundle.close();
                } catch (IOException e) {
                    Log2.error("DirectRender", "Cannot close image bundle", e);
                }
            }
        }
    }

    @Override
    public void addComponent(FrameListener component)
    {
        // Before setRenderQueue has run, the component is dropped with no error.
        if (isReady())
        {
            frameSource.addComponent(component);
            if (rendererEnabled)
            {
                requestRender();
            }
        }
    }

    @Override
    public void setScaleMode(ScaleMode mode)
    {
        scaleMode = mode;
        if (null != delegate)
        {
            delegate.setScaleMode(scaleMode);
        }
    }

    @Override
    public void setDelegate(RenderDelegate delegate)
    {
        // Only a warning is logged; the switch still goes ahead.
        if (rendererEnabled)
        {
            Log2.warn("DirectRender", "Please disable the renderer before switching the delegate !");
        }

        if (null != this.delegate)
        {
            // Detaches the old delegate so its callbacks no longer reach this view.
            this.delegate.setListener(null);
        }

        this.delegate = delegate;
        if (null != this.delegate)
        {
            // The replay order is image size (only if known), rotation, scale mode, listener and
            // render queue.
            if (surfaceSize[0] != 0)
            {
                this.delegate.setImageSize(surfaceSize[0], surfaceSize[1]);
            }
            this.delegate.setRotation(rotation, mirror);
            this.delegate.setScaleMode(scaleMode);
            this.delegate.setListener(rendererCallback);

            if (null != frameSource)
            {
                this.delegate.setRenderQueue(frameSource);
            }
        }

        // hand the new delegate over to the running GL thread
        RenderDelegate<?> newDelegate = this.delegate;
        // With no GL thread yet, only the field changes and the thread renderer is not touched.
        if (null != glThread)
        {
            // Under the thread's lock, pending events are discarded, the old renderer is kept in
            // previousRenderer, and the thread is notified after the swap.
            synchronized (GLViewBase.GLThreadManager.lockFor(glThread))
            {
                glThread.eventQueue.clear();
                previousRenderer = renderer;
                renderer = newDelegate;
                if (null != newDelegate)
                {
                    new StringBuilder("switching renderer in glview ").append(hashCode()).append(" old=")
                            .append(previousRenderer.hashCode()).append(" new=").append(renderer.hashCode());
                    Log2.debug();
                }
                GLViewBase.GLThreadManager.notifyThread(glThread);
            }
        }
    }


    @Override
    public void setRenderQueue(RenderQueue source)
    {
        // Stored even without a delegate, so setDelegate can pass it to a later one.
        frameSource = source;
        if (null != delegate)
        {
            delegate.setRenderQueue(source);
        }
    }

    @Override
    public boolean isReady()
    {
        return null != frameSource;
    }


    @Override
    public void stop()
    {
        // stop only pauses the GL thread; with no thread it logs a warning and does nothing else.
        if (null == glThread)
        {
            Log2.warn("GLTextureView", "Expected an existing GL thread for onPause(), bailing out.");
        }
        else
        {
            new StringBuilder("Pausing GLView ").append(hashCode()).append(" also pausing GLThread ")
                    .append(glThread.hashCode());
            Log2.debug();
            glThread.onPause();
        }

    }

    @Override
    public View getView()
    {
        return this;
    }



}
