package com.beltevik.sdk.viewer.analytics;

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

        public ViewHandle get(String id) {
            // Always null: no count is followed, so callers must handle a missing handle.
            return null;
        }
    }
}
