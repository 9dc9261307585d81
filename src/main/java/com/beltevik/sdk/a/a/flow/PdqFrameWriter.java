/*
 * Compresses raw camera frames with PDQ and writes the compressed bytes to each destination
 * frame's output stream. A static block picks one compression quality for the whole class and
 * starts the compression service before any writer exists. Each writer keeps one MediaFormat whose
 * size keys are rewritten only when an incoming frame's dimensions or stride change. write borrows
 * a pooled PDQBuffer, compresses into it, streams the result, returns the buffer and marks the
 * frame done.
 */
package com.beltevik.sdk.a.a.flow;

import android.annotation.SuppressLint;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Bundle;

import com.beltevik.sdk.core.frames.EncodedFrame;
import com.beltevik.sdk.core.frames.FrameData;
import com.beltevik.sdk.core.frames.ImageEncoder;
import com.beltevik.sdk.common.FyuseSDK;
import com.beltevik.sdk.util.pool.PdqBufferPool;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

import org.mtnwrw.pdqimg.CompressionService;
import org.mtnwrw.pdqimg.PDQBuffer;

/**
 * Compresses frames with PDQ and writes them to the encoded frame's stream.
 */
public final class PdqFrameWriter implements ImageEncoder
{

    private MediaFormat          format;
    /**
     * Static, so every writer shares it; it is assigned only in the static block below.
     */
    private static CompressionService.quality quality;

    static {
        quality = CompressionService.quality.QUALITY_LOW;
        // At least two workers; for example 1 reported core gives 2 workers and 8 cores give 8.
        int pdqWorkers = Math.max(2, Runtime.getRuntime().availableProcessors());
        CompressionService.initialize(pdqWorkers);

        Bundle md = FyuseSDK.getMetaData();
        if (md != null) {
            // Only the exact, case-sensitive values "medium" and "high" change the quality; a
            // missing key or any other value keeps QUALITY_LOW.
            String qualityStr = md.getString("render.quality");
            if (qualityStr != null) {
                if ("medium".equals(qualityStr)) {
                    quality = CompressionService.quality.QUALITY_MEDIUM;
                } else if ("high".equals(qualityStr)) {
                    quality = CompressionService.quality.QUALITY_HIGH;
                }
            }
        }
    }

    @SuppressLint("InlinedApi")
    public PdqFrameWriter() {
        format = new MediaFormat();
        // The color format is set once here and write never touches it.
        format.setInteger("color-format", MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
    }


    @Override
    public void write(FrameData src, EncodedFrame dest)
    {
        try {
            int origWidth = src.width;
            int origHeight = src.height;
            int origStride = src.stride;
            // Width and stride are refreshed together when either changes.
            if (!format.containsKey("width") || origWidth != format.getInteger("width")
                    || origStride != format.getInteger("stride")) {
                format.setInteger("width", origWidth);
                format.setInteger("stride", origStride);
            }
            // slice-height always follows height, so the two keys are rewritten together.
            if (!format.containsKey("height") || origHeight != format.getInteger("height")) {
                format.setInteger("height", origHeight);
                format.setInteger("slice-height", origHeight);
            }
            // The pooled buffer is sized from the input buffer's capacity, and the finally block
            // below returns it even if compression throws.
            PDQBuffer buffer = PdqBufferPool.INSTANCE.acquire(src.buffer.capacity());
            try {
                // The same format object is reused across frames. Only width, stride and height
                // changes rewrite it.
                boolean pdqSuccessful = CompressionService.compressMediaCodecBuffer(src.buffer, this.format, quality, buffer);
                if (pdqSuccessful) {
                    ByteBuffer outBuffer = buffer.getBuffer();
                    // The compressed byte count comes from the buffer's limit, which the channel
                    // write below moves past by position but does not change.
                    dest.size = outBuffer.limit();
                    FileOutputStream os = dest.openStream();
                    try {
                        os.getChannel().write(outBuffer);

                    } finally {
                        // Closing in finally hands the stream back to the frame even when the
                        // write throws.
                        dest.closeStream(os);
                    }
                }
            } finally {
                PdqBufferPool.INSTANCE.release(buffer);
            }
            // The frame is marked as processed whether or not compression succeeded.
            dest.status = 1;
        } catch (PDQBuffer.PDQBufferError e) {
            // On any caught exception the status assignment is skipped, so dest.status keeps its
            // earlier value; a missing output file is dropped without logging.
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            // ignored
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean accepts(int frameKind) {
        // Only frame kind 1 is handled by this writer.
        return frameKind == 1;
    }

}
