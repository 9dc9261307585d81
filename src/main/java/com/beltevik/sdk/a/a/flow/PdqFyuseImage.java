/*
 * Wraps a native PDQ image as a reference-counted Frame that can be pooled, reused and uploaded to
 * GL textures. Callers pair retain and release to mark use. close frees the native image only when
 * the count is zero or below, and finalize frees it otherwise. Whichever of the two finds the
 * image still set decrements the static instanceCount. Synchronized accessors report zero or null
 * once closed. obtain takes a candidate from ImagePool and lets the factory decide what to return.
 * A shared counter flushes Log2 about every fifty constructions or closes.
 */
package com.beltevik.sdk.a.a.flow;

import android.graphics.ImageFormat;
import android.opengl.GLES30;

import com.beltevik.sdk.core.frames.EncodedFrame;
import com.beltevik.sdk.core.frames.Frame;
import com.beltevik.sdk.core.frames.Frame.FyuseImageKind;
import com.beltevik.sdk.core.frames.FrameDecoder.FyuseFormatKind;
import com.beltevik.sdk.core.frames.ImageFactory;
import com.beltevik.sdk.core.frames.ImagePool;
import com.beltevik.sdk.common.Log2;
import com.beltevik.sdk.common.internal.opengl.Texture2D;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicInteger;

import org.mtnwrw.pdqimg.PDQImage;

public final class PdqFyuseImage implements Frame
{

    /**
     * Counts live instances. It is decremented in close or finalize, whichever closes the native
     * image first.
     */
    static final AtomicInteger   instanceCount       = new AtomicInteger(0);
    /**
     * Shared by the constructor and close; each resets it to zero after it passes 50 and the log
     * is flushed.
     */
    static final AtomicInteger   gcCounter           = new AtomicInteger(0);

    /**
     * Set to null once close or finalize has closed the native image.
     */
    PDQImage image;
    /**
     * Only read here to add context to log messages.
     */
    String storedId;
    boolean closed = false;

    /**
     * hashCode returns hash only while hashSet is true, otherwise the identity hash.
     */
    boolean hashSet = false;
    int hash = 0;

    /**
     * Starts at zero, so a new image counts as unused until retain is called.
     */
    AtomicInteger referenceCount = new AtomicInteger(0);
    long creationTime = 0;


    public PdqFyuseImage(PDQImage image) {
        if(image == null) {
            throw new IllegalArgumentException("Image is null");
        }
        // A zero-size native image is rejected just like a null one.
        if(image.getSize() == 0) {
            throw new IllegalArgumentException("Image size is 0");
        }
        this.image = image;
        instanceCount.incrementAndGet();
        creationTime = System.currentTimeMillis();
        // For example the 51st increment since the last reset flushes the log.
        if(gcCounter.incrementAndGet() > 50) {
            Log2.flush();
            gcCounter.set(0);
        }
    }


    /** Get an instance of this image from the supplied factory. This will try to reuse instances from the pool
     * in ImagePool if at all possible. */
    public static PdqFyuseImage obtain(ImageFactory<PDQImage, PdqFyuseImage> factory,
                                       EncodedFrame src, int width, int height, int format) {
        // The pool may return null; the factory then receives null for both the wrapper and the
        // native image.
        PdqFyuseImage image = (PdqFyuseImage) ImagePool.instance.acquire(width, height, format, PDQImage.class);
        PDQImage internalImage = null;
        if(image != null) {
            internalImage = image.getImageOrNull();
        }

        // The factory decides whether to refill the pooled instance or build a new one, and its
        // result is returned unchanged.
        image = factory.create(src, image, internalImage, width, height);
        return image;
    }

    public static int getInstanceCount(){

        return instanceCount.get();
    }

    /**
     * Synchronized so the closed flag and the image are read consistently with close; returns null
     * after close.
     */
    private synchronized PDQImage getOpenImage(){
        return closed ? null : image;
    }

    private synchronized PDQImage getImageOrNull() {
        return closed ? null : image;
    }

    @Override
    public long getTimestamp()
    {
        return creationTime;
    }

    public synchronized final void uploadTextures(Texture2D tex1, Texture2D tex2) {
        if(!closed) {
            // The chroma texture is half size, so odd dimensions are rejected; for example a
            // 641x480 image throws.
            if ((image.getWidth() & 1) != 0 || (image.getHeight() & 1) != 0) {
                throw new RuntimeException("Odd image sizes are not supported in the YUV shader");
            }
            ByteBuffer lb = image.getPlanes()[0].getBuffer();
            tex1.uploadBuffer(lb, image.getWidth(), image.getHeight(), GLES30.GL_LUMINANCE, GLES30.GL_LUMINANCE);

            // NV21 takes its chroma from plane 2 and other formats from plane 1. It is uploaded as
            // two-channel luminance-alpha at half width and half height, so 640x480 gives 320x240.
            lb = image.getFormat() == ImageFormat.NV21 ? image.getPlanes()[2].getBuffer() : image.getPlanes()[1].getBuffer();
            tex2.uploadBuffer(lb, image.getWidth() / 2, image.getHeight() / 2, GLES30.GL_LUMINANCE_ALPHA, GLES30.GL_LUMINANCE_ALPHA);
        }

    }


    @Override
    public synchronized boolean canReuse(int width, int height, int type) {
        boolean result = false;
        // Reusable only while open, for the IMAGE format kind, with an exact size match and no
        // outstanding retains.
        if(!closed && type == FyuseFormatKind.IMAGE) {
            int myWidth = image.getWidth();
            int myHeight = image.getHeight();
            boolean sizeMatches = myWidth == width && myHeight == height;
            result = sizeMatches && referenceCount.get() <= 0;
        }
        return result;
    }

    @Override
    public boolean supportsType(Class type) {
        return type == PDQImage.class;
    }

    @Override
    public int getType() {
        return FyuseImageKind.PDQ;
    }

    @Override
    public synchronized int getWidth(){
        return closed ? 0 : image.getWidth();
    }

    @Override
    public synchronized int getHeight(){
        return closed ? 0 : image.getHeight();
    }

    @Override
    public synchronized int getByteCount(){
        return closed ? 0 : image.getSize();
    }


    @Override
    protected void finalize() throws Throwable{
        // The count is read only for warnings; finalize frees the image regardless of pending
        // references.
        int referenceCount = this.referenceCount.get();
        if(referenceCount > 0){
            Log2.warn("PDQFyuseImage", "Finalizing PDQFyuseImage with "+referenceCount+" references still pending: "+this );
            Log2.warn("PDQFyuseImage", "This will not break things, but should not happen either.");
            if(storedId != null){
                Log2.warn("PDQFyuseImage", "Stored ID: "+storedId);
            }
        }

        // The image is null here if close already closed it, which keeps instanceCount from
        // being decremented twice.
        if(image != null) {
            image.close();
            instanceCount.decrementAndGet();
        }
        image = null;

        super.finalize();
    }

    @Override
    public synchronized void close() {
        if(!closed) {
            int usage = referenceCount.get();
            // A negative count means more releases than retains; it is logged, and close still
            // proceeds.
            if (usage < 0) {
                Log2.error("PDQFyuseImage", "Closing PDQFyuseImage with usage " + usage);
            }

            // Close only closes when no references remain. Otherwise the image stays open and
            // only the log is flushed.
            if (usage <= 0) {
                closed = true;
                image.close();
                image = null;
                int totalCount = instanceCount.decrementAndGet();

                int count = gcCounter.incrementAndGet();
                // The log is also flushed when fewer than two instances remain, for example when
                // totalCount drops to 1.
                if (count > 50 || totalCount < 2) {
                    Log2.flush();
                    gcCounter.set(0);
                }
            } else {
                    // While references remain nothing is closed, so close must be called again
                    // after the count falls to zero.
                    Log2.flush();
                    Log2.flush();
            }
        }

    }
    @Override
    public synchronized boolean isMutable() {
        return !closed;
    }

    @Override
    public int hashCode(){

        if(hashSet) return hash;
        return super.hashCode();
    }

    @Override
    public Frame release() {
        // This is not synchronized with close. A count below zero is logged but not clamped.
        int pendingCount = referenceCount.decrementAndGet();
        // Reaching zero does not close the image; the owner still has to call close.
        if(pendingCount < 0){
            Log2.error("PDQFyuseImage", "Error, reference count in PDQFyuseImage reached "+pendingCount +" id: "+storedId);
        }

        return this;
    }

    @Override
    public Frame retain(){
        // Each retain blocks close and canReuse until a matching release.
        referenceCount.incrementAndGet();
        return this;
    }

    @Override
    public Object getData() {
        // Returns null once the image has been closed.
        return getOpenImage();
    }
}
