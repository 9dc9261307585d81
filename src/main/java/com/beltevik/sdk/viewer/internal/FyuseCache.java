package com.beltevik.sdk.viewer.internal;

import com.beltevik.sdk.viewer.FyuseViewer;
import com.beltevik.sdk.viewer.encode.EncodeJob;
import com.beltevik.sdk.viewer.internal.load.model.Fyuse;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The fyuses loaded so far by id, so that loading one again needs no second fetch; the jobs that
 * encode a fyuse's frames find it here too.
 */
public final class FyuseCache {

    /**
     * Hears whether the frame store of a fyuse could be opened.
     */
    public interface StoreListener {
        void onFailure(String message);
    }

    /**
     * Gives a job the frame store of the fyuse it encodes a frame of, once the store is open.
     */
    public static final class SourceListener implements FrameStore.Listener {
        private final EncodeJob job;
        private final Fyuse data;

        public SourceListener(EncodeJob job, Fyuse data) {
            this.job = job;
            this.data = data;
        }

        @Override
        public void onReady() {
            // The source may be null if the fyuse has not stored its frames yet.
            job.encodeFrame(data.getFrameSource(null));
        }

        @Override
        public void onFailure(String message) {
            job.onFailure(message);
        }
    }

    /**
     * Loading threads read and write this at once; like every ConcurrentHashMap it takes no null
     * key or value.
     */
    public final Map<String, Fyuse> entries = new ConcurrentHashMap<>();
    /** The same map, read by the encode jobs with their request's key. */
    public final Map<String, Fyuse> cache = entries;
    public final FyuseViewer engine;

    public FyuseCache(FyuseViewer engine) {
        this.engine = engine;
    }

    /**
     * @return the fyuse loaded before under this id, or null if there is none or the cache is not
     *     to be used
     */
    public Fyuse get(String id, boolean useCache) {
        // With useCache false this always misses, though loaders still store new fyuses here.
        return useCache ? entries.get(id) : null;
    }
}
