/*
 * Converts the sensor metadata read from a fyuse file into a FyuseDescriptor carrying a filled
 * Magic block. FileFyuseTask calls it after a local read and ProcessorWrapper after processing,
 * each passing the file name as the fallback id, so the Orientation must already be filled by a
 * successful read.
 */
package com.beltevik.sdk.viewer.ext.localfyuse;

import com.beltevik.sdk.common.FyuseDescriptor;
import com.beltevik.sdk.common.Magic;
import com.beltevik.sdk.common.ext.Orientation;
import com.beltevik.sdk.common.internal.identity.Token;

public final class DescriptorBuilder {
    public static FyuseDescriptor build(String fileName, Orientation sensorData) {
        FyuseDescriptor descriptor = new FyuseDescriptor();

        // Id taken from the unique device id, else the file name
        String deviceId = Token.getPart2(sensorData.getUniqueDeviceID());
        // Null and empty results both count as missing, so an empty part never becomes the id.
        descriptor.setId(deviceId != null && deviceId.length() > 0 ? deviceId : fileName);

        Magic m = new Magic();
        m.setDirectionX(sensorData.getDirectionX());
        m.setDirectionY(sensorData.getDirectionY());
        m.setNumProcessedFrames(sensorData.getNumberOfProcessedFrames());
        m.setCurvature(sensorData.getCurvature());
        m.setThumbnailIndex(sensorData.getThumbnailIndex());
        m.setFrontCamera(sensorData.wasRecordedUsingFrontCamera() ? 1 : 0);
        m.setAndroid(true);
        m.setStabilizationDataFrameOffset(sensorData.getStabilizationDataFrameOffset());
        m.setSlicesLength(1);
        // A single slice spans frames 0 up to the stabilized frame count, matching the slice
        // length of 1 set just above.
        m.addSlice(0, sensorData.getNumberOfStabilizedFrames(), 0);
        m.setStartFrame(0);
        // A closed loop ends at its recorded end frame; otherwise the end is the stabilized frame
        // count, the same bound as the slice.
        m.setEndFrame(sensorData.isLoopClosed() ? sensorData.getLoop_closed_end_frame_(): sensorData.getNumberOfStabilizedFrames());
        // The int casts truncate the processed size to whole pixels.
        m.setWidth((int) sensorData.getProcessedSize().width);
        m.setHeight((int) sensorData.getProcessedSize().height);
        m.setGravityX(sensorData.getGravityX());
        m.setGravityY(sensorData.getGravityY());
        // Portrait gives 2; otherwise the mode is 0 when exactly one of negative gravity X and
        // front camera holds, else 1. Example: landscape, gravity X -0.4, back camera gives true
        // XOR false, so 0; the same with the front camera gives 1.
        int rotationMode = 1;
        if (sensorData.isPortrait())
            rotationMode = 2;
        else if ((sensorData.getGravityX() < 0)
                ^ sensorData.wasRecordedUsingFrontCamera()) {
            rotationMode = 0;
        }
        m.setRotation_mode(rotationMode);
        m.setCameraWidth((int) sensorData.getCameraSize().width);
        m.setCameraHeight((int) sensorData.getCameraSize().height);
        m.setLoopClosed(sensorData.getLoop_closed_());
        m.setLoopClosedEndFrame(sensorData.getLoop_closed_end_frame_());
        m.setDeviceId(sensorData.getDeviceID());
        m.setUniqueDeviceId(sensorData.getUniqueDeviceID());

        descriptor.setHasLowResolutionSlice(false);
        descriptor.setMagic(m);

        return descriptor;
    }
}
