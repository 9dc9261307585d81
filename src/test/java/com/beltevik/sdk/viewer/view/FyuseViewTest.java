/*
 * Drives a FyuseView inside a Robolectric activity with the six-frame fyuse from
 * LocalFyuseFileTest.pack, feeding it shadow gyroscope events and synthetic touches. It then reads
 * the renderer's current FrameBundle and fit matrix by reflection to check which frame, blend and
 * scale would be drawn. showView resets the process-wide EventLoop and sensor providers, adds a
 * gyroscope, counts draws through the frame listener and raises the surface callbacks at 72x128
 * before each test. Rendering and gestures run on other threads, so await polls a condition while
 * idling the main looper and fails after five seconds.
 */
package com.beltevik.sdk.viewer.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import com.beltevik.sdk.common.FrameListener;
import com.beltevik.sdk.common.render.BaseRenderDelegate;
import com.beltevik.sdk.common.render.ScaleMode;
import com.beltevik.sdk.frames.FrameBundle;
import com.beltevik.sdk.viewer.EventLoop;
import com.beltevik.sdk.viewer.FyuseViewer;
import com.beltevik.sdk.viewer.GestureDetector2.GestureDirection;
import com.beltevik.sdk.viewer.analytics.DragEvent;
import com.beltevik.sdk.viewer.analytics.SimpleViewEvent;
import com.beltevik.sdk.viewer.analytics.ViewRecord;
import com.beltevik.sdk.viewer.analytics.ViewlyticsTracker;
import com.beltevik.sdk.viewer.ext.localfyuse.LocalFyuseFileTest;
import com.beltevik.sdk.viewer.motion.AccelerometerProvider;
import com.beltevik.sdk.viewer.motion.GyroscopeProvider;
import com.beltevik.sdk.viewer.view.tweening.TweenState;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.mtnwrw.pdqimg.PDQImage;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSurfaceView;

@RunWith(RobolectricTestRunner.class)
public class FyuseViewTest {
  @Rule public TemporaryFolder temp = new TemporaryFolder();

  private final Context context = RuntimeEnvironment.getApplication();
  private ShadowSensorManager sensors;
  private Sensor gyroscope;
  private FyuseView view;
  /** Frames the renderer drew with content. */
  private volatile int drawn;

  @Before public void showView() throws Exception {
    // the event loop and its sensor providers are the process's: each test starts them afresh on
    // its own sensor manager, which has a gyroscope
    for (Class<?> c : new Class<?>[] {EventLoop.class, GyroscopeProvider.class, AccelerometerProvider.class}) {
      // Setting each static instance field to null makes the next getInstance build a new one,
      // bound to this test's sensor manager.
      Field instance = c.getDeclaredField("instance");
      instance.setAccessible(true);
      instance.set(null, null);
    }
    sensors = shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
    gyroscope = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
    sensors.addSensor(gyroscope);

    Activity activity = Robolectric.setupActivity(Activity.class);
    view = new FyuseView(activity);
    activity.setContentView(view);
    // Only draw calls matter here: viewDrawsNothing expects none without a fyuse, and the tilt
    // test expects more after the direction flips.
    view.controller.setFrameListener(new FrameListener() {
      @Override public void draw() {
        drawn++;
      }

      @Override public void setViewportSize(int width, int height) {
      }

      @Override public void release() {
      }
    });
    // the device's part: the view's surface is made
    ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view.getView()).getFakeSurfaceHolder();
    // The fake holder does not raise surfaceCreated by itself, so every registered callback is
    // called before the size is set.
    for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
      callback.surfaceCreated(holder);
    }
    holder.emitSurfaceChanged(PixelFormat.RGBA_8888, 72, 128);
  }

  /**
   * Tilting through the frames of a capture without tween data should go past frame 4 and show a
   * single frame, with no blend.
   */
  @Test public void tiltMovesTheFrameTheWayTheCaptureWent() throws Exception {
    load(fyuse(null));
    tilt(0.5f);
    await(() -> shown() > 4);
    assertTrue(shown(bundle -> bundle.size() == 1));

    // a capture the other way round
    view.fyuseData.getMagic().setDirectionX(-1);
    // Counting draws from here proves that new frames were drawn after the direction flipped.
    int before = drawn;
    tilt(0.5f);
    // With the direction reversed, the same tilt should bring the view back below frame 1.
    await(() -> shown() < 1);
    assertTrue(drawn > before);
  }

  @Test public void liftingOneOfTwoFingersLetsTheOtherSwipe() throws Exception {
    load(fyuse(null));
    long down = SystemClock.uptimeMillis();
    touch(down, MotionEvent.ACTION_DOWN, 10);
    // Pointer index 1 is shifted into the action's index bits, so this is the second finger going
    // down at x 40, and the next line lifts it again.
    touch(down, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 10, 40);
    touch(down, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 10, 40);
    for (int i = 1; i <= 10; i++) {
      // Only pointer 0 is left; it moves from 16 to 70 in steps of 6 and should swipe past frame
      // 3.
      touch(down, MotionEvent.ACTION_MOVE, 10 + 6 * i);
      Thread.sleep(20);
    }
    touch(down, MotionEvent.ACTION_UP, 70);
    await(() -> shown() > 3);
  }

  @Test public void eachMotionProviderFiltersItsOwnSensor() {
    Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    sensors.addSensor(accelerometer);
    List<float[]> turns = new ArrayList<>();
    GyroscopeProvider.getInstance().setSmoothing(0.5f);
    GyroscopeProvider.getInstance().setListener(data -> turns.add(data.values.clone()));
    AccelerometerProvider.getInstance().setListener(data -> { });
    long time = SystemClock.elapsedRealtimeNanos();
    // Thirty rounds, 10 ms apart, each giving a gyroscope event and then an accelerometer event.
    for (int i = 0; i < 30; i++) {
      for (Sensor sensor : new Sensor[] {gyroscope, accelerometer}) {
        SensorEvent event = SensorEventBuilder.newBuilder().setSensor(sensor)
            .setValues(sensor == gyroscope ? new float[] {0, 0.5f, 0} : new float[] {0, 0, 9.8f})
            .setTimestamp(time + i * 10_000_000L).build();
        // each event goes to the listeners of its own sensor
        for (SensorEventListener listener : sensors.getListeners()) {
          // Each event goes only to listeners that hasListener reports as registered for that
          // event's sensor.
          if (sensors.hasListener(listener, sensor)) listener.onSensorChanged(event);
        }
      }
    }
    assertTrue(turns.size() > 4);
    for (float[] values : turns) {
      // The accelerometer's 9.8 on z must never show in the gyroscope's smoothed output, whose z
      // input is always 0.
      assertEquals(0, values[2], 0);
    }
  }

  /**
   * With one byte of tween data, a swipe should stop between two frames and show both, blended.
   */
  @Test public void swipeMovesTheFrameAndTweensBetweenTwo() throws Exception {
    File tween = temp.newFile("tween");
    Files.write(tween.toPath(), new byte[] {1});
    load(fyuse(tween));
    drag(10, 70);
    await(() -> shown() > 3);
    // two neighbouring frames (their lumas step by 30) and the weight that blends them
    assertTrue(shown(bundle -> bundle.size() == 2 && luma(bundle, 1) - luma(bundle, 0) == 30
        && ((TweenState) bundle.tweeningInfo).scale >= 0 && ((TweenState) bundle.tweeningInfo).scale <= 1));

    // Reversing the direction and dragging the same way should bring the view back below frame 2.
    view.fyuseData.getMagic().setDirectionX(-1);
    drag(10, 70);
    await(() -> shown() < 2);
  }

  /**
   * Passes once the shown fyuse has an open record that holds at least one drag event and one
   * simple view event.
   */
  @Test public void aShownFyuseRecordsItsViewWithTheTiltsAndDrags() throws Exception {
    load(fyuse(null));
    tilt(0.5f);
    drag(10, 70);
    await(() -> record() != null && events().stream().anyMatch(e -> e instanceof DragEvent)
        && events().stream().anyMatch(e -> e instanceof SimpleViewEvent));
  }

  private List<?> events() {
    try {
      // The record's events list is private, so it is read by reflection and copied while the
      // record's monitor is held; the streams in the test then run over the copy.
      Field events = ViewRecord.class.getDeclaredField("events");
      events.setAccessible(true);
      synchronized (record()) {
        return new ArrayList<>((List<?>) events.get(record()));
      }
    } catch (ReflectiveOperationException e) {
      throw new AssertionError(e);
    }
  }

  /** The open view record of the shown fyuse, if the view is recording. */
  private ViewRecord record() {
    // Matches on the id of the fyuse the view shows, returning the first record found or null.
    for (ViewRecord record : ViewlyticsTracker.getInstance().recordsById.values()) {
      if (record.fyuseId.equals(view.fyuseData.id)) return record;
    }
    return null;
  }

  /**
   * While the view is invisible no sensor listener stays registered and a drag leaves the
   * perspective unchanged; when it is visible again, a tilt moves it.
   */
  @Test public void pauseStopsTheInput() throws Exception {
    load(fyuse(null));
    view.setViewControllerVisibility(View.INVISIBLE);
    assertTrue(sensors.getListeners().isEmpty());
    float perspective = view.getCurrentPerspective();
    drag(10, 40);
    Thread.sleep(200);
    // A delta of 0 demands the very same perspective after the drag.
    assertEquals(perspective, view.getCurrentPerspective(), 0);

    view.setViewControllerVisibility(View.VISIBLE);
    tilt(0.5f);
    await(() -> view.getCurrentPerspective() > perspective);
  }

  @Test public void placeholderShowsOverAFyuseShownBefore() throws Exception {
    load(fyuse(null));
    // the thumbnail has faded out over the shown fyuse
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    assertEquals(View.GONE, view.thumbnailView.getVisibility());
    view.clearWithPlaceholder(new ColorDrawable(Color.GRAY));
    assertEquals(View.VISIBLE, view.thumbnailView.getVisibility());
    assertEquals(1, view.thumbnailView.getAlpha(), 0);
  }

  /**
   * Ends a scroll before any fyuse is loaded, and again after a pause; the test passes as long as
   * neither call throws.
   */
  @Test public void swipeEndWithoutDataOrAfterPauseIsIgnored() throws Exception {
    view.controller.gestureListener.onScroll(0, 0, GestureDirection.END);
    load(fyuse(null));
    view.setViewControllerVisibility(View.INVISIBLE);
    view.controller.gestureListener.onScroll(-30, 0, GestureDirection.END);
  }

  /**
   * Without a fyuse, tilts, drags and an explicit frame request leave the renderer with no bundle
   * and the listener without a draw.
   */
  @Test public void viewWithoutFyuseDrawsNothing() throws Exception {
    tilt(0.5f);
    drag(10, 40);
    view.getRenderer().requestFrame();
    view.getRenderer().awaitFrame();
    assertEquals(-1, shown(), 0);
    assertEquals(0, drawn);
  }

  /** A packed fyuse of six frames, with tween data if given. */
  private File fyuse(File tween) throws Exception {
    // 72x128 matches the frames to the size of the surface that showView creates.
    return LocalFyuseFileTest.pack(temp.newFile("fyuse"), tween, 72, 128);
  }

  /** Loads the fyuse into the view and waits for its first frame. */
  private void load(File file) throws Exception {
    FyuseViewer.with(context).load(file).build().into(view);
    // A frame position in [0, 1) means the first frame is shown.
    await(() -> shown() >= 0 && shown() < 1);
  }

  /** Gyroscope events turning the device about its y axis, 10 ms apart. */
  private void tilt(float rate) {
    long time = SystemClock.elapsedRealtimeNanos();
    // Sixty events 10 ms apart cover 0.6 s; at a rate of 0.5 rad/s about the y axis that is about
    // 0.3 rad of turn.
    for (int i = 0; i < 60; i++) {
      sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(gyroscope)
          .setValues(new float[] {0, rate, 0}).setTimestamp(time + i * 10_000_000L).build());
    }
  }

  /** A drag across the view from x0 to x1, slow enough for the gesture thread to keep up. */
  private void drag(float x0, float x1) throws InterruptedException {
    long down = SystemClock.uptimeMillis();
    view.getView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x0, 60, 0));
    for (int i = 1; i <= 10; i++) {
      // The i-th move lies i tenths of the way across: from 10 to 70 that is 16, 22 and so on up
      // to 70, each 20 ms after the last.
      view.getView().dispatchTouchEvent(
          MotionEvent.obtain(down, down + i * 20, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, 60, 0));
      Thread.sleep(20);
    }
    // The finger lifts 220 ms after it went down, 20 ms after the last move.
    view.getView().dispatchTouchEvent(MotionEvent.obtain(down, down + 220, MotionEvent.ACTION_UP, x1, 60, 0));
  }

  /** A touch event of the pointers at the given x, on the view's middle row. */
  private void touch(long down, int action, float... xs) {
    // Pointer ids run from 0 in the order the x values are given, all on the row y = 60.
    MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
    MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
    for (int i = 0; i < xs.length; i++) {
      properties[i] = new MotionEvent.PointerProperties();
      properties[i].id = i;
      coords[i] = new MotionEvent.PointerCoords();
      coords[i].x = xs[i];
      coords[i].y = 60;
    }
    // The down time is shared and the event time is now, with precision 1 on both axes and zero
    // for meta state, buttons, device, edge flags, source and flags.
    view.getView().dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, xs.length,
        properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
  }

  /** The frame position of the bundle that the renderer holds, -1 for none. */
  private float shown() {
    // The bundle's tweening value is its frame position, for example 1.5 between frames 1 and 2.
    return shown(bundle -> bundle == null ? -1 : bundle.tweeningInfo.getValue());
  }

  /** Checks the bundle that the renderer holds while it stays open. */
  private <T> T shown(Function<FrameBundle<?>, T> check) {
    try {
      Object delegate = view.getView().renderer;
      Field bundle = BaseRenderDelegate.class.getDeclaredField("bundle");
      bundle.setAccessible(true);
      // The check runs while the delegate's monitor is held, so code that also locks the delegate
      // cannot replace the bundle during the check.
      synchronized (delegate) {
        return check.apply((FrameBundle<?>) bundle.get(delegate));
      }
    } catch (ReflectiveOperationException e) {
      throw new AssertionError(e);
    }
  }

  private static int luma(FrameBundle<?> bundle, int index) {
    return ((PDQImage) bundle.get(index).getData()).getPlanes()[0].getBuffer().get(0) & 0xff;
  }

  private static void await(BooleanSupplier done) throws InterruptedException {
    // Each pass idles the main looper so work posted there runs, then sleeps 10 ms to give the
    // other threads time.
    long end = System.currentTimeMillis() + 5000;
    while (!done.getAsBoolean()) {
      assertTrue("timed out", System.currentTimeMillis() < end);
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }
  }

  @Test public void theRendererKeepsABundleGivenAgainAndFollowsScaleModeAndZoom() throws Exception {
    load(fyuse(null));
    FrameBundle<?> bundle = shown(b -> b);
    // The renderer is given the bundle it already holds and must keep that same bundle.
    view.getRenderer().setImageBundle(bundle);
    assertTrue(shown(b -> b == bundle && b.size() == 1));

    // the 72x128 frame is shown turned a quarter: the upright view crops it, or fits it once asked
    assertEquals(128 / 72f / (72 / 128f), scales()[0], 1e-3f);
    view.setAutoFitting(ScaleMode.ZOOM_TO_FIT);
    assertEquals(1f, scales()[0], 1e-3f);
    // Fitting instead leaves 1 across and 0.5625 / 1.778 = 0.316 down.
    assertEquals(72 / 128f / (128 / 72f), scales()[1], 1e-3f);
    // a view of the turned frame's aspect needs no fitting, so the zoom scales the frame
    shadowOf(view.getView()).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGBA_8888, 128, 72);
    // The new surface size takes effect on another thread, so the test waits for the scale down to
    // reach 1.
    await(() -> Math.abs(scales()[1] - 1) < 1e-3f);
    view.controller.applyZoom();
    assertEquals(1.059f, scales()[0], 1e-3f);
    assertEquals(1.059f, scales()[1], 1e-3f);
  }

  /** How much the matrix that fits the frame to the view scales it across and down the view. */
  private float[] scales() {
    try {
      Field fit = BaseRenderDelegate.class.getDeclaredField("fitMatrix");
      fit.setAccessible(true);
      float[] m = (float[]) fit.get(view.getView().renderer);
      // m[0], m[4] and m[1], m[5] are taken as the two rows of the upper-left 2x2 in column-major
      // order, so each hypot gives the scale along one view axis whether or not the frame is
      // turned.
      return new float[] {(float) Math.hypot(m[0], m[4]), (float) Math.hypot(m[1], m[5])};
    } catch (ReflectiveOperationException e) {
      throw new AssertionError(e);
    }
  }
}
