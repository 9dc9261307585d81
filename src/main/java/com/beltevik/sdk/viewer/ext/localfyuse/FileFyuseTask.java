/*
 * Loads one local fyuse file into a Fyuse on the calling thread: FyuseReader fills sensor data and
 * a frame blender, DescriptorBuilder turns the sensor data into a descriptor, then the frames are
 * read and wrapped in a LocalFyuse. The result, or any Exception raised on the way, goes to the
 * fetch callback rather than being thrown.
 */
package com.beltevik.sdk.viewer.ext.localfyuse;

import com.beltevik.sdk.common.FyuseDescriptor;
import com.beltevik.sdk.common.ext.FyuseReader;
import com.beltevik.sdk.common.ext.Orientation;
import com.beltevik.sdk.common.ext.tracking.Tracker;
import com.beltevik.sdk.common.image.Image2;
import com.beltevik.sdk.viewer.EncodeException;
import com.beltevik.sdk.viewer.internal.load.LoadState;
import com.beltevik.sdk.viewer.internal.load.data.Loader;
import com.beltevik.sdk.viewer.internal.load.model.Fyuse;
import com.beltevik.sdk.viewer.ext.localfyuse.data.source.LocalFyuse;
import com.beltevik.sdk.viewer.ext.localfyuse.source.SourceHolder;
import com.beltevik.sdk.viewer.ext.view.FrameBlenderWrapper;

import java.io.File;
import java.util.List;

public final class FileFyuseTask implements Loader<Fyuse> {

    private SourceHolder loader;
    private File file;

    public FileFyuseTask(SourceHolder loader, File file) {
        this.loader = loader;
        this.file = file;
    }

    /**
     * The priority argument is not consulted; the whole read finishes before this method returns.
     */
    @Override
    public final void load(int priority, Loader.FetchCallback<? super Fyuse> fetchCallback) {
        try {
            SourceHolder holder = this.loader;
            File fyuseFile = this.file;
            FyuseReader fyuseReader = new FyuseReader(holder.source, fyuseFile);
            Orientation sensorData = new Orientation();
            FrameBlenderWrapper blender = new FrameBlenderWrapper();

            // A failed read becomes an EncodeException, which the catch below passes to onFailure
            // like any other error.
            if (!fyuseReader.read(sensorData, blender)) {
                throw new EncodeException("Corrupt fyuse file.");
            }

            FyuseDescriptor descriptor = DescriptorBuilder.build(fyuseFile.getName(), sensorData);
            new Tracker();
            List<Image2> images = fyuseReader.readImages(sensorData);

            Fyuse fyuse = new LocalFyuse(descriptor, sensorData, images);
            // The file and blender are attached before onSuccess so the receiver gets a complete
            // Fyuse.
            fyuse.setFile(fyuseFile);

            fyuse.blender = blender;
            fetchCallback.onSuccess(fyuse);
        } catch (Exception exception) {
            fetchCallback.onFailure(exception);
        }
    }

    @Override
    public final void cancel() {
    }

    @Override
    public final void close() {

    }

    /**
     * Marks results as coming from local storage.
     */
    @Override
    public final LoadState getSourceType() {
        return LoadState.LOCAL;
    }


}
