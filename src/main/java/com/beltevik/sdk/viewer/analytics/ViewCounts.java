package com.beltevik.sdk.viewer.analytics;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Live view counts of fyuses, by id, for the records of their views.
 */
public final class ViewCounts {

    public interface ViewListener {
        void onCount(int count);
    }

    public static final class ViewHandle {
        public ViewListener listener;
    }

    /**
     * The handles of the fyuses whose counts are followed; nothing here follows a count, so a
     * record finds no handle and keeps state 0.
     */
    public static final class ViewRegistry {
        public static final ViewRegistry instance = new ViewRegistry();

        private final Map<String, ViewHandle> handles = new ConcurrentHashMap<>();

        public ViewHandle get(String id) {
            return handles.get(id);
        }
    }
}
