package com.beltevik.sdk.common.ext;

import android.graphics.Bitmap;
import android.media.Image;
import android.util.Pair;
import android.util.Size;

import com.beltevik.sdk.ar.impl.ARAndroidImageSource;
import com.beltevik.sdk.common.Log2;
import com.beltevik.sdk.common.ext.util.ColorHelper;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicInteger;

import proguard.KeepNative;

import static android.opengl.GLES20.GL_CLAMP_TO_EDGE;
import static android.opengl.GLES20.GL_NEAREST;
import static android.opengl.GLES20.GL_RGBA;
import static android.opengl.GLES20.GL_TEXTURE_2D;
import static android.opengl.GLES20.GL_TEXTURE_MAG_FILTER;
import static android.opengl.GLES20.GL_TEXTURE_MIN_FILTER;
import static android.opengl.GLES20.GL_TEXTURE_WRAP_S;
import static android.opengl.GLES20.GL_TEXTURE_WRAP_T;
import static android.opengl.GLES20.GL_UNSIGNED_BYTE;
import static android.opengl.GLES20.glBindTexture;
import static android.opengl.GLES20.glGenTextures;
import static android.opengl.GLES20.glTexImage2D;
import static android.opengl.GLES20.glTexParameterf;
import static android.opengl.GLES20.glTexParameteri;

/**
 * Class to keep track of camera frames along with relevant metadata
 */
@KeepNative
public class FyuseCameraFrame {

    public static final int UPRIGHT_MODE_INDIFFFERENT = ARAndroidImageSource.Indifferent;
    public static final int UPRIGHT_MODE_MULTIPLE_OF_90 = ARAndroidImageSource.MultipleOf90;
    public static final int UPRIGHT_MODE_EXACT_GRAVITY = ARAndroidImageSource.ExactGravity;

    private static final boolean VERBOSE = false;

    private static final String TAG = "FyuseCameraFrame";
    /**
     * Lock count. When unlock() brings it to zero, the frame is reset and handed back to the pool.
     */
    private final AtomicInteger locks = new AtomicInteger(0);
    private ByteBuffer cameraImage = null;
    private int imageWidth = 0;
    private int imageHeight = 0;
    private int cameraTexture = 0;
    private int generatedTexture = 0;
    private int textureWidth = 0;
    private int textureHeight = 0;
    private boolean oesTexture = false;
    /**
     * A value of 1 means no rotation is applied; recycleInternal() resets both orientations to 1.
     */
    private Integer orientation = 1;
    private Integer cameraSensorOrientation = 1;
    private long timestampNS = 0;
    private float frameNumber = 0;
    private IMUSource imuSource = new IMUSource();

    private ARAndroidImageSource nativeImage = null;

    public FyuseCameraFrame() {
    }

    public FyuseCameraFrame(int orientation) {
        this.orientation = orientation;
    }

    /**
     * Only runs when the sensor orientation is not 1 and an image exists. The buffer is replaced
     * by an upright RGBA copy whose width and height may be swapped. The orientation is then set
     * to 1, so later calls do nothing.
     */
    private void rotateCameraImage() {
        if (cameraSensorOrientation == 1 || cameraImage == null) {
            return;
        }

        // rotate cameraImage
        ARAndroidImageSource rawImage = new ARAndroidImageSource(this, timestampNS,
                cameraImage, ARAndroidImageSource.RGBA, imageWidth, imageHeight, cameraSensorOrientation);

        // Four bytes per pixel for RGBA, so 640x480 needs 1,228,800 bytes.
        ByteBuffer image = ByteBuffer.allocateDirect(imageWidth * imageHeight * 4);
        Size newSize = rawImage.mapSize(new Size(imageWidth, imageHeight), UPRIGHT_MODE_MULTIPLE_OF_90);
        rawImage.getBytes(image, new Size(imageWidth, imageHeight), ARAndroidImageSource.RGBA,
                UPRIGHT_MODE_MULTIPLE_OF_90);
        cameraImage = image;
        imageWidth = newSize.getWidth();
        imageHeight = newSize.getHeight();
        // The temporary source is deleted only after its bytes are copied out.
        rawImage.delete();

        cameraSensorOrientation = 1;
    }

    /**
     * @return A bitmap of this CameraFrame, in the colorspace ARGB_8888
     */
    public Bitmap asBitmap() {
        // The buffer must hold getWidth() * getHeight() * 4 bytes for copyPixelsFromBuffer to fill
        // the bitmap; a texture-only frame has the texture's size.
        Bitmap imageBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        imageBitmap.copyPixelsFromBuffer(getRGBAImage());
        return imageBitmap;
    }

    public void dumpStatistics() {
        if (nativeImage != null) {
            nativeImage.dumpStatistics();
        }
    }

    /**
     * A frame that still holds a native image is collected instead of being returned to the pool.
     * The pool's allocated counter is raised so it can account for the lost frame.
     */
    @Override
    public void finalize() {
        if (locks.get() != 0) {
            Log2.d(TAG, "Finalize was called on FyuseCameraFrame, even though there "
                    + "are still " + locks.get() + " held locks.");
        }

        if (nativeImage != null) {
            FrameRecyclerPool.getInstance().allocated.incrementAndGet();
            Log2.w("FyIPo", "Finalized a FyuseCameraFrame. This can lead to an empty pool of images!");
        }
        recycleInternal();
        imuSource = null;
        cameraImage = null;
    }

    /**
     * The texture is created once and reused. It is only reallocated when the requested size
     * changes, and its contents are left undefined.
     */
    public int generateTexture(int width, int height) {
        if (generatedTexture == 0) {
            int[] texture = new int[1];

            glGenTextures(1, texture, 0);
            glBindTexture(GL_TEXTURE_2D, texture[0]);
            glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_NEAREST);
            glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_NEAREST);
            glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
            glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);
            glTexImage2D(GL_TEXTURE_2D,
                    0, GL_RGBA, width, height,
                    0, GL_RGBA, GL_UNSIGNED_BYTE, null);

            generatedTexture = texture[0];
        } else {
            if (textureWidth != width || textureHeight != height) {

                glBindTexture(GL_TEXTURE_2D, generatedTexture);
                glTexImage2D(GL_TEXTURE_2D, 0, GL_RGBA, width, height, 0, GL_RGBA, GL_UNSIGNED_BYTE, null);
            }
        }

        textureWidth = width;
        textureHeight = height;
        return generatedTexture;
    }

    /**
     * @return orientation of the camera sensor
     */
    public Integer getCameraSensorOrientation() {
        return cameraSensorOrientation;
    }

    public int getCameraTexture() {
        return cameraTexture;
    }

    public float getFrameNumber() {
        return frameNumber;
    }

    /**
     * Falls back to the texture size when no image size is set, as with texture-only frames.
     */
    public int getHeight() {
        return imageHeight != 0 ? imageHeight : textureHeight;
    }

    /**
     * @return Height of the camera image in pixel
     */
    public int getImageHeight() {
        return imageHeight;
    }

    public Size getImageSize() {
        return new Size(imageWidth, imageHeight);
    }

    /**
     * @return Width of the camera image in pixel
     */
    public int getImageWidth() {
        return imageWidth;
    }

    /**
     * @return the IMU source of this CameraFrame
     */
    public IMUSource getImuSource() {
        return imuSource;
    }

    public ARAndroidImageSource getNativeImage() {
        return nativeImage;
    }

    /**
     * @return orientation of the CameraFrame
     */
    public Integer getOrientation() {
        return orientation;
    }

    /**
     * Generate an RGBA image from a CameraFrame
     *
     * @param outW width of the returned image
     * @param outH height of the returned image
     * @return returns a Pair of a ByteBuffer of image data in the colorspace RGBA and the size of the image
     */
    public Pair<Size, ByteBuffer> getRGBAImage(int outW, int outH, int rotation) {
        if (nativeImage == null) {
            throw new IllegalStateException("No native object wrapped");
        }

        // Allocates a new buffer on every call and replaces cameraImage with it.
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(outW * outH * 4);
        // The returned size can differ from outW x outH once the rotation is applied.
        Size size = nativeImage.mapSize(new Size(outW, outH), rotation);
        nativeImage.getBytes(byteBuffer, new Size(outW, outH), ARAndroidImageSource.RGBA, rotation);
        cameraImage = byteBuffer;
        return new Pair<>(size, cameraImage);
    }

    /**
     * Generate an RGBA image from a CameraFrame
     *
     * @return returns a ByteBuffer of image data in the colorspace RGBA
     */
    public ByteBuffer getRGBAImage() {
        // Converts once, then serves the cached buffer, rewound so reads start at 0. With no
        // native image and no buffer, cameraImage is null here and rewind throws.
        if (nativeImage != null && cameraImage == null) {
            ByteBuffer byteBuffer = ByteBuffer.allocateDirect(getWidth() * getHeight() * 4);
            nativeImage.getBytes(byteBuffer,
                    new Size(getWidth(), getHeight()), ARAndroidImageSource.RGBA, UPRIGHT_MODE_INDIFFFERENT);
            cameraImage = byteBuffer;
        } else {
            ((Buffer) cameraImage).rewind();
        }

        return cameraImage;
    }

    /**
     * Generate an RGBA image from a CameraFrame
     *
     * @param outW width of the returned image
     * @param outH height of the returned image
     * @return returns a ByteBuffer of image data in the colorspace RGBA
     */
    public ByteBuffer getRGBAImage(int outW, int outH) {
        if (nativeImage == null) {
            throw new IllegalStateException("No native object wrapped");
        }

        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(outW * outH * 4);
        nativeImage.getBytes(byteBuffer, new Size(outW, outH), ARAndroidImageSource.RGBA, UPRIGHT_MODE_INDIFFFERENT);
        cameraImage = byteBuffer;
        return cameraImage;
    }

    /**
     * Returns 0 when no native image is wrapped.
     */
    public int getTexture(int outW, int outH) {
        if (nativeImage != null) {
            return nativeImage.getTexture(new Size(outW, outH), ARAndroidImageSource.RGBA, UPRIGHT_MODE_INDIFFFERENT);
        }

        return 0;
    }

    /**
     * Get an RGBA OpenGL texture that was generated from a CameraFrame
     *
     * @param outW width of the mapped image
     * @param outH height of the mapped image
     * @return returns a Pair of a Textures-ID and the size of the mapped image
     */
    public Pair<Size, Integer> getTexture(int outW, int outH, int rotation) {
        if (nativeImage != null) {
            Size size = nativeImage.mapSize(new Size(outW, outH), rotation);
            int texture = nativeImage.getTexture(new Size(outW, outH), ARAndroidImageSource.RGBA, rotation);
            return new Pair<>(size, texture);
        }

        // Returns null, not a pair, when no native image is wrapped.
        return null;
    }

    /**
     * @return Height of the camera texture in pixel
     */
    public int getTextureHeight() {
        return textureHeight;
    }

    public Size getTextureSize() {
        return new Size(textureWidth, textureHeight);
    }

    /**
     * @return Width of the camera texture in pixel
     */
    public int getTextureWidth() {
        return textureWidth;
    }

    /**
     * @return Timestamp of when this CameraFrame was taken in nanoseconds
     */
    public long getTimestamp() {
        // 0 and -1 mean unset; -1 is what recycleInternal() leaves behind. Either one is replaced
        // by the native image's timestamp.
        if ((timestampNS == 0 || timestampNS == -1) && nativeImage != null) {
            // Ensure correct timing
            timestampNS = nativeImage.getTimestamp();
        }
        return timestampNS;
    }

    public int getWidth() {
        return imageWidth != 0 ? imageWidth : textureWidth;
    }

    /**
     * True if this CameraFrame is wrapping an OpenGL OES-Texture
     */
    public boolean isOesTexture() {
        return oesTexture;
    }

    /**
     * Each lock() must be matched by one unlock(). The last unlock recycles the frame.
     */
    public int lock() {
        synchronized (locks) {
            return locks.incrementAndGet();
        }
    }

    /**
     * The native object is released under the same monitor used by lock() and unlock(). A
     * generated texture keeps its recorded size, since generateTexture() still owns it.
     */
    protected void recycleInternal() {
        synchronized (locks) {
            if (nativeImage != null) {
                nativeImage.releaseCachedResources();
                nativeImage.delete();
                nativeImage = null;
            }
        }

        imageWidth = 0;
        imageHeight = 0;
        orientation = 1;
        cameraSensorOrientation = 1;
        if (generatedTexture != cameraTexture) {
            textureWidth = 0;
            textureHeight = 0;
        }
        cameraTexture = 0;
        timestampNS = -1;
    }

    public void setCameraSensorOrientation(Integer cameraOrientation) {
        this.cameraSensorOrientation = cameraOrientation;
    }

    public void setFrameNumber(float frameNumberSinceLastRecyc) {
        this.frameNumber = frameNumberSinceLastRecyc;
    }

    public void setImage(long timestampNS, Image image) {

        final ARAndroidImageSource oldImage;
        imageWidth = image.getWidth();
        imageHeight = image.getHeight();

        // The existing buffer is reused when its capacity is large enough. Only a larger image
        // triggers a new allocation.
        if (cameraImage == null || cameraImage.capacity() < imageWidth * imageHeight * 4) {
            cameraImage = ByteBuffer.allocateDirect(imageWidth * imageHeight * 4);
        }
        ColorHelper.convertYUVImageToRGBA(image, cameraImage);
        this.timestampNS = timestampNS;

        // Rotation must come before the native source is built, because it can swap width and
        // height and replace the buffer.
        rotateCameraImage();

        oldImage = nativeImage;

        nativeImage = new ARAndroidImageSource(this, timestampNS, cameraImage,
                ARAndroidImageSource.RGBA, imageWidth, imageHeight, getOrientation());

        // The old native source is deleted only after its replacement exists, so nativeImage is
        // never left pointing at a freed object.
        if (oldImage != null) {
            oldImage.delete();
        }
    }

    public void setImage(long timestampNS, ByteBuffer image, int width, int height) {
        final ARAndroidImageSource oldImage;
        imageWidth = width;
        imageHeight = height;
        this.timestampNS = timestampNS;
        // The caller's buffer is used directly, but rotation may replace it with a new one.
        this.cameraImage = image;

        rotateCameraImage();

        oldImage = nativeImage;
        nativeImage = new ARAndroidImageSource(this, timestampNS, cameraImage,
                ARAndroidImageSource.RGBA, imageWidth, imageHeight, getOrientation());
        if (oldImage != null) {
            oldImage.delete();
        }
    }

    /**
     * Set the image data of this CameraFrame, generates an RGBA image from a YUV source
     *
     * @param timestampNS - time in nanoseconds
     * @param image       - the input image to set, is assumed to be in the colorspace YUV
     * @param textureID   - the texture ID to set
     * @param textureW    - width of the texture
     * @param textureH    - height of the texture
     * @param oesTex      - true if the texture is an OES texture
     */
    public void setImageAndTexture(long timestampNS, Image image, int textureID, int textureW, int textureH, boolean oesTex) {

        // Unlike the ByteBuffer variant, this method does not store textureID in cameraTexture and
        // does not rotate the image.
        imageWidth = image.getWidth();
        imageHeight = image.getHeight();

        if (cameraImage == null || cameraImage.capacity() < imageWidth * imageHeight * 4) {
            cameraImage = ByteBuffer.allocateDirect(imageWidth * imageHeight * 4);
        }
        ColorHelper.convertYUVImageToRGBA(image, cameraImage);

        // create new image, keep old buffer
        final ARAndroidImageSource oldImage = nativeImage;
        nativeImage = new ARAndroidImageSource(this, timestampNS, textureID, textureW, textureH,
                cameraImage, ARAndroidImageSource.RGBA, imageWidth, imageHeight, getOrientation());

        textureWidth = textureW;
        textureHeight = textureH;
        this.timestampNS = timestampNS;
        oesTexture = oesTex;

        if (oldImage != null) {
            oldImage.delete();
        }
    }

    /**
     * Set the image data as well as the texture data of this CameraFrame
     *
     * @param timestampNS the time in nanoseconds
     * @param image       the buffer of the image to set
     * @param imageWidth  the width of the image in pixel
     * @param imageHeight the height of the image in pixel
     * @param textureID   the texture id, containing the rendered camera image
     * @param textureW    the texture width
     * @param textureH    the texture height
     * @param oesTex      true if this is a OES texture, false if RGBA
     */
    public synchronized void setImageAndTexture(long timestampNS, ByteBuffer image, int imageWidth, int imageHeight,
                                                int textureID, int textureW, int textureH, boolean oesTex) {

        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        cameraTexture = textureID;
        textureWidth = textureW;
        textureHeight = textureH;
        this.timestampNS = timestampNS;
        oesTexture = oesTex;

        final ARAndroidImageSource oldImage = nativeImage;

        nativeImage = new ARAndroidImageSource(this, timestampNS, textureID, textureW, textureH,
                image, ARAndroidImageSource.RGBA, imageWidth, imageHeight, getOrientation());

        if (oldImage != null) {
            oldImage.delete();
        }

        // The buffer is stored only after the native source that uses it has been created.
        cameraImage = image;
    }

    public void setOrientation(Integer orientation) {
        this.orientation = orientation;
    }

    /**
     * Set texture data of this CameraFrame, camera image is set to null after a call to this method
     *
     * @param timestampNS - time in nanoseconds
     * @param textureID   - the texture ID to set
     * @param textureW    - width of the texture
     * @param textureH    - height of the texture
     * @param oesTex      - true if the texture is an OES texture
     */
    public synchronized void setTexture(long timestampNS, int textureID, int textureW, int textureH, boolean oesTex) {
        cameraTexture = textureID;
        textureWidth = textureW;
        textureHeight = textureH;
        this.timestampNS = timestampNS;
        oesTexture = oesTex;

        final ARAndroidImageSource oldImage = nativeImage;

        nativeImage = new ARAndroidImageSource(this, timestampNS, textureID, textureW, textureH, ARAndroidImageSource.RGBA, getOrientation());
        if (oldImage != null) {
            oldImage.delete();
        }
        // Texture-only frames have no CPU image, so getRGBAImage() later takes its data from the
        // native source.
        cameraImage = null;
    }

    /**
     * When the count reaches zero, the frame is reset and sent to the pool while the monitor is
     * still held.
     */
    public int unlock() {
        synchronized (locks) {
            int count = locks.decrementAndGet();
            if (count == 0) {
                recycleInternal();
                FrameRecyclerPool.getInstance().recycleFrame(this);
            }

            return count;
        }
    }
}
