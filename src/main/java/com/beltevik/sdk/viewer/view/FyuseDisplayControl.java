/*
 * Displays the frames of a loaded PlaybackState on a GL renderer and moves between them in
 * response to drags, pinches and device motion. Touch input from GestureDetector2 and motion data
 * from the shared EventLoop go to an InputProcessor, which calls back onSwipe or onMotion; those
 * build a FrameBundle, hand it to the renderer and record the new perspective, a usage update and
 * an analytics event. Fields such as data, motionController and perspective are shared between
 * these callbacks and are guarded by this instance's monitor. The usual order is setData,
 * startGestures and startMotion, then onResume to start rendering, with onPause or onStop to tear
 * down.
 */
package com.beltevik.sdk.viewer.view;

import android.content.Context;
import android.view.Surface;
import android.view.View;

import com.beltevik.sdk.frames.FrameBundle;
import com.beltevik.sdk.common.FrameListener;
import com.beltevik.sdk.common.Log2;
import com.beltevik.sdk.common.internal.RenderQueue;
import com.beltevik.sdk.common.render.GLRenderer;
import com.beltevik.sdk.common.render.RenderFactory;
import com.beltevik.sdk.common.render.ScaleMode;
import com.beltevik.sdk.viewer.DataListener;
import com.beltevik.sdk.viewer.EventLoop;
import com.beltevik.sdk.viewer.GestureDetector2;
import com.beltevik.sdk.viewer.ValueTracker;
import com.beltevik.sdk.viewer.analytics.DragEvent;
import com.beltevik.sdk.viewer.analytics.PointEvent;
import com.beltevik.sdk.viewer.analytics.SimpleViewEvent;
import com.beltevik.sdk.viewer.analytics.ViewRecord;
import com.beltevik.sdk.viewer.analytics.ViewlyticsTracker;
import com.beltevik.sdk.viewer.motion.MotionData;
import com.beltevik.sdk.viewer.view.motion.InputProcessor;
import com.beltevik.sdk.viewer.view.motion.MotionPolicy;
import com.beltevik.sdk.viewer.view.motion.PlaybackState;
import com.beltevik.sdk.viewer.view.motion.SwipePolicy;
import com.beltevik.sdk.viewer.view.tweening.TweeningMode;

/**
 * Logic wrapper for common logic needed for rendering Fyuse images to
 * a GL surface
 */
public class FyuseDisplayControl<RENDERCLASS extends GLRenderer> implements InputProcessor.InputListener {


    // the data loaded for playback
    protected PlaybackState data;
    // view perspective, -1 when uninitialized
    protected float perspective = -1;
    /**
     * Start perspective last passed to setData; used in place of perspective while that is still
     * -1, both in onResume and when the surface first reports its size.
     */
    protected float defaultPerspective = 0;
    /**
     * Turns swipes and motion data into tween bundles and calls back onSwipe and onMotion on this
     * control; the listeners read it under this instance's lock.
     */
    protected InputProcessor motionController;
    protected GestureDetector2 gestureDetector;
    /**
     * Mode whose policies and delegate are in use; setTweeningMode compares its class, not the
     * instance, to decide whether anything changes.
     */
    private TweeningMode tweeningMode = null;
    protected GestureDetector2.GestureListener gestureListener;


    /**
     * Analytics record for the current fyuse and this control, found lazily by loadRecorder; null
     * while tracking is disabled or no record exists under the key.
     */
    ViewRecord recorder;
    /**
     * Passed to the renderer factory so the renderer can report surface size changes back here.
     */
    private GLRenderer.SizeChangeListener surfaceListener;
    /**
     * Only written by applyZoom.
     */
    private float scale = 1;
    /**
     * Registered on the event loop by startMotion and removed again by onPause and onStop.
     */
    private DataListener dataListener;
    protected RENDERCLASS renderer;

    /**
     * Gates the gesture-active flag and drag recording in onScroll, but not the forwarding of
     * swipes to the processor.
     */
    protected boolean gesturesEnabled = true;
    /**
     * Gates only the forwarding of scroll gestures to the processor; device motion from
     * dataListener is gated by interactive alone.
     */
    protected boolean motionEnabled = true;


    /**
     * Lifecycle values held in state; only RUNNING is tested, by isRunning.
     */
    protected static final class State {
        public static final int IDLE = 1;
        public static final int RUNNING = 2;
        public static final int PAUSED = 3;
        public static final int STOPPED = 4;

        protected State() {
        }
    }

    /**
     * Starts IDLE, becomes RUNNING in onResume, PAUSED in onPause and STOPPED in onStop.
     */
    private int state = State.IDLE;

    private ReadyCallback readyCallback;

    /**
     * Surface rotation constant from setDisplayRotation, used by applyOrientation.
     */
    private int orientation = 0;
    /**
     * Angle in degrees last given to both the renderer and the processor by applyOrientation.
     */
    private float gravityAngle = 0;
    protected boolean interactive = true;
    /**
     * Shared event loop that delivers motion data and tracks whether a gesture is in progress.
     */
    protected EventLoop eventLoop;
    /**
     * Chooses between the gravity-based angle and the fixed rotation table in applyOrientation.
     */
    private boolean autoOrientation = true;


    private ValueTracker usageTracker = null;

    /**
     * The surface listener is built before the renderer because the factory needs it, and the
     * renderer is built before the InputProcessor because the processor takes it.
     */
    public FyuseDisplayControl(final Context context, RenderFactory<RENDERCLASS> renderFactory, TweeningMode tweeningMode, ReadyCallback readyCallback) {
        surfaceListener = new GLRenderer.SizeChangeListener() {

            // Called with the new surface size; stores it in the processor and, if data is loaded,
            // renders the frame for the current perspective so the first frame appears once the
            // size is known.
            @Override
            public final void onSizeChanged(int w, int h) {
                new StringBuilder("received surface ready in vc (p=").append(getPerspective()).append(") for ")
                        .append(FyuseDisplayControl.this.hashCode()).append(" interpreter=").append(motionController != null);
                Log2.debug();
                // Locks this instance, as setData, release and the input callbacks do, so data and
                // the processor cannot change while the frame is built.
                synchronized (FyuseDisplayControl.this) {
                    if (motionController != null) {
                        motionController.viewSize[0] = w;
                        motionController.viewSize[1] = h;
                        new StringBuilder("fyusedata set: ").append(data != null);
                        Log2.debug();
                        if (data != null) {

                            // A perspective of -1 means none has been set yet, so the default
                            // start perspective is used to build the first frame once the surface
                            // size is known.
                            float perspective = getPerspective();
                            if (perspective == -1) perspective = defaultPerspective;

                            // swipeAt can return null, in which case nothing is drawn and
                            // perspective is left as it was.
                            InputProcessor.Swipe swipeData = motionController.swipeAt(perspective);
                            new StringBuilder("fyuse in ").append(FyuseDisplayControl.this.hashCode()).append(": ")
                                    .append(data.fyuse.id).append("  swipe=").append(swipeData != null);
                            Log2.debug();
                            if (swipeData != null) {
                                final FrameBundle bundle = motionController.buildSwipeData(swipeData);
                                if (bundle != null) {
                                    Log2.debug();

                                    // perspective only changes once a bundle exists, so a failed
                                    // build keeps the previous value.
                                    FyuseDisplayControl.this.perspective = swipeData.progress;
                                    // The range check only logs; a value such as 1.02 is warned
                                    // about but still kept, while -1.0 passes silently.
                                    if (FyuseDisplayControl.this.perspective > 1.01f || FyuseDisplayControl.this.perspective < -1.01f) {
                                        Log2.warn("FyuseDisplayControl", "Illegal perspective " + FyuseDisplayControl.this.perspective + " set by fakeswipe in DC " + hashCode() + " with ID " + FyuseDisplayControl.this.data.fyuse.id);
                                    }

                                    FyuseDisplayControl.this.renderer.setImageBundle(bundle);
                                    FyuseDisplayControl.this.renderer.requestFrame();
                                } else {
                                    new StringBuilder("Got no bundle for fakeswipe with p=").append(swipeData.progress);
                                    Log2.debug();
                                }
                            }
                        }
                    }
                }
            }
        };
        // The renderer gets the mode's delegate and the processor gets the same mode's swipe and
        // motion policies, so both start out matching tweeningMode.
        this.renderer = renderFactory.create(tweeningMode.generateDelegate(), surfaceListener);
        this.tweeningMode = tweeningMode;
        motionController = new InputProcessor(renderer, tweeningMode.generateSwipePolicy(), tweeningMode.generateMotionPolicy());
        // Routes the processor's tween callbacks to onSwipe and onMotion below.
        motionController.listener = this;
        eventLoop = EventLoop.getInstance();

        // Motion data is forwarded only while interactive, and under the lock so it cannot race a
        // data or processor change.
        this.dataListener = new DataListener() {
            @Override
            public final void onResult(MotionData motionData) {
                synchronized (FyuseDisplayControl.this) {
                    if (FyuseDisplayControl.this.motionController != null && interactive)
                        FyuseDisplayControl.this.motionController.onMotion(motionData);
                }
            }
        };
        // Not attached to any view until startGestures.
        this.gestureDetector = new GestureDetector2(context);
        this.gestureListener = new GestureDetector2.GestureListener() {
            @Override
            public final void onScroll(float dx, float dy, int direction) {
                // With interaction and gestures both enabled, START and END toggle the event
                // loop's gesture-active flag, and every scroll step, including the middle ones, is
                // recorded as a drag.
                if (FyuseDisplayControl.this.interactive && FyuseDisplayControl.this.gesturesEnabled) {
                    if (direction == GestureDetector2.GestureDirection.START) {
                        FyuseDisplayControl.this.eventLoop.setGestureActive(true);
                    } else if (direction == GestureDetector2.GestureDirection.END) {
                        FyuseDisplayControl.this.eventLoop.setGestureActive(false);
                    }

                    recordDrag(dx, dy);
                }
                // Forwarding depends on motionEnabled and interactive but not on gesturesEnabled,
                // so with gestures disabled a scroll can still move frames without being recorded.
                synchronized (FyuseDisplayControl.this) {


                    if (FyuseDisplayControl.this.motionController != null && FyuseDisplayControl.this.motionEnabled && FyuseDisplayControl.this.interactive) {
                        FyuseDisplayControl.this.motionController.onSwipe(dx, dy, direction);
                    }
                }
            }

            // Pinch zoom is applied whatever the interactive flags are, and is recorded as a point
            // event at the current frame index.
            @Override
            public final void onScale(float scale, float x, float y) {
                if (FyuseDisplayControl.this.renderer != null) {
                    FyuseDisplayControl.this.renderer.setTranslation3D(scale, x, y);
                    FyuseDisplayControl.this.renderer.requestFrame();
                    try {
                        if (isRecording()) {
                            ViewRecord record = recorder;
                            int index = (int) record.viewIndex;
                            if (!record.isClosed()) {
                                try {
                                    // The event time is milliseconds since the record started,
                                    // truncated to int; a record started 2500 ms ago gives 2500.
                                    record.addEvent(new PointEvent(index, (int) (System.currentTimeMillis() - record.startTime),
                                            scale, x, y));
                                } catch (NullPointerException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } catch (NullPointerException e) {
                        Log2.error("FyuseDisplayControl", e.getMessage());
                    }
                }
            }

            // Panning moves the rendered image and records the new x and y as a drag event.
            @Override
            public final void onMove(float x, float y) {
                if (FyuseDisplayControl.this.renderer != null) {
                    FyuseDisplayControl.this.renderer.setTranslation(x, y);
                    FyuseDisplayControl.this.renderer.requestFrame();
                    recordDrag(x, y);
                }


            }
        };
        // Invoked at the end of setData whenever the new data is non-null.
        this.readyCallback = readyCallback;
        usageTracker = new ValueTracker();
        new StringBuilder("created new FyuseDisplayControl ").append(hashCode());
        Log2.debug();
    }

    /**
     * forwards the current frame index to the active view record
     */
    private void setFrameIndex(int index) {
        // isRecording may look the record up first, so the index can land in a record that only
        // just became available.
        if (isRecording()) {
            recorder.viewIndex = index;
        }
    }

    /**
     * adds a drag event to the active view record
     */
    private void recordDrag(float dx, float dy) {
        // Both catches only log, so a failing analytics call never stops gesture handling.
        try {
            if (isRecording()) {
                ViewRecord record = recorder;
                int index = (int) record.viewIndex;
                // Closed records take no more events, even when isRecording was true a moment
                // before.
                if (!record.isClosed()) {
                    try {
                        record.addEvent(new DragEvent(index, (int) (System.currentTimeMillis() - record.startTime), dx, dy));
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (NullPointerException e) {
            Log2.error("FyuseDisplayControl", e.getMessage());
        }
    }


    /**
     * While no open record is held, every call retries the lookup, so a record created after
     * setData is still picked up; the result is true only for a non-null, open record.
     */
    final boolean isRecording() {
        //lazy loading, so that the recorder has a chance to load
        if (recorder == null || recorder.isClosed()) {
            loadRecorder();
        }
        //we are already recording
        return !(recorder == null || recorder.isClosed());
    }

    /**
     * move view to the specified perspective, -1 for default
     *
     * @param perspective
     */
    private void applyPerspective(float perspective) {
        // Shares the lock with the surface and input callbacks because it reads data and the
        // processor.
        synchronized (FyuseDisplayControl.this) {
            if (FyuseDisplayControl.this.motionController != null && data != null) {
                // -1 is mapped to the normalized minimum frame; for example min frame 10 with
                // start 10 and last 50 gives 0.0001 + 10 / 40 = 0.2501, and Math.max keeps the
                // divisor at least 1 when start and last are equal.
                if (perspective == -1) {
                    perspective = data.fyuse != null ? data.getMinFrame() : -1;
                    // Without a fyuse the value stays -1 and is passed on unchanged.
                    if (perspective >= 0)
                        perspective = 0.0001f + (perspective / Math.max(1, data.getLastFrame() - data.getStartFrame()));
                }

                InputProcessor.Swipe swipe = FyuseDisplayControl.this.motionController.swipeAt(perspective);
                Log2.debug();
                if (swipe != null) {
                    // The swipe is queued on the processor rather than rendered here; nothing is
                    // queued when swipeAt returns null.
                    FyuseDisplayControl.this.motionController.enqueueSwipe(swipe);
                }
            }
        }
    }

    /**
     * re-interpret the avaialable devise gravity orientation to properly
     * rotate the rendering surface
     */
    private void applyOrientation() {
        // Without data there is nothing to orient, so the renderer and processor keep their
        // previous rotation.
        if (FyuseDisplayControl.this.data != null) {
            if (autoOrientation) {
                PlaybackState current = FyuseDisplayControl.this.data;
                int rotation = orientation;
                // In gravity mode a missing fyuse is treated as an error and throws.
                if (current.fyuse == null) {
                    throw new IllegalStateException("No Fyuse stored in adapter");
                }
                // The gravity angle comes from magic for the current rotation, with 270 used when
                // magic is absent.
                this.gravityAngle = current.magic != null ? current.magic.computeGravityOrientation(rotation) : 270f;
                if (renderer != null)
                    FyuseDisplayControl.this.renderer.setRotation(gravityAngle, data.isPortrait());

                if (motionController != null)
                    FyuseDisplayControl.this.motionController.setRotation(gravityAngle);
            } else {
                // Fixed table: portrait gives 270 at ROTATION_0 or ROTATION_180 and 0 otherwise;
                // landscape gives 90 for the front camera or 270 for the back at ROTATION_0 or
                // 180, and 180 front or 0 back at ROTATION_90 or 270; unknown values give 0.
                float angle = 0;
                if (FyuseDisplayControl.this.data.isPortrait()) {
                    switch (orientation) {
                        case Surface.ROTATION_0:
                        case Surface.ROTATION_180:
                            angle = 270f;
                            break;
                        case Surface.ROTATION_90:
                        case Surface.ROTATION_270:
                        default:
                            break;
                    }
                } else {
                    switch (orientation) {
                        case Surface.ROTATION_0:
                        case Surface.ROTATION_180:
                            angle = data.isFrontCamera() ? 90 : 270;
                            break;
                        case Surface.ROTATION_90:
                        case Surface.ROTATION_270:
                            angle = data.isFrontCamera() ? 180 : 0;
                            break;
                        default:
                            break;
                    }
                }
                this.gravityAngle = angle;
                if (renderer != null)
                    FyuseDisplayControl.this.renderer.setRotation(gravityAngle, data.isPortrait());

                if (motionController != null)
                    FyuseDisplayControl.this.motionController.setRotation(gravityAngle);
            }
        }
    }

    /**
     * Leaves recorder untouched when there is no data, and sets it to null when the tracker is
     * disabled or has no map.
     */
    private void loadRecorder() {
        try {
            if (data != null) {

                ViewlyticsTracker instance = ViewlyticsTracker.getInstance();
                // The key pairs the fyuse id with this instance's hash, so each control has its
                // own record; id "abc" with hash 255 gives "abc@ff".
                String key = data.fyuse.id + '@' + Integer.toHexString(hashCode());

                this.recorder = instance.recordsById != null && instance.isEnabled() ? instance.recordsById.get(key) : null;

            }
        } catch (NullPointerException e) {
            Log2.logException("FyuseDisplayControl", e.getMessage(), e);

        }
    }

    /**
     * Runs only when not already running; it resets the processor, starts the compressor and
     * renderer, reattaches usage tracking and redraws the saved perspective, but does not reattach
     * gestures or re-register dataListener, which startGestures and startMotion do.
     */
    public synchronized void onResume() {
        new StringBuilder("FyuseDisplayControl::onResume() ").append(hashCode()).append(" cp=").append(perspective);
        Log2.debug();
        if (!isRunning()) {
            if (motionController != null) {
                motionController.reset();
                motionController.startCompressor();
            }
            if (renderer != null)
                renderer.start();
            if (data != null) {
                usageTracker.attach(data.fyuse.id);
            }
            // -1 means no perspective has been shown yet or onStop cleared it, so the default
            // start perspective is used instead.
            if (perspective != -1) {
                applyPerspective(perspective);
            } else {
                applyPerspective(defaultPerspective);
            }
            state = State.RUNNING;
        } else {
            new StringBuilder("FyuseDisplayControl::onResume() ").append(hashCode()).append(" was already running");
            Log2.debug();
            if (data != null) {
                new StringBuilder("DC has fyuse ").append(data.fyuse.id);
                Log2.debug();
            }
        }
    }

    /**
     * Shifts automatic rotation direction behaviour
     */
    public final void setRotateWithGravity(boolean autoOrientation) {
        // The processor's reversed flag mirrors autoOrientation, and the angle is recomputed right
        // away.
        this.autoOrientation = autoOrientation;
        synchronized (FyuseDisplayControl.this) {
            if (this.motionController != null) {
                this.motionController.reversed = autoOrientation;
            }
            applyOrientation();
        }
    }

    /**
     * sets the device orientation used to rotate the rendering surface
     */
    public final void setDisplayRotation(int orientation) {
        // The processor gets the same orientation, so swipe direction and rendering rotate
        // together.
        this.orientation = orientation;
        synchronized (FyuseDisplayControl.this) {
            if (this.motionController != null) {
                this.motionController.orientation = orientation;
            }
            applyOrientation();
        }
    }


    /**
     * sets the dead zone for motion events
     *
     */
    public final synchronized void setInterstitialOverlayMax(float deadzone) {
        // Stored on the processor as its dead zone; ignored when there is no processor.
        if (FyuseDisplayControl.this.motionController != null)
            FyuseDisplayControl.this.motionController.deadZone = deadzone;
    }

    public void onPause() {
        new StringBuilder("FyuseDisplayControl::onPause() ").append(hashCode());
        Log2.debug();
        // Usage tracking stops first; input is detached under the lock, while the renderer is
        // stopped after the lock is released.
        usageTracker.stop();
        //  stop perspective listeners
        synchronized (this) {
            gestureDetector.release();
            eventLoop.removeListener(dataListener);
            motionController.stopCompressor();
            state = State.PAUSED;
        }
        //  stop rendering passes
        renderer.stop();
        new StringBuilder("stopped motion in ").append(hashCode());
        Log2.debug();
    }

    /**
     * Starts the gesture processing
     */
    protected final void startGestures(View v) {
        // Touches on the view are routed to gestureListener from here on.
        new StringBuilder("starting gestures in vc ").append(hashCode());
        Log2.debug();
        gestureDetector.attach(v, gestureListener);
    }

    /**
     * Registers dataListener so EventLoop motion data reaches the processor; undone by onPause and
     * onStop.
     */
    protected final void startMotion() {
        new StringBuilder("starting motion in vc ").append(hashCode());
        Log2.debug();
        if (eventLoop != null && dataListener != null) {
            eventLoop.addListener(dataListener);
        }
    }

    /**
     * adds the frame listener to the current VC renderer, installing default settings when no delegate is set
     */
    public final void setFrameListener(FrameListener listener) {
        if (renderer != null) {
            // Components need a render queue, so a new one is installed only when none is
            // set, leaving an existing queue in place.
            if (!renderer.isReady()) {
                renderer.setRenderQueue(new RenderQueue());
            }
            FyuseDisplayControl.this.renderer.addComponent(listener);
        }
    }

    /**
     * Does nothing when there is no renderer.
     */
    public final void setScaleMode(ScaleMode mode) {
        if (renderer != null)
            renderer.setScaleMode(mode);
    }

    /**
     * Stops all canvas related components
     */
    public final synchronized void onStop() {
        // release runs first, clearing data and the shown bundle before the same teardown as
        // onPause, which here all happens under the lock.
        new StringBuilder("FyuseDisplayControl::onStop() ").append(hashCode());
        Log2.debug();
        release();
        usageTracker.stop();
        //  stop perspective listeners
        gestureDetector.release();
        eventLoop.removeListener(dataListener);
        motionController.stopCompressor();
        //  internal cleanup
        renderer.stop();
        // Clearing perspective makes the next onResume start from defaultPerspective.
        perspective = -1;
        state = State.STOPPED;
        new StringBuilder("stopped motion in ").append(hashCode());
        Log2.debug();
    }


    /**
     * The fyuse is compared by identity; when it is the same object the current perspective is
     * kept, so setData with start 0.5 while showing 0.2 stays at 0.2 but still stores 0.5 as the
     * default.
     */
    public final synchronized void setData(PlaybackState data, float startPerspective) {
        boolean update = data != null && FyuseDisplayControl.this.data != null && data.fyuse == FyuseDisplayControl.this.data.fyuse;
        new StringBuilder("Setting data to DC with ip=").append(startPerspective).append(" update=").append(update);
        Log2.debug();
        FyuseDisplayControl.this.data = data;
        float appliedPerspective = update ? FyuseDisplayControl.this.perspective : startPerspective;
        if (FyuseDisplayControl.this.data != null && !update) {
            // Usage tracking is restarted only for a different fyuse.
            usageTracker.attach(data.fyuse.id);
        }
        defaultPerspective = startPerspective;
        // Orientation is applied before the processor receives the data, and the processor
        // receives it even when it is null.
        applyOrientation();
        motionController.setFyuseData(data, appliedPerspective);
        if (FyuseDisplayControl.this.data != null) {
            PlaybackState current = FyuseDisplayControl.this.data;
            // Frame size is filled lazily: from magic when it knows the size, otherwise by
            // decoding the size of frame 0, which replaces the whole array.
            if (current.frameSize[0] == 0) {
                if (current.magic != null && current.magic.getWidth() > 0) {
                    current.frameSize[0] = current.magic.getWidth();
                } else {
                    current.frameSize = current.decoder.readSize(current.fyuse.getFrame(0));
                }
            }
            // width is read before the height branch, so if that branch reads the size from frame
            // 0, the renderer still gets the width found here.
            int width = current.frameSize[0];
            if (current.frameSize[1] == 0) {
                if (current.magic != null && current.magic.getHeight() != 0) {
                    current.frameSize[1] = current.magic.getHeight();
                } else {
                    current.frameSize = current.decoder.readSize(current.fyuse.getFrame(0));
                }
            }
            renderer.setSurfaceSize(width, current.frameSize[1]);
            // The fyuse is loaded before the perspective is queued, and readyCallback runs
            // afterwards, still under this lock.
            FyuseDisplayControl.this.data.fyuse.load();
            applyPerspective(appliedPerspective);

            if (readyCallback != null) readyCallback.onReady();
        }
        // reload the recorder when it no longer matches the current fyuse
        try {
            // The recorder is looked up again when it is missing, closed or belongs to another
            // fyuse; any failure is only logged.
            if (recorder == null || recorder.isClosed() || FyuseDisplayControl.this.data == null
                    || !recorder.fyuseId.equals(FyuseDisplayControl.this.data.fyuse.id)) {
                loadRecorder();
            }
        } catch (Exception e) {
            Log2.error("FyuseDisplayControl", e.getMessage());
        }
    }

    /**
     * Releases the processor but keeps the object, clears data and blanks the renderer's image, so
     * a later setData can reuse the control.
     */
    public final synchronized void release() {
        if (motionController != null)
            motionController.release();
        data = null;
        renderer.setImageBundle(null);
    }

    @Override
    public final synchronized void onMotion(InputProcessor.MotionEvent2 event) {
        // A null bundle leaves perspective, usage tracking and the display unchanged.
        FrameBundle bundle = motionController.createMotionTween(event);
        if (bundle != null) {
            FyuseDisplayControl.this.perspective = event.progress;
            if (FyuseDisplayControl.this.perspective > 1.01f || FyuseDisplayControl.this.perspective < -1.01f) {
                Log2.warn("FyuseDisplayControl", "Illegal perspective " + FyuseDisplayControl.this.perspective + " set by motion in DC" + hashCode());
            }
            // Without data the usage update uses a frame count of 1.
            if (data != null)
                usageTracker.update((int) bundle.tweeningInfo.getValue(), data.getFrameCount());
            else
                usageTracker.update((int) bundle.tweeningInfo.getValue(), 1);

            // The frame index is set before the event is recorded, so the view event carries the
            // frame just shown.
            setFrameIndex((int) bundle.tweeningInfo.getValue());

            this.renderer.setImageBundle(bundle);
            this.renderer.requestFrame();
            try {
                if (isRecording()) {
                    ViewRecord record = this.recorder;
                    int index = (int) record.viewIndex;
                    if (!record.isClosed()) {
                        try {
                            record.addEvent(new SimpleViewEvent(index, (int) (System.currentTimeMillis() - record.startTime)));
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (NullPointerException e) {
                Log2.error("FyuseDisplayControl", e.getMessage());
            }
        }
    }

    @Override
    public final synchronized void onSwipe(InputProcessor.Swipe swipe) {
        // Same path as onMotion, except that usage is updated only when data is present and no
        // view event is recorded.
        FrameBundle bundle = motionController.buildSwipeData(swipe);
        if (bundle != null) {
            FyuseDisplayControl.this.perspective = swipe.progress;
            if (FyuseDisplayControl.this.perspective > 1.01f || FyuseDisplayControl.this.perspective < -1.01f) {
                Log2.warn("FyuseDisplayControl", "Illegal perspective " + FyuseDisplayControl.this.perspective + " set by swipe in DC" + hashCode());
            }
            if (data != null)
                usageTracker.update((int) bundle.tweeningInfo.getValue(), data.getFrameCount());


            this.renderer.setImageBundle(bundle);

            setFrameIndex((int) bundle.tweeningInfo.getValue());

            this.renderer.requestFrame();
        }
    }

    /**
     * replaces the motion policy for swipes and motion events
     */
    public final void setTweeningMode(TweeningMode mode) {
        // Only a change of mode class does anything; the renderer must exist, and animation is
        // paused around the swap.
        if (tweeningMode.getClass() != mode.getClass()) {
            if (renderer == null)
                throw new IllegalStateException("Cannot set tweening mode without rendering frontend");
            renderer.setAnimating(false);
            synchronized (this) {
                if (motionController == null) {
                    motionController = new InputProcessor(renderer, mode.generateSwipePolicy(), mode.generateMotionPolicy());
                } else {
                    InputProcessor processor = motionController;
                    // The new policies are generated before taking the processor's locks, keeping
                    // that work out of the locked sections.
                    SwipePolicy swipePolicy = mode.generateSwipePolicy();
                    MotionPolicy motionPolicy = mode.generateMotionPolicy();
                    // Without a compressor there is no running cycle to coordinate with, so
                    // swapping the policies under its lock alone is enough.
                    if (processor.compressor == null) {
                        // Without a compressor there is no running cycle to coordinate with, so
                        // swapping the policies under its lock alone is enough.
                        synchronized (processor.lock) {
                            processor.motionPolicy = motionPolicy;
                            processor.swipePolicy = swipePolicy;
                        }
                    } else {
                        synchronized (processor) {
                            synchronized (processor.compressor) {
                                synchronized (processor.lock) {
                                    // Only work from the compressor's next cycle reaches the
                                    // new policies, since the current cycle's work came from
                                    // the old policies; locking the processor, then the
                                    // compressor, then its lock keeps that cycle number from
                                    // moving while the swap happens.
                                    processor.minSequence = processor.compressor.getCycle() + 1L;
                                    processor.motionPolicy = motionPolicy;
                                    processor.swipePolicy = swipePolicy;
                                }
                                // Wakes the compressor so it picks up the new policies at once
                                // instead of first waiting out the old cycle's input.
                                processor.compressor.wake();
                            }
                        }
                    }
                }
            }
            // The delegate is swapped after the policies and before animation resumes; the current
            // perspective is then queued again, with -1 mapped to the minimum frame.
            renderer.setDelegate(mode.generateDelegate());
            tweeningMode = mode;
            renderer.setAnimating(true);
            applyPerspective(perspective);
        }
    }

    /**
     * sets the zoom back to default value 1
     */
    public final synchronized void resetZoom() {
        // Sets the processor's sensitivity back to 1.
        if (motionController != null)
            motionController.sensitivity = 1;
    }


    /**
     * enables or disables user interaction with the VC
     */
    public final void setInteractive(boolean interactive) {
        // Not synchronized; the listeners read this flag each time an event arrives.
        this.interactive = interactive;
    }

    /**
     * Shown or hidden with its view; a hidden control takes no input.
     */
    public final void setVisible(boolean visible) {
        // A hidden control takes no input; visibility only changes the interactive flag.
        setInteractive(visible);
    }

    /**
     * Restarts the input's tweening from the current frame, after a change of tweening mode.
     */
    public final synchronized void resetTweening() {
        // Resets the processor so the next tween starts from the current frame.
        if (motionController != null)
            motionController.reset();
    }

    /**
     * Shows the current perspective again through the policies of the tweening mode now set.
     */
    public final synchronized void prepareTweening() {
        // Queues the current perspective again through the policies of the active mode.
        applyPerspective(perspective);
    }

    public final void setMotionEnabled(boolean motionEnabled) {
        // Read by onScroll before forwarding swipes.
        this.motionEnabled = motionEnabled;
    }

    /**
     * provides the data associated with the DisplayControl, the return value is not to be changed
     */
    public final PlaybackState getData() {
        return this.data;
    }


    /**
     * sets the scaling of the VC
     */
    public final void applyZoom() {
        // Always applies the same fixed factor rather than toggling, so repeated calls leave the
        // scale unchanged.
        scale = 1.059f;
        this.renderer.setScale(scale);
    }

    /**
     * provides the GL render of the VC
     */
    public final RENDERCLASS getRenderer() {
        return this.renderer;
    }

    /**
     * -1 until a first frame is shown or after onStop; read without the lock.
     */
    public final float getPerspective() {
        return perspective;
    }

    /**
     * Synchronized, so it sees state changes made by onResume, onPause and onStop.
     */
    public final synchronized boolean isRunning() {
        return state == State.RUNNING;
    }

    /**
     * onReady is called at the end of setData with non-null data, on the caller's thread while
     * this control's lock is held.
     */
    public interface ReadyCallback {
        void onReady();
    }

}
