package com.beltevik.sdk.viewer.encode;

import android.util.Log;

import com.beltevik.sdk.common.FrameSource;
import com.beltevik.sdk.common.Log2;
import com.beltevik.sdk.util.pool.DirectBufferPool;
import com.beltevik.sdk.core.frames.EncodedFrame;
import com.beltevik.sdk.core.frames.FrameData;
import com.beltevik.sdk.a.a.bitmap.JpegEncoder;
import com.beltevik.sdk.a.a.flow.PdqFrameWriter;
import com.beltevik.sdk.viewer.EncodeException;
import com.beltevik.sdk.viewer.internal.FyuseCache;
import com.beltevik.sdk.viewer.internal.request.FrameEncoder;
import com.beltevik.sdk.viewer.internal.request.FyuseRequest;
import com.beltevik.sdk.viewer.internal.load.model.Fyuse;

/**
 * Encodes a single frame of a fyuse into the buffer of its frame data.
 */
public final class EncodeJob extends Job<EncodeJob> implements Job.JobHandle, FrameEncoder.BufferListener, FyuseCache.StoreListener {

    /**
     * Notifies that frame encoding has completed, or failed.
     */
    public interface Callback {

        /**
         * Notifies that async frame encoding completed successfully.
         *
         * @param job        which completed
         * @param frameIndex index of encoded frame
         * @param frameCount total number of frames in request
         */
        void onDone(EncodeJob job, int frameIndex, int frameCount);

        /**
         * Notifies that async frame encoding failed.
         *
         * @param job which failed
         */
        void onFailed(EncodeJob job);
    }

    private int frameIndex;

    private int frameCount;

    private int level;

    private int width;

    private int height;

    private FrameData frameData;

    private FrameEncoder encoder;

    private Callback callback;

    private FyuseCache dataStore;


    /**
     * Creates a job for pooling.
     */
    public EncodeJob(android.support.v4.util.Pools.Pool<EncodeJob> pool, FyuseCache dataStore) {
        super(pool);
        this.dataStore = dataStore;
        this.encoder = new FrameEncoder();
    }


    @Override
    protected final void lockEncoder() {
        // Setting cancelled makes encodeFrame skip the write while still reporting done; reset
        // clears it when the job goes back to the pool.
        encoder.cancelled = true;
    }

    public final EncodeJob configure(FyuseRequest request, int frameIndex, int frameCount, int level, int width, int height,
                               FrameData frameData, int flags, Callback callback, int priority) {
        JobHandle handle = this;
        // The job passes itself as its own handle, so base class events come back to this
        // instance.
        super.init(request, flags, handle, priority);
        this.frameIndex = frameIndex;
        this.frameCount = frameCount;
        this.level = level;
        this.width = width;
        this.height = height;
        this.frameData = frameData;
        this.callback = callback;
        return this;
    }

    @Override
    public final void onError(EncodeException e) {
        Log2.e("EncodeJob", "EncodeJob failed " + this.request, e);
        this.callback.onFailed(this);
    }

    @Override
    protected final void handleException(RuntimeException e) {
        Log2.e("EncodeJob", "handleException: ", e);
        Callback callback = this.callback;
        new EncodeException(e.getMessage());
        callback.onFailed(this);
    }

    @Override
    public final void onFailure(String message) {
        Log2.d("EncodeJob", "EncodeJob fail: " + this.request + ". " + message);
        this.fail();
    }

    @Override
    protected final void fetchFyuseData() {
        FyuseRequest request = this.request;
        FyuseCache dataStore = this.dataStore;
        Fyuse data = dataStore.cache.get(request.getKey());
        if(data !=null)  {
            // On a cache hit the fyuse is loaded from its path, and the load continues through a
            // listener that holds this job and the cached data.
            dataStore.engine.getLoader().load(data.getPath(), new FyuseCache.SourceListener(this, data));
            return;
        }
        Log.w("FyuseDataStore", "Unexpected condition. FyuseData is not found for: " + request);
        // A cache miss fails the job through onFailure instead of waiting for a load.
        this.onFailure("Unexpected condition. FyuseData is not found for: " + request);
    }

    @Override
    public final EncodedFrame encodeFrame(FrameSource source) {
        // The frame is requested at the configured width, height and level.
        EncodedFrame result = source.getFrame(this.width, this.height, this.level);
        if(result != null) {
            FrameEncoder encoder = this.encoder;
            FrameData data = this.frameData;
            try {
                if (!encoder.cancelled) {
                    if (data != null && data.buffer != null) {
                        int type = data.type;
                        // reuse the current writer only if it handles this buffer type
                        if (encoder.writer == null || !encoder.writer.accepts(type)) {
                            switch (type) {
                                case 0:
                                    encoder.writer = new JpegEncoder();
                                    break;
                                case 1:
                                    encoder.writer = new PdqFrameWriter();
                                    break;
                                default:
                                    Log.w("FyuseEncoder", "Unknown buffer type: " + type);
                                    break;
                            }
                        }
                        encoder.writer.write(data, result);
                    } else {
                        Log.w("FyuseEncoder", "Unable to encode frames, data: " + data + " or buffer: "
                                + (data != null ? data.buffer : null));
                    }
                }
            } catch (Exception e) {
                // A writer that throws fails the job, so the callback gets onFailed, not onDone.
                Log.e("FyuseEncoder", "image encoding failed", e);
                this.fail();
                return result;
            }
            // Runs whenever the source returned a frame and the writer did not throw, even if the
            // write was skipped because the job was cancelled or data or buffer was missing.
            this.notifyDone();
        }
        // A null frame from the source returns without onDone, so the job stays open in that case.
        return result;
    }

    @Override
    protected final void reset() {
        // Hands the frame buffer back to the shared direct buffer pool; frameData itself is kept
        // until the next configure replaces it.
        DirectBufferPool.INSTANCE.release(this.frameData.buffer);
        // Minus one marks the pooled job as unconfigured until configure sets real values.
        this.frameIndex = -1;
        this.frameCount = -1;
        this.level = -1;
        this.width = -1;
        this.height = -1;
        // Clears cancellation so a reused job can encode again.
        this.encoder.cancelled = false;
    }

    @Override
    public final void notifyDone() {
        // The callback is told first, with the configured index and count, and only then is the
        // job finished.
        this.callback.onDone(this, this.frameIndex, this.frameCount);
        this.finish();
    }

    @Override
    public final int getLevel() {
        return this.level;
    }
}
