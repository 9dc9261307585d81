package com.beltevik.sdk.viewer.view.motion;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.Surface;

import com.beltevik.sdk.frames.FrameBundle;
import com.beltevik.sdk.common.Log2;
import com.beltevik.sdk.common.Magic;
import com.beltevik.sdk.common.render.GLRenderer;
import com.beltevik.sdk.common.tweening.TweeningInfo;
import com.beltevik.sdk.viewer.MotionStatistics;
import com.beltevik.sdk.viewer.GestureDetector2.GestureDirection;
import com.beltevik.sdk.viewer.internal.FrameSampler;
import com.beltevik.sdk.viewer.internal.load.model.Fyuse;
import com.beltevik.sdk.viewer.motion.MotionData;
import com.beltevik.sdk.viewer.view.ViewHelper;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public final class InputProcessor {

  /**
   * Zero turns throttling off; any positive value is the minimum gap in milliseconds between
   * processed inputs.
   */
  private float MIN_PROCESS_INTERVAL_TIME_MS = 0;

  private PlaybackState fyuseData;
  private long lastMotionTime = 0;

  /**
   * A flag that indicates that the display orientation is inverted.
   */
  public boolean reversed = false;

  /**
   * The orientation of the Display.
   */
  public int orientation = 0;

  /**
   * Holds the device rotation in matrix form.
   */
  private Matrix gravityMatrix = new Matrix();

  private TweenState tweenState = new TweenState();
  public int[] viewSize = { 0, 0 };
  private boolean started = false;

  /**
   * Interface definition for a callback to be invoked whenever a swipe or
   * motion value is processed.
   */
  public InputListener listener = null;

  private MotionSink initialSink;
  private FrameSampler frameSampler = null;

  public float sensitivity = 1f;
  public float deadZone = 0.035f;

  public MotionCompressor compressor;
  protected GLRenderer renderer;
  public SwipePolicy swipePolicy;
  public MotionPolicy motionPolicy;

  /**
   * The minimal allowed sequence number. Motion events with smaller
   * sequence numbers will be ignored.
   *
   * The initial value zero means that all values would be valid.
   */
  public long minSequence = 0;
  /**
   * Default sink that hands each delivered item to the listener; anything that is not a
   * MotionEvent2 is cast to Swipe, so only those two types may be enqueued.
   */
  private MotionSink sink = new MotionSink() {

    @Override
    public void accept(Object incoming) throws InterruptedException {
      if (listener != null) {
        if (incoming instanceof MotionEvent2) {
          listener.onMotion((MotionEvent2) incoming);
        } else {
          listener.onSwipe((Swipe) incoming);
        }
      }
    }

  };
  public final Object lock = new Object();

  /**
   * A null swipe or motion policy falls back to the plain frame policies, so both policy fields
   * are never null after construction.
   */
  public InputProcessor(GLRenderer renderer, SwipePolicy swipePolicy, MotionPolicy motionPolicy) {
    this.renderer = renderer;
    initialSink = sink;
    compressor = new MotionCompressor(sink, minSequence);

    if (swipePolicy == null) {
      this.swipePolicy = new FrameSwipePolicy();
    } else {
      this.swipePolicy = swipePolicy;
    }

    if (motionPolicy == null) {
      this.motionPolicy = new FramePolicy();
    } else {
      this.motionPolicy = motionPolicy;
    }
  }

  /**
   * Keeps the current frame while the new value stays within half a frame of it, which stops
   * flicker across a boundary; with no frame yet (negative) it floors. Example: frame 4, value 4.3
   * gives 4; value 4.6 gives 4.
   */
  private int roundFrame(float frame) {
    return tweenState.frame < 0 ? (int) Math.floor(frame) : Math.abs(frame
        - tweenState.frame) < 0.5 ? tweenState.frame : (int) Math
        .floor(frame);

  }

  private float computePerspective(float frame) {
    if (fyuseData == null) {
      Log2.debug("InputProcessor", "Cannot compute perspective without fyuse data present");
      return 0;
    }
    // Fraction of the frame span, so frame 30 over a span of 60 gives 0.5; a zero span divides by
    // zero.
    return frame / (fyuseData.getLastFrame() - fyuseData.getStartFrame());
  }

  /**
   * Not ready without data or a compressor; otherwise ready when throttling is off, on the first
   * input, or once the interval has passed.
   */
  private boolean isReady() {
    return fyuseData == null || compressor == null ? false
        : MIN_PROCESS_INTERVAL_TIME_MS == 0 || lastMotionTime == 0 ? true
            : System.currentTimeMillis() - lastMotionTime >= MIN_PROCESS_INTERVAL_TIME_MS;
  }

  /**
   * Motion older than minSequence belongs to a drained compressor and yields null.
   */
  public final FrameBundle createMotionTween(final MotionEvent2 motionEvent2) {
    synchronized (lock) {
      return fyuseData == null || motionEvent2.sequence < minSequence ? null
          : motionPolicy.createTween(motionEvent2, fyuseData);
    }
  }

  /**
   * Jumps straight to a progress value and makes it the new tween base; returns null when there is
   * no data or compressor.
   */
  public final synchronized Swipe swipeAt(float value) {
    if (fyuseData == null || compressor == null) {
      return null;
    }

    Swipe swipe;
    synchronized (lock) {
      swipe = swipePolicy.swipeFor(value, fyuseData);
    }
    // The sequence is taken from the compressor so later sequence checks against minSequence keep
    // their order.
    swipe.sequence = compressor.sequence.incrementAndGet();
    tweenState.resetState();
    tweenState.value = ((TweeningInfo) swipe.info).getValue();
    tweenState.frame = (int) tweenState.value;

    return swipe;
  }

  /**
   * A negative dstScale places the sampler on the fyuse's last frame instead of a scaled position
   * between the last frame and the end frame.
   */
  public final synchronized InputProcessor setFyuseData(PlaybackState fyuseData,
      float dstScale) {
    tweenState.resetState();
    synchronized (lock) {
      this.fyuseData = fyuseData;

      FrameSampler sampler;
      if (fyuseData == null || fyuseData.magic == null) {
        sampler = null;
      } else {
        Fyuse fyuse = fyuseData.fyuse;
        sampler = ViewHelper.createDisplayMap();
        if (sampler != null && fyuse != null && fyuse.getMagic() != null) {
          Magic magic = fyuse.getMagic();
          float targetFrame;
          if (dstScale >= 0) {
            int firstFrame = ViewHelper.getLastFrame(fyuse);

            // Compensate for reversed tweens (reverse progress)
            if (!fyuse.getMagic().isForward()) {
              // For a backward fyuse, 0.25 becomes 0.75, so the scale counts from the other end.
              dstScale = 1 - dstScale;
            }

            int lastFrame = fyuse.getLastFrameIndex();
            if (fyuse.getMagic().getEndFrame() >= 0) {
              lastFrame = Math.min(lastFrame, fyuse.getMagic().getEndFrame());
            }
            targetFrame =
                firstFrame + (lastFrame - firstFrame) * dstScale;

          } else {
            targetFrame = ViewHelper.getLastFrame(fyuse);
          }
          sampler.applyMotion(magic.getSwipeDirectionX(), magic.getSwipeDirectionY(),
              magic.getCurvature(), fyuse.width, fyuse.height,
              magic.isLoopClosed(), targetFrame);
        } else {
          sampler = null;
        }
      }
      frameSampler = sampler;

      return this;
    }
  }

  public final synchronized void reset() {
    tweenState.resetState();
  }

  public final synchronized void onSwipe(float dx, float dy, int eventType) {
    // The END event is never throttled, so the final position and velocity reset always apply
    // once there are data and a compressor.
    if (isReady() || (eventType == GestureDirection.END && fyuseData != null && compressor != null)) {

      // Deltas above 250 pixels are treated as jumps and dropped, but the event still updates the
      // state.
      if (Math.abs(dx) > 250 || Math.abs(dy) > 250) {
        dx = 0;
        dy = 0;
      }

      // Apply sensitivity
      float[] input = { -sensitivity * dx, -sensitivity * dy };

      // Apply gravity
      gravityMatrix.mapVectors(input);

      // Project the swipe onto the main swipe direction of the fyuse.
      final float[] fyuseVector = { 0, 0 };
      // fyuseData is dereferenced here before the null check further down, so callers need data
      // loaded.
      if (fyuseData.magic != null) {
        fyuseVector[0] = fyuseData.magic.getSwipeDirectionX();
        fyuseVector[1] = fyuseData.magic.getSwipeDirectionY();
      } else {
        Log2.debug("FyuseDataAdp", "No magic data found, swipes disabled");
        fyuseVector[0] = 0;
        fyuseVector[1] = 0;
      }

      PointF swipeVector = new PointF(input[0], input[1]);
      float currentValue = swipeVector.x * fyuseVector[0] + swipeVector.y * fyuseVector[1];

      // Map input
      float mapped = swipePolicy.mapInput(currentValue);

      float sensitivity;
      if (fyuseData == null) {
        sensitivity = 1f;
      } else {
        // Frames per swiped pixel, clamped to 10 - 25%
        int frames = fyuseData.getMaxFrame() - fyuseData.getMinFrame() + 1;
        // Example: 60 frames on a 1000 px view gives 60/660 = 0.09, raised to the 0.1 floor.
        float viewWidth = (float) (viewSize[0] * 0.66);
        sensitivity = frames / viewWidth;
        if (sensitivity > 0.25) {
          sensitivity = 0.25f;
        }
        if (sensitivity < 0.1) {
          sensitivity = 0.1f;
        }
      }

      // Increase the responsiveness of the tween
      currentValue = sensitivity * mapped;

      long currentTime = System.currentTimeMillis();
      // The first event of a swipe only sets the timing base, so no velocity is computed from a
      // stale timestamp.
      if (!tweenState.initialized) {
        tweenState.started = false;
        tweenState.lastTime = currentTime;
        tweenState.initialized = true;
        tweenState.velocity = 0;
        tweenState.acceleration = 0;

      } else {
        tweenState.updateVelocity(currentValue, currentTime);
      }

      final float newValue = fyuseData.clampFrame(currentValue + tweenState.value);
      final int roundFrame = roundFrame(newValue);
      tweenState.setFrame(newValue, roundFrame);
      tweenState.target = computePerspective(newValue);
      Swipe nextSwipe;
      synchronized (lock) {
        nextSwipe = swipePolicy.nextSwipe(tweenState, fyuseData, eventType);
      }
      if (nextSwipe != null) {
        compressor.enqueueSwipe(nextSwipe);
      }

      if (eventType == GestureDirection.END) {
        tweenState.clearVelocity();
      }

      lastMotionTime = System.currentTimeMillis();
    }

  }

  /**
   * Processes a sensor event and computes the matching frame.
   *
   * @param motionData raw sensor data.
   */
  public final synchronized void onMotion(MotionData motionData) {
    if (!isReady()) {
      // Throttle events
      return;
    }

    // While a swipe is active (initialized), tilt input is dropped so the two don't fight over the
    // frame.
    if (tweenState.initialized) {
      // Ignore motion while a swipe is ongoing
      return;
    }

    if (motionData.ready) {
      // Reset the timing on the first event so the time passed while
      // waiting is not counted
      motionData.ready = false;
      tweenState.restart(motionData.timestamp);
    }

    if (fyuseData == null) {
      return;
    }

    final float delta;
    // Rate 2 with a sampler maps absolute orientation to a frame; otherwise rotation rates are
    // integrated over time.
    if (frameSampler != null && motionData.rate == 2) {
      // Use the sampler to map the motion onto a fyuse frame
      int device = 0;
      final int rotationMode;
      if (fyuseData.magic != null) {
        rotationMode = fyuseData.magic.getRotationMode();
      } else {
        rotationMode = 2;
      }
      // The device index depends on the display orientation and the fyuse rotation mode only when
      // the display is reversed; otherwise it stays 0.
      if (reversed) {
        if (rotationMode == 2) {
          switch (orientation) {
          case Surface.ROTATION_90:
            device = 3;
            break;
          case Surface.ROTATION_180:
            device = 2;
            break;
          case Surface.ROTATION_270:
            device = 1;
            break;
          default:
            break;
          }
        } else {
          switch (orientation) {
          case Surface.ROTATION_0:
            if (rotationMode == 0) {
              device = 1;
            } else {
              device = 3;
            }
            break;
          case Surface.ROTATION_90:
            if (rotationMode != 0) {
              device = 2;
            }
            break;
          case Surface.ROTATION_180:
            if (rotationMode == 0) {
              device = 3;
            } else {
              device = 1;
            }
            break;
          case Surface.ROTATION_270:
            if (rotationMode == 0) {
              device = 2;
            }
            break;
          default:
            break;

          }
        }
      }

      float mapped = (float) frameSampler.interpolate(motionData.values[0],
          motionData.values[1], motionData.values[2], device);

      delta = mapped - tweenState.value;
    } else {
      // Convert the nanosecond timestamp delta to seconds
      float dT = (float) (0.000000001 * (motionData.timestamp - tweenState.startTime));
      tweenState.startTime = motionData.timestamp;

      // Don't allow time penalties over 5 * the recommended interval
      dT = Math.min(dT, Math.max(0.01f, (float) motionData.deltaTime) * 5);

      float x = motionData.values[0];
      float y = motionData.values[1];

      x = Math.abs(x) > deadZone ? x * dT : 0;
      y = Math.abs(y) > deadZone ? y * dT : 0;

      if (x == 0 && y == 0) {
        return;
      }

      // Low-pass filter keeping 75% of the previous smoothed value and 25% of the new sample.
      x = x + 0.75f * (tweenState.smoothX - x);
      y = y + 0.75f * (tweenState.smoothY - y);

      tweenState.smoothX = x;
      tweenState.smoothY = y;

      if (gravityMatrix != null) {
        // The components go in as (y, x) and come back out in the same swapped order.
        float[] vals = new float[] {
            y,
            x
        };
        gravityMatrix.mapVectors(vals);
        y = vals[0];
        x = vals[1];
      } else {
        Log2.debug("InputProcessor", "No gravity orientation matrix set");
      }

      // Reposition the sensor axes according to the device orientation
      switch (orientation) {
      case Surface.ROTATION_90:
      case Surface.ROTATION_270:
        // Flip the y coordinate
        y = -y;
        break;
      default:
        // Swap the axes
        float x1 = y;
        y = x;
        x = x1;
        break;
      }

      // Compute dp with the vector the image moves on and the gravity vector.
      final float[] fyuseVector = { 0, 0 };
      if (fyuseData.magic != null) {
        fyuseVector[0] = fyuseData.magic.getIMUDirectionX();
        fyuseVector[1] = fyuseData.magic.getIMUDirectionY();
      } else {
        fyuseVector[0] = 0;
        fyuseVector[1] = 0;
        Log2.debug("FyuseDataAdp", "No magic data found, tilts disabled");
      }
      float currentValue = x * fyuseVector[0] + y * fyuseVector[1];

      // Map value onto frame range
      synchronized (lock) {
        float mapped = motionPolicy.mapInput(currentValue);

        // Frames per radian of tilt, clamped to one to three frames per degree
        float sensitivity;
        if (fyuseData == null) {
          sensitivity = 1f;
        } else {
          // Frames over 60 degrees (1.0472 rad); the clamps 57.3 and 171.9 are one and three
          // frames per degree expressed per radian.
          sensitivity = (fyuseData.getMaxFrame() - fyuseData.getMinFrame() + 1) / 1.0471976f;

          if (sensitivity < 57.295776f) {
            sensitivity = 57.295776f;
          }
          if (sensitivity > 171.88733f) {
            sensitivity = 171.88733f;
          }
        }

        delta = sensitivity * mapped;
      }
    }
    long currentTime = System.currentTimeMillis();
    // As with swipes, the first tilt sample only sets the timing base.
    if (!tweenState.started) {
      tweenState.lastTime = currentTime;
      tweenState.started = true;
      tweenState.velocity = 0;
      tweenState.acceleration = 0;

    } else {
      tweenState.updateVelocity(delta, currentTime);
    }
    float newValue = fyuseData.clampFrame(delta + tweenState.value);
    final int roundFrame = roundFrame(newValue);
    tweenState.setFrame(newValue, roundFrame);
    tweenState.target = computePerspective(newValue);

    MotionEvent2 nextMotion;
    synchronized (lock) {
      nextMotion = motionPolicy.nextMotion(tweenState, fyuseData);
    }
    // Only a delivered event counts as motion time for throttling and statistics.
    if (nextMotion != null) {
      compressor.enqueueMotion(nextMotion);
      lastMotionTime = System.currentTimeMillis();

      MotionStatistics.recordSample();
    }
  }

  /**
   * Provides a callback for the processor.
   */
  public interface InputListener {
    void onSwipe(Swipe swipe);

    void onMotion(MotionEvent2 motion);
  }

  public final synchronized void enqueueSwipe(Swipe nextSwipe) {
    if (compressor != null) {
      compressor.enqueueSwipe(nextSwipe);
    }
  }

  public final FrameBundle buildSwipeData(Swipe frameData) {
    synchronized (lock) {
      final FrameBundle buildSwipeData;
      // Swipes older than minSequence come from before the last compressor stop and are discarded.
      if (fyuseData != null && frameData.sequence >= minSequence) {
        buildSwipeData = swipePolicy.createTween(frameData, fyuseData);
      } else {
        StringBuilder sb = new StringBuilder("FyuseData=");
        sb.append(fyuseData != null).append(" minseq=").append(minSequence).append(" swipeseq=")
            .append(frameData.sequence);
        Log2.trace();
        buildSwipeData = null;
      }

      return buildSwipeData;
    }
  }

  /**
   * Closing and reopening the compressor drops queued items but keeps its sequence counter
   * running.
   */
  public final synchronized void release() {
    fyuseData = null;
    reset();
    if (compressor != null) {
      synchronized (compressor) {
        compressor.drainSequence();
        compressor.open();
      }
    }
  }

  /**
   * Sets the gravity matrix to a rotation of 90 degrees plus the given angle.
   *
   * @param rotation the rotation of the device in degrees
   */
  public final void setRotation(final float rotation) {
    // A fresh matrix replaces the old one, so readers never see a half-set rotation.
    gravityMatrix = new Matrix();
    gravityMatrix.setRotate(90f + rotation);
  }

  public final synchronized void startCompressor() {
    if (!started) {
      // A compressor that is still alive here has already been started, and calling start on it
      // again throws.
      if (compressor != null && compressor.isAlive()) {
        Log2.warn(
            "InputProcessor",
            "Motion compressor was still alive, though it should have been taken down.");
      }

      if (compressor != null) {
        // Start compressor if it exists from before
        compressor.start();
      } else {
        // Or create a new one if there isn't one.
        compressor = new MotionCompressor(initialSink, minSequence);
        compressor.start();
      }
      started = true;
    }
  }

  public final synchronized void stopCompressor() {
    Log2.trace();
    if (compressor != null && started) {
      compressor.drainSequence();
      MotionCompressor toStop = compressor;
      if (!toStop.isInterrupted()) {
        // Later events get sequences above this value, so anything produced by the old thread is
        // rejected.
        minSequence = toStop.drainSequence();
        toStop.interrupt();
        toStop.open();
      }
      started = false;
      compressor = null;
    }
  }

  protected interface MotionSink {

    void accept(Object incoming) throws InterruptedException;
  }

  public final class MotionCompressor extends Thread {
    private MotionSink sink;
    /**
     * Capacity two; older items are dropped, so only recent input reaches the sink.
     */
    private BlockingQueue<Object> queue = new ArrayBlockingQueue<Object>(2);
    private boolean closed = false;

    final AtomicLong sequence;

    MotionCompressor(MotionSink sink, long seqBase) {
      this.sink = sink;
      this.sequence = new AtomicLong(seqBase);
    }

    /**
     * Stops any more motion events being enqueued, clears the queue and
     * returns the current sequence.
     *
     * Call this when you want to stop this thread and disregard any further
     * events that may be left before interrupting.
     */
    public synchronized long drainSequence() {
      final long current = sequence.get();
      closed = true;
      queue.clear();
      return current;
    }

    /**
     * Adds a {@linkplain InputProcessor.MotionEvent2} to the queue. If it doesn't work it will
     * simply fail.
     */
    public synchronized void enqueueMotion(InputProcessor.MotionEvent2 motion) {
      try {
        if (!closed) {
          motion.sequence = sequence.incrementAndGet();
          if (queue.isEmpty()) {
            queue.put(motion);
          } else {
            // With the queue not empty, one old item is removed first so the offer has room.
            queue.poll(100, TimeUnit.MICROSECONDS);
            if (!queue.offer(motion, 100, TimeUnit.MICROSECONDS)) {
              Log2.warn("InputProcessor", "Motion queue in illegal state");
            }
          }
        }
      } catch (InterruptedException e) {
        Log2.error("InputProcessor", "Interrupted!", e);
      }
    }

    /**
     * Adds a {@linkplain Swipe} to the queue. If it doesn't work it will
     * simply fail.
     */
    public synchronized void enqueueSwipe(Swipe swipe) {
      try {
        if (!closed) {
          swipe.sequence = sequence.incrementAndGet();
          if (queue.isEmpty()) {
            queue.put(swipe);
          } else {
            queue.poll(100, TimeUnit.MICROSECONDS);
            if (!queue.offer(swipe, 100, TimeUnit.MICROSECONDS)) {
              Log2.warn("InputProcessor", "Motion queue in illegal state");
            }
          }
        }
      } catch (InterruptedException e) {
        Log2.error("InputProcessor", "Interrupted!", e);
      }
    }

    public synchronized void open() {
      closed = false;
    }

    /** The sequence of the latest item; items of a cycle carry sequences up to it. */
    public long getCycle() {
      return sequence.get();
    }

    /** Drops the queued items, which the current cycle's policies made. */
    public synchronized void wake() {
      queue.clear();
    }

    @Override
    public final void run() {
      setName("MotionCompressor");

      try {
        while (!isInterrupted()) {
          // Wait until there is motion to process
          Object current = queue.take();
          if (current != null) {
            // Waits for the renderer before delivering, so items arriving meanwhile collapse into
            // the newest one.
            renderer.awaitFrame();

            // Drain the queue so only the latest item is delivered
            while (!queue.isEmpty()) {
              current = queue.take();
            }

            // Items taken after a drain are not delivered.
            if (!closed) {
              sink.accept(current);
            }
          }
        }
      } catch (InterruptedException e) {
        Log2.trace();
      }
      queue.clear();
    }
  }

  /**
   * An object containing the information of the appropriate frame after a swipe
   * action.
   */
  public static final class Swipe<TweeningInfoType> {
    public long sequence;
    public TweeningInfoType info;
    public float progress;

    public Swipe(TweeningInfoType info, float progress) {
      this.info = info;
      this.progress = progress;
    }
  }

  /**
   * An object containing the information of the appropriate frame after a
   * motion tilt.
   */
  public static final class MotionEvent2<TweeningInfoType> {
    public long sequence;
    public TweeningInfoType info;
    public float progress;

    public MotionEvent2(TweeningInfoType info, float progress) {
      this.info = info;
      this.progress = progress;
    }
  }

  /**
   * Shared tween progress; value and frame are -1 until the first frame is set.
   */
  public static final class TweenState {
    public boolean started = false;
    public boolean initialized = false;
    public float velocity = 0;
    public float acceleration = 0;
    public long lastTime = 0;
    public long startTime = 0;

    public float target = -1;
    // A smooth version of X & Y
    public float smoothX = 0;
    public float smoothY = 0;

    public float previousValue = -1;
    public int previousFrame = -1;

    public float value = -1;
    public int frame = -1;

    /**
     * Keeps value and frame, so the next input continues from the current position.
     */
    final void resetState() {
      clearVelocity();
      restart(0);
      previousValue = -1;
      previousFrame = -1;
      target = -1;
    }

    final void setFrame(float v, int f) {
      previousValue = value;
      previousFrame = frame;
      value = v;
      frame = f;
    }

    final void updateVelocity(float delta, long currentTime) {
      // Skipped when no whole millisecond has passed, which avoids dividing by zero.
      if (currentTime > lastTime) {
        // Velocity over the elapsed time in seconds
        float current = delta / ((currentTime - lastTime) * 0.001f);
        // Blend with the previous velocity
        float blended = current + 0.15f * (velocity - current);

        if (velocity * current < 0) {
          // On a change of direction, stop at zero instead of reversing
          if (velocity > 0) {
            velocity = Math.min(0, blended);
          } else {
            velocity = Math.max(0, blended);
          }
        } else {
          velocity = blended;
        }

        // Blend with the previous acceleration
        acceleration = current + 0.15f * (acceleration - current);
      }
      lastTime = currentTime;
    }

    final void restart(long timestamp) {
      smoothX = 0;
      smoothY = 0;
      startTime = timestamp;
    }

    final void clearVelocity() {
      initialized = false;
      velocity = 0;
      acceleration = 0;
    }
  }
}
