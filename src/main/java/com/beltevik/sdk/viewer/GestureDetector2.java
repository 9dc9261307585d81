/*
 * Turns the touch stream of one attached View into scroll, move and scale callbacks on a
 * GestureListener. onTouchEvent records the touch state and, when scaling is enabled, tracks the
 * two-finger focus point. It passes the event to the platform GestureDetector only while no
 * two-finger gesture is armed. Scroll callbacks are posted as Runnables to one shared
 * single-thread executor, so onScroll runs off the touch thread in submission order. attach wires
 * the view's touch listener; release removes it.
 */
package com.beltevik.sdk.viewer;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.beltevik.sdk.viewer.internal.ScaleListener;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 手势动作
 */
public final class GestureDetector2 {
    /**
     * Shared by all instances: a single worker thread named GestureManager runs the submitted
     * runnables one at a time, in order.
     */
    private static ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public final Thread newThread(Runnable r) {
            return new Thread(r, "GestureManager");
        }
    });
    private View view = null;
    private GestureDetector detector = null;
    private GestureListener listener;
    /**
     * One of the GestureDirection STATE_ values. It starts idle, becomes down on ACTION_DOWN, and
     * becomes up on ACTION_UP or ACTION_CANCEL.
     */
    private int touchState;
    /**
     * The scroll deltas from the latest platform onScroll. They are zeroed on up or cancel, so the
     * final onScroll reports no movement.
     */
    private float scrollDistanceX;
    private float scrollDistanceY;
    private boolean scaleEnabled;
    private float downX;
    private float downY;
    private MotionEvent lastEvent;
    private MotionEvent downEvent;
    private ScaleListener scaleDetector;
    // 滚动处理
    private Runnable scrollRunnable;
    private Runnable downRunnable;
    // 系统 手势处理回调
    private GestureDetector.SimpleOnGestureListener gestureListener;
    // 多点触摸回调
    private ScaleListener.ScaleCallback scaleListener;

    public GestureDetector2(Context context) {
        this.touchState = GestureDirection.STATE_IDLE;
        this.scaleEnabled = true;
        this.lastEvent = null;
        this.downEvent = null;
        this.scaleDetector = null;
        final GestureDetector2 gestureDetector2 = this;

        this.scrollRunnable = new Runnable() {
            @Override
            public final void run() {
                // Reads the shared fields when the worker runs it, not when it is submitted, so a
                // newer event may already have replaced the distances or the state.
                if (gestureDetector2.listener != null) {
                    gestureDetector2.listener.onScroll(gestureDetector2.scrollDistanceX, gestureDetector2.scrollDistanceY, gestureDetector2.touchState);
                }

            }
        };
        this.downRunnable = new Runnable() {
            @Override
            public final void run() {
                if (gestureDetector2.listener != null) {
                    GestureListener l = gestureDetector2.listener;
                    float x = gestureDetector2.downX;
                    float y = gestureDetector2.downY;
                    MotionEvent event = gestureDetector2.lastEvent;
                }

            }
        };
        this.gestureListener = new GestureDetector.SimpleOnGestureListener() {
            @Override
            public final boolean onDown(MotionEvent e) {
                // Records the press position and event before posting the down runnable.
                // super.onDown returns false for SimpleOnGestureListener.
                gestureDetector2.downX = e.getX();
                gestureDetector2.downY = e.getY();
                gestureDetector2.lastEvent = e;
                gestureDetector2.downEvent = null;
                executor.submit(gestureDetector2.downRunnable);
                return super.onDown(e);
            }

            @Override
            public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The distances are the change since the previous scroll callback, as reported by
                // the platform detector. Returning true marks the move as handled, and onTouch
                // passes that on to the parent.
                gestureDetector2.scrollDistanceX = distanceX;
                gestureDetector2.scrollDistanceY = distanceY;
                gestureDetector2.lastEvent = e1;
                gestureDetector2.downEvent = e2;
                executor.submit(gestureDetector2.scrollRunnable);
                return true;
            }

            // A tap clicks the attached view's parent, cast to View, rather than the view itself.
            // With no view attached, the tap is ignored, and false leaves it unconsumed.
            @Override
            public final boolean onSingleTapUp(MotionEvent e) {
                // view 是在 attach 中设置的
                if (gestureDetector2.view != null) {
                    ((View) gestureDetector2.view.getParent()).performClick();
                }
                return false;
            }
        };

        // Forwards moves and zooms to whichever listener is current, and drops them while none is
        // set.
        this.scaleListener = new ScaleListener.ScaleCallback() {
            @Override
            public final void onMove(float translationX, float translationY) {
                if (gestureDetector2.listener != null) {
                    gestureDetector2.listener.onMove(translationX, translationY);
                }
            }

            @Override
            public final void onZoom(float scale, float focusX, float focusY) {
                if (gestureDetector2.listener != null) {
                    gestureDetector2.listener.onScale(scale, focusX, focusY);
                }
            }
        };

        // Both detectors are built last, once their callbacks exist.
        this.detector = new GestureDetector(context, this.gestureListener);
        this.scaleDetector = new ScaleListener(context, this.scaleListener);
    }

    /**
     * Clears the view and the listener so a later attach can take effect. Runnables already queued
     * then see a null listener and do nothing.
     */
    public final synchronized void release() {
        if (this.view != null) {
            this.view.setOnTouchListener(null);
        }

        this.view = null;
        this.listener = null;
    }

    /**
     * Only takes effect while no listener is set, so further calls are ignored until release or
     * setListener(null) clears it.
     */
    public final synchronized void attach(View c, GestureListener l) {
        if (this.listener == null) {
            this.view = c;
            this.listener = l;

            final GestureDetector2 gestureDetector2 = this;

            c.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public final boolean onTouch(View view, MotionEvent event) {
                    boolean ret = gestureDetector2.onTouchEvent(event);
                    // The onTouchEvent result decides whether the parent may intercept. True, as
                    // during an armed two-finger gesture or a platform scroll, keeps the parent
                    // from taking the stream. The method returns false so the view's own touch
                    // handling still runs.
                    view.getParent().requestDisallowInterceptTouchEvent(ret);
                    //true 表示处理使用
                    return false;
                }
            });
        }

    }

    public final synchronized void setListener(GestureListener l) {
        this.listener = l;
    }

    /**
     * 这个方法是在 onTouch 中的，判断 event 属于哪个状态
     */
    public final synchronized boolean onTouchEvent(MotionEvent event) {
        // Compares the raw action value, so secondary-pointer events carrying index bits fall
        // through. Only primary down, up and cancel change the state.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 首次按压屏幕
                this.touchState = GestureDirection.STATE_DOWN;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Up or cancel zeroes the deltas and posts one last scroll runnable carrying
                // STATE_UP, giving the listener an end call with no movement.
                this.scrollDistanceX = 0.0F;
                this.scrollDistanceY = 0.0F;
                this.lastEvent = event;
                this.downEvent = event;
                this.touchState = GestureDirection.STATE_UP;
                executor.submit(this.scrollRunnable);
        }

        // When scaling is off, handled stays false and every event goes to the platform detector.
        // When scaling is on, handled is replaced by scale.ready below.
        boolean handled = this.scaleEnabled;
        if (this.scaleEnabled) {
            ScaleListener scale = this.scaleDetector;
            // 缩放移动的检测
            scale.detector.onTouchEvent(event);

            // Lifting a finger while at most two are down disarms the gesture; any other event
            // with exactly two pointers arms it or reports motion. For example, when one of three
            // fingers lifts, the pointer count is 3, so ready is left unchanged.
            if (((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP
                    || (event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP)
                    && event.getPointerCount() <= 2) {
                scale.ready = false;
            } else if ((event.getAction() & MotionEvent.ACTION_MASK) != MotionEvent.ACTION_POINTER_UP
                    && event.getPointerCount() == 2) {
                // The first two-finger event only stores the focus point, so the gesture does not
                // begin with a jump.
                if (!scale.ready) {
                    scale.focus.set(scale.detector.getFocusX(), scale.detector.getFocusY());
                    scale.ready = true;
                } else {
                    // Example: the focus moves from (100, 100) to (100.4, 102), giving dx 0.4 and
                    // dy 2, so onMove(0.4, 2) fires. Moves under one pixel on both axes are
                    // dropped, but the stored focus still advances, so they never add up.
                    float dx = scale.detector.getFocusX() - scale.focus.x;
                    float dy = scale.detector.getFocusY() - scale.focus.y;
                    if (scale.callback != null && (Math.abs(dx) >= 1.0F || Math.abs(dy) >= 1.0F)) {
                        // 回调
                        scale.callback.onMove(dx, dy);
                    }

                    scale.focus.set(scale.detector.getFocusX(), scale.detector.getFocusY());
                }
            }

            // While armed, the event counts as handled and is kept from the platform detector, so
            // a two-finger gesture does not also scroll.
            handled = scale.ready;
        }

        if (!handled) {
            handled = this.detector.onTouchEvent(event);
        }

        return handled;
    }

    /**
     * onScroll is called on the executor's worker thread, not on the thread that delivers touches.
     */
    public interface GestureListener {
        void onMove(float translationX, float translationY);

        void onScale(float scale, float pivotX, float pivotY);

        /**
         * Called from scrollRunnable with the scroll distances and the current touch state.
         */
        void onScroll(float distanceX, float distanceY, int touchState);
    }

    /**
     * START and END are aliases for DOWN and UP. IDLE is set only by the constructor.
     */
    public static final class GestureDirection {
        public static final int STATE_DOWN = 1;
        public static final int STATE_UP = 2;
        public static final int STATE_IDLE = 3;
        /** The states as the gesture listeners read them: a drag starts down and ends up. */
        public static final int START = STATE_DOWN;
        public static final int END = STATE_UP;

        protected GestureDirection() {
        }
    }
}
