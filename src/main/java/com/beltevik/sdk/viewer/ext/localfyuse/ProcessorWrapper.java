/*
 * Brings a local fyuse into a viewable state: load checks the file's upload state and either
 * reports it finished at once or hands it to the Processor, whose listener refills the given Fyuse
 * with a new descriptor and blender once processing completes. The UploadTask returned by the
 * processor is kept in a shared field so cancel can reach the chain of tasks it heads. Progress,
 * failure and completion reach the caller only through the LoadCallback passed to load.
 */
package com.beltevik.sdk.viewer.ext.localfyuse;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Pair;

import com.beltevik.sdk.common.FyuseDescriptor;
import com.beltevik.sdk.common.Log2;
import com.beltevik.sdk.common.ext.FyuseReader;
import com.beltevik.sdk.common.ext.Orientation;
import com.beltevik.sdk.common.ext.ProcessFailure;
import com.beltevik.sdk.common.ext.ProcessListener;
import com.beltevik.sdk.common.ext.Settings;
import com.beltevik.sdk.common.ext.UploadTask;
import com.beltevik.sdk.processor.Processor;
import com.beltevik.sdk.viewer.FileLoader;
import com.beltevik.sdk.viewer.internal.load.model.Fyuse;
import com.beltevik.sdk.viewer.ext.view.FrameBlenderWrapper;

import java.io.File;
import java.io.IOException;

/**
 * Wraps processor functionality for local processing.
 *
 */
public final class ProcessorWrapper implements FileLoader {

    /**
     * Head of the task chain from the latest load that started processing; each such load replaces
     * it, so cancel reaches only the most recent chain.
     */
    private UploadTask pending;
    private Processor processor;

    public ProcessorWrapper(Processor processor) {
        this.processor = processor;
    }

    @Override
    public final void cancel() {
        Log2.flush();
        if (pending != null) {
            UploadTask task = pending;
            // Walks the chain through next until it ends, asking each task's handler, when one is
            // set, to cancel that task.
            while(true) {
                if (task.handler != null) {
                    task.handler.cancel(task);
                }
                if (task.next == null) {
                    break;
                }
                task = task.next;
            }
        }
    }

    @Override
    public final void load(final Fyuse fyuse, final File input, final LoadCallback loadCallback) {
        FyuseReader reader = new FyuseReader(Settings.get(), input);
        try {
            // A file already at READY_FOR_VIEW or a later state needs no processing, so the
            // callback finishes without touching the processor.
            if (reader.getState().stateCode >= UploadTask.UploadState.READY_FOR_VIEW.stateCode) {
                loadCallback.onFinished();
            } else {
                this.pending = this.processor.process(input, new ProcessListener() {

                    // Set once a failure has been reported, so onFailed fires at most once and
                    // onFinished is skipped after any failure.
                    private boolean completed;
                    private File file;
                    private File sourceFile;
                    private LoadCallback callback;
                    private Fyuse target;

                    {
                        this.target = fyuse;
                        this.callback = loadCallback;
                        this.sourceFile = input;
                        this.completed = false;
                    }

                    // Records the output file that onProcessComplete later reads, so processing
                    // must report it before completing.
                    @Override
                    public final void onFileStart(File outputFile) {
                        Log2.debug("ProcessorWrapper", "onStart called.");
                        this.file = outputFile;
                    }

                    @Override
                    public final void onProcessComplete() {
                        Log2.debug("ProcessorWrapper", "on process complete called.");
                        Orientation sensorData = new Orientation();
                        FrameBlenderWrapper blender = new FrameBlenderWrapper();
                        // Reads the processed output together with the original input into fresh
                        // sensor and blender objects.
                        FyuseReader fyuseReader = new FyuseReader(Settings.get(), this.sourceFile, file);
                        if (fyuseReader.read(sensorData, blender)) {
                            FyuseDescriptor descriptor = DescriptorBuilder.build(sourceFile.getName(), sensorData);
                            // On success the Fyuse passed to load is updated in place, getting the
                            // new blender and a descriptor whose fallback id is the source file
                            // name.
                            target.blender = blender;
                            target.setDescriptor(descriptor);

                            int index = sensorData.getNumberOfProcessedFrames();
                            String s = index + "data last frame #: " + target.getLastFrameIndex();
                            Log2.flush();
                        } else if (!completed) {
                            // An unreadable result reports failure unless onFailure already did,
                            // and marks the listener completed so the check below skips
                            // onFinished.
                            callback.onFailed("Processed fyuse could not be read");
                            completed = true;
                        }

                        if (!completed) {
                            this.callback.onFinished();
                        }
                    }

                    @Override
                    public final void onFrameCount(int numFrames) {

                    }

                    @Override
                    public final void onProgress(int current, int total,
                                  Bitmap inputMask, Matrix inputMaskMatrix) {
                        Log2.debug("ProcessorWrapper", "onProgress called");
                        new Pair<>(inputMask, inputMaskMatrix);
                        // Only the counts are forwarded; the mask bitmap and its matrix never
                        // reach the callback.
                        this.callback.onProgress(current, total);
                    }

                    @Override
                    public final void onFailure(ProcessFailure event) {
                        // Forwards the processor's message only for the first failure.
                        if (!completed) {
                            callback.onFailed(event.message);
                            completed = true;
                        }
                    }

                    @Override
                    public final void onProgressUpdate() {
                        Log2.debug("ProcessorWrapper", "onProgress called");
                    }

                    @Override
                    public final void onStart(int totalFrames) {

                    }

                    @Override
                    public final void onError(int stateCode) {

                    }
                });
            }
        } catch (IOException e) {
            // An IOException raised inside the try is logged and reported through onFailed with
            // its message, so load itself returns normally.
            Log2.error("ProcessorWrapper", "Failed loading fyuse file.", e);
            loadCallback.onFailed(e.getMessage());
        }
    }
}
