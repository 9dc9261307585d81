/*
 * Loads a remote fyuse's frames as an ordered list of steps: the tween file loader first, then one
 * SliceDecoder per slice index from the shared SliceState. The steps run in turn, and the first
 * step that returns false ends the run. Each slice is read from its URL by the media extractor and
 * decoded by the platform decoder. Each output frame, up to the slice's frame count, is copied
 * into a pooled direct buffer and written by a reused EncodeJob that has this loader as its
 * callback. onDone counts frames and reports progress, onFailed sets a flag that stops decoding,
 * and run reports the outcome to the fyuse once.
 */
package com.beltevik.sdk.viewer.encode;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.support.v4.util.Pools;

import com.beltevik.sdk.common.Log2;
import com.beltevik.sdk.common.ext.MediaConstants;
import com.beltevik.sdk.core.frames.FrameData;
import com.beltevik.sdk.util.pool.DirectBufferPool;
import com.beltevik.sdk.viewer.internal.request.FyuseRequest;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Loads the frames of a remote fyuse on the viewer's loading thread: first its tween file, then
 * each slice in traversal order. A slice is an H.264 video on the content server; the platform's
 * media extractor reads it from its URL and the platform's decoder decodes it, and an EncodeJob
 * writes each decoded frame into the fyuse's frame file.
 */
final class SliceLoader implements Runnable, EncodeJob.Callback {

  /**
   * Wait in microseconds (10 ms) for each dequeue call; if no buffer is ready, the decode loop
   * simply goes around again.
   */
  private static final long TIMEOUT_US = 10000;

  private final RemoteFyuse fyuse;
  private final SliceState state;
  private final FyuseRequest request;
  /** The jobs run one after another on this loader's thread, so one is reused. */
  private final Pools.Pool<EncodeJob> jobs = new Pools.SimplePool<>(1);
  /**
   * Counts frames across all slices, and run compares it to the fyuse's total at the end.
   */
  private int framesDone;
  /**
   * Once set, this flag ends the current decode loop and makes that slice's step return false;
   * nothing resets it.
   */
  private boolean failed;

  SliceLoader(RemoteFyuse fyuse) {
    this.fyuse = fyuse;
    this.state = fyuse.state;
    // One request, built from the fyuse id, is passed to every encode job.
    this.request = new FyuseRequest(fyuse.id);
  }

  @Override
  public void run() {
    boolean whole = true;
    List<SliceCallback> steps = new ArrayList<>();
    try {
      // The tween file loads before any slice.
      steps.add(new TweenFileLoader(state, fyuse));
      for (int slice : state.getSliceIndices()) {
        steps.add(new SliceDecoder(slice));
      }
      for (SliceCallback step : steps) {
        // The first step that cannot go on stops the run, so later slices are never decoded.
        if (!step.start()) {
          whole = false;
          break;
        }
      }
    } catch (RuntimeException e) {
      Log2.error("SliceLoader", "Loading " + fyuse.id + " failed", e);
      whole = false;
    }
    // Loaded only if every step ran and every frame came through; for example, 45 of 60 frames
    // gives false even with no failed step.
    fyuse.loaded(whole && framesDone == state.getTotalFrames());
  }

  @Override
  public void onDone(EncodeJob job, int frameIndex, int frameCount) {
    framesDone++;
    // For example, 30 frames done of 120 gives 25; Math.max keeps a zero count from dividing by
    // zero.
    fyuse.progress(framesDone * 100 / Math.max(1, frameCount));
  }

  @Override
  public void onFailed(EncodeJob job) {
    failed = true;
  }

  /**
   * Decodes one slice.
   */
  private final class SliceDecoder implements SliceCallback {
    private final int slice;

    SliceDecoder(int slice) {
      this.slice = slice;
    }

    @Override
    public boolean start() {
      // Records the current slice in the shared state before decoding it, even if decoding then
      // fails.
      state.sliceIndex = slice;
      try {
        decode(slice);
      } catch (IOException | RuntimeException e) {
        Log2.error("SliceLoader", "Decoding slice " + slice + " of " + fyuse.id + " failed", e);
        return false;
      }
      return !failed;
    }

    @Override
    public void cancel() {
    }
  }

  private void decode(int slice) throws IOException {
    // Locale.US keeps the slice number in ASCII digits in the file name.
    String url = state.fetcher.url(fyuse.id,
        String.format(Locale.US, MediaConstants.H264_SLICE_FILENAME_FORMAT, slice));
    int frameCount = state.getSliceFrameCount(slice);
    MediaExtractor extractor = new MediaExtractor();
    MediaCodec decoder = null;
    try {
      extractor.setDataSource(url);
      int track = videoTrack(extractor);
      if (track < 0) {
        throw new IOException("No video in " + url);
      }
      extractor.selectTrack(track);
      MediaFormat format = extractor.getTrackFormat(track);
      // The decoder is picked by the track's MIME type, and flexible YUV 4:2:0 output is requested
      // before configure.
      decoder = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
      format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
          MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
      decoder.configure(format, null, null, 0);
      decoder.start();
      // Starts as the track format and is replaced when the decoder reports a format change, so
      // encode reads the size and stride the decoder actually uses.
      MediaFormat output = format;
      MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
      boolean inputDone = false;
      int frame = 0;
      while (!failed) {
        if (!inputDone) {
          int in = decoder.dequeueInputBuffer(TIMEOUT_US);
          if (in >= 0) {
            int size = extractor.readSampleData(decoder.getInputBuffer(in), 0);
            // A negative size means no samples remain, so an empty end-of-stream buffer is queued
            // to let the decoder drain what it holds.
            if (size < 0) {
              decoder.queueInputBuffer(in, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
              inputDone = true;
            } else {
              decoder.queueInputBuffer(in, 0, size, extractor.getSampleTime(), 0);
              extractor.advance();
            }
          }
        }
        int out = decoder.dequeueOutputBuffer(info, TIMEOUT_US);
        if (out == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
          output = decoder.getOutputFormat();
        } else if (out >= 0) {
          // Frames past the slice's count in the descriptor are not the fyuse's.
          if (info.size > 0 && frame < frameCount) {
            encode(slice, frame++, output, decoder.getOutputBuffer(out), info);
          }
          // Skipped frames are released too; otherwise the decoder would run out of output
          // buffers.
          decoder.releaseOutputBuffer(out, false);
          // The loop ends on the output's end-of-stream flag, not the input's, so frames still
          // inside the decoder are drained first.
          if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
            break;
          }
        }
      }
    } finally {
      // The decoder is null when setup failed before it was created.
      if (decoder != null) {
        decoder.stop();
        decoder.release();
      }
      extractor.release();
    }
  }

  private static int videoTrack(MediaExtractor extractor) {
    for (int i = 0; i < extractor.getTrackCount(); i++) {
      String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
      if (mime != null && mime.startsWith("video/")) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Copies the decoder's YUV 4:2:0 frame out of its buffer and runs the job that writes it.
   */
  private void encode(int slice, int frame, MediaFormat format, ByteBuffer buffer,
      MediaCodec.BufferInfo info) {
    FrameData data = new FrameData();
    data.type = 1;
    data.width = format.getInteger(MediaFormat.KEY_WIDTH);
    data.height = format.getInteger(MediaFormat.KEY_HEIGHT);
    // Without a stride key, rows are taken as exactly width bytes apart.
    data.stride = format.containsKey("stride") ? format.getInteger("stride") : data.width;
    data.buffer = DirectBufferPool.INSTANCE.acquire(info.size);
    // A duplicate is used so that moving position and limit to the offset..offset+size window
    // leaves the decoder's buffer untouched.
    ByteBuffer decoded = buffer.duplicate();
    decoded.position(info.offset);
    decoded.limit(info.offset + info.size);
    data.buffer.put(decoded);
    data.buffer.flip();
    // acquire gives null while the pool is empty, and a new job is then made with this pool and
    // the fyuse's cache.
    EncodeJob job = jobs.acquire();
    if (job == null) {
      job = new EncodeJob(jobs, fyuse.cache);
    }
    // The frame's index within its slice becomes its index in the whole fyuse.
    job.configure(request, state.getAbsoluteFrame(slice, frame), state.getTotalFrames(), 0,
        data.width, data.height, data, 0, this, 0);
    job.run();
  }
}
