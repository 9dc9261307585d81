package com.beltevik.fyuselwp;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Executors shared by the app: one thread for the database, and the main thread for results.
 */
public class AppExecutors {

    /** A single thread, so database work runs in the order it was queued. */
    public final Executor diskIO;

    /**
     * Posts to the main looper; a command always runs later, even when execute is called on the
     * main thread.
     */
    public final Executor mainThread;

    public AppExecutors() {
        this.diskIO = Executors.newSingleThreadExecutor();
        this.mainThread = new MainThreadExecutor();
    }

    private static final class MainThreadExecutor implements Executor {
        /**
         * Main looper, whichever thread creates this executor.
         */
        private final Handler mainThreadHandler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            mainThreadHandler.post(command);
        }
    }
}
