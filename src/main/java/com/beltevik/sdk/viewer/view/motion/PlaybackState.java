package com.beltevik.sdk.viewer.view.motion;

import com.beltevik.sdk.core.frames.EncodedFrame;
import com.beltevik.sdk.core.frames.Frame;
import com.beltevik.sdk.core.frames.FrameCache;
import com.beltevik.sdk.core.frames.FrameDecoder;
import com.beltevik.sdk.core.frames.ImagePool;
import com.beltevik.sdk.common.Magic;
import com.beltevik.sdk.viewer.internal.load.model.Fyuse;
import com.beltevik.sdk.viewer.view.FrameBlenderHolder;

/**
 * Holds per-fyuse playback state: magic data, the local frame range, the decoder and the size of
 * the last decoded frame.
 */
public final class PlaybackState {

    /**
     * State of the Fyuse
     */
    public Fyuse fyuse;
    public Magic magic;
    public FrameBlenderHolder blenderHolder;

    /**
     * State of blending
     */
    public boolean interactive;

    /**
     * A frame range at which animations are played.
     *
     * -1 means "no local configuration" and the range is restricted by the fyuse's min/max frame.
     * Other values use literal frame number.
     */
    private int[] frameRange = new int[]{-1, -1};

    // Frame size of a last decoded frame
    public int[] frameSize = new int[] {0, 0};

    /**
     * State of the decoder
     */
    public FrameDecoder decoder;

    public PlaybackState(Fyuse fyuse) {
        this.fyuse = fyuse;

        // Get magic from the fyuse
        magic = fyuse.getMagic();

        // Prepare own range
        if(magic!=null && magic.getWidth()>0) {
            // The local range is taken from magic only when magic reports a positive width;
            // otherwise both ends stay -1 and the fyuse's own bounds apply.
            frameRange[0] = magic.getStartFrame();
            frameRange[1] = magic.getEndFrame();
        }

        // Create a decoder
        decoder = new FrameDecoder();

        // Create a frame cache
        FrameCache cache = new FrameCache();
    }

    /**
     * Looping wraps by the overshoot, e.g. min 0, max 10, frame 12 gives 2 and frame -3 gives 7;
     * one wrap only, so overshoots beyond the range length stay out of range. Without looping the
     * frame is clamped.
     */
    public float clampFrame(float frame) {
        float minFrame = getMinFrame();
        float maxFrame = getMaxFrame();

        if(isLooping()) {
            if (frame < minFrame) {
                frame = maxFrame-(minFrame-frame);
            } else if (frame > maxFrame) {
                frame = minFrame+(frame-maxFrame);
            }
        } else {
            frame = Math.min(maxFrame, Math.max(frame, minFrame));
        }
        return frame;
    }

    /**
     * @param index frame to load
     * @return loaded frame or <code>null</code> if loading has failed
     */
    public Frame loadFrame(int index) {
        Frame frame;

        EncodedFrame encodedFrame = fyuse.getEncodedFrame(index);
        if(encodedFrame == null) {
            frame = null;
        } else {
            FrameDecoder frameDecoder = decoder;
            // Scaling is fixed to downscale here, so the sampled branch always runs the halving
            // loop.
            int scaling = FrameDecoder.Scaling.DOWNSCALE;
            // Decoded frames are shared through the pool cache by encoded key, so a frame decoded
            // once is reused.
            frame = ImagePool.cache.get(encodedFrame.key);
            if(frame == null) {
                int mode = FrameDecoder.Mode.DEFAULT;
                int width = encodedFrame.width;
                int height = encodedFrame.height;
                switch (encodedFrame.format) {
                    case 0:
                        mode = FrameDecoder.Mode.RAW;
                        break;
                    case 1:
                        mode = FrameDecoder.Mode.SAMPLED;
                        if (scaling == FrameDecoder.Scaling.DOWNSCALE) {
                            // Halve both sides while the height is above 1080, keeping the height closest to 1080
                            int current = height;
                            // Example: height 4320 halves to 2160, then 1080 with width halved
                            // each time; height 1500 halves to 750, but 1080-750 is not below
                            // 1500-1080, so 1500 is kept unscaled.
                            while (true) {
                                if (current > 1080) {
                                    height = current >> 1;
                                    if (height > 1080) {
                                        width >>= 1;
                                        current = height;
                                        continue;
                                    }
                                    // Halving is applied only when the halved height lands closer
                                    // to 1080 than the current one; on a tie the current size is
                                    // kept.
                                    if (1080 - height < current - 1080) {
                                        width >>= 1;
                                        break;
                                    }
                                }
                                height = current;
                                break;
                            }
                        }
                        break;
                    case 2:
                        mode = FrameDecoder.Mode.DIRECT;
                        break;
                    default:
                        break;
                }
                frame = frameDecoder.decode(encodedFrame, width, height, mode);
                // Failed decodes are not cached, so a later call retries the decode.
                if(frame != null) {
                    ImagePool.cache.put(encodedFrame.key, frame);
                }
            }
            // Frame size is recorded only when magic gives no width, and only from the first
            // decoded frame.
            if(frame != null && (magic==null || magic.getWidth()==0) && frameSize[0] == 0) {
                frameSize[0] = frame.getWidth();
                frameSize[1] = frame.getHeight();
            }
        }
        return frame;
    }


    /**
     * Reads magic without a null check, so this needs magic to be present.
     */
    public boolean isRenderable() {
        boolean result = true;
        result = result && interactive;
        result = result && magic.isConvex();
        result = result && !magic.isFromFrontCamera();
        result = result && (fyuse.bundle!=null || fyuse.frames!=null);
        return result;
    }

    /*
     *
     * Magic-related methods
     *
     */

    public int getFrameCount() {
        // Without a fyuse or magic the count falls back to 2.
        return (fyuse!=null && magic!=null) ? magic.getNumProcessedFrames() : 2;
    }

    public boolean isPortrait() {
        if(fyuse==null) {
            throw new IllegalStateException("No Fyuse stored in adapter");
        }
        return (magic==null || fyuse.ignoreMagic)? true : magic.isPortrait();
    }

    public boolean isFrontCamera() {
        if(fyuse==null) {
            throw new IllegalStateException("No Fyuse stored in adapter");
        }
        return (magic==null || fyuse.ignoreMagic) ? false : magic.isFromFrontCamera();
    }

    /*
     *
     *  Frame ranges
     *
     */

    /**
     * @return minimum frame to be used for swiping / tweening
     */
    public int getMinFrame() {
        int result = frameRange[0];
        // A local start of -1 always yields to the fyuse's minimum frame.
        result = Math.max(result , fyuse.getMinFrame());
        return result;
    }

    /**
     * @return initial frame number
     */
    public int getStartFrame() {
        // Unlike getMinFrame, this ignores the fyuse's minimum and only maps -1 to 0.
        int result = frameRange[0];
        // Fallback: if local range config was not available then resort to 0
        return Math.max(result, 0);
    }

    /**
     * @return final frame that can be used for swiping / tweening
     */
    public int getMaxFrame() {
        int result = frameRange[1];
        if(result < 0 ) {
            result = fyuse.getMaxFrame(); // global max frame
        } else {
            result = Math.min(result, fyuse.getMaxFrame());
        }
        return result;
    }

    /**
     * With magic, the last frame is bounded by the processed frame count rather than the fyuse's
     * maximum frame.
     */
    public int getLastFrame() {
        int result ;
        if(magic==null) {
            result = getMaxFrame(); // fallback
        } else {
            result = frameRange[1];
            if(result < 0 ) {
                result = magic.getNumProcessedFrames()-1;
            } else {
                result = Math.min(result, magic.getNumProcessedFrames()-1);
            }
        }
        return result;
    }



    /*
     *
     *  Loops
     *
     */


    /**
     * @return <code>true</code> if the fyuse uses loop animation
     */
    public boolean isLooping() {
        boolean result = false;
        if(magic!=null) {
            result = magic.isLoopClosed();
            // Loop closure in magic is required, plus either the fyuse loops or the local range
            // covers the fyuse's full bounds.
            result = result && (fyuse.isLooping() || looksLikeLooping());
        }
        return result;
    }

    /* package */ boolean looksLikeLooping() {
        // match borders
        boolean result = false;
        if(magic!=null) {
            // An unset end (-1) is treated as the last processed frame, numProcessedFrames - 1.
            result = (frameRange[0] < 0 || frameRange[0] <= fyuse.getMinFrame())
                    && fyuse.getMaxFrame() <= (frameRange[1] < 0 ? magic.getNumProcessedFrames()-1 : frameRange[1]);
        }
        return result;
    }

}
