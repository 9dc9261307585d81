package com.beltevik.sdk.common.ext.job;

import com.beltevik.sdk.common.ext.UploadTask;

import java.io.File;

/**
 * A single uploadable job with its file, key, callback and source.
 */
public interface Job extends Runnable{

    /**
     * Can be used to register a callback so progress can be reported to the
     * user.
     */
    void setCallback(UploadTask.UploadState callback);

    /**
     * Removes a task from the ones this job reports to.
     */
    void removeListener(UploadTask task);

    // -- Progress handling --

    /**
     * Returns true once this uploadable was cancelled.
     */
    boolean isCancelled();

    /**
     * Returns true once this uploadable has completed.
     */
    boolean isFinished();

    /**
     * Returns true if the uploadable is currently running.
     */
    boolean isRunning();

    /**
     * The file represented by this uploadable.
     */
    File getFile();

    /**
     * Returns the {@link FileKey} of this {@link Job}.
     */
    FileKey getKey();

    /**
     * A key pair of a file and an UploadState.
     * Can be used as a key for maps.
     */
    public static final class FileKey {

        private File file;
        private UploadTask.UploadState state;
        private int hash;

        public FileKey(File file, UploadTask.UploadState state) {
            this.file = file;
            this.state = state;
        }

        /**
         * Equality and hashing use file and state, which the constructor requires non-null.
         */
        @Override
        public final boolean equals(Object obj) {
            boolean result = false;
            if (obj instanceof FileKey) {
                FileKey key = (FileKey) obj;
                // Both parts must match, so the same file with different states yields distinct
                // keys.
                result = file.equals(key.file) && state.equals(key.state);
            }
            return result;
        }

        @Override
        public final int hashCode() {
            // The hash is computed once and cached; a sum that happens to be 0 is recomputed on
            // every call.
            if (hash == 0) {
                hash = file.hashCode();
                hash += state.hashCode();
            }
            return hash;
        }

        @Override
        public final String toString() {
            return file.getAbsolutePath() + "::" + state;
        }

    }


}
