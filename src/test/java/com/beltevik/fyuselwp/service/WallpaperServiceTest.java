/*
 * Drives the live wallpaper engine under Robolectric through the callback order the system uses:
 * created, given a surface, sized, shown, and the reverse on stop. The checks read the engine's
 * renderer to learn which fyuse id is shown, the dim level and whether a frame reached the render
 * delegate, reaching private fields by reflection where needed. Loading happens off the main
 * thread, so settle polls by idling the main looper and sleeping in real time. idleFor instead
 * moves the looper's virtual clock, for timed behaviour such as the undim period and hourly
 * rotation. setUp puts the default fyuse in place before each test, and tearDown stops any engine
 * a test started.
 */
package com.beltevik.fyuselwp.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;

import com.beltevik.fyuselwp.CustomApplication;
import com.beltevik.fyuselwp.manager.PreferencesManager;
import com.beltevik.fyuselwp.support.AppInitializer;
import com.beltevik.sdk.common.render.BaseRenderDelegate;
import com.beltevik.sdk.frames.FrameBundle;
import com.beltevik.sdk.viewer.EventLoop;
import com.beltevik.sdk.viewer.ext.render.DimRenderer;
import com.beltevik.sdk.viewer.ext.render.RenderController;
import com.beltevik.sdk.viewer.ext.render.WallpaperController;
import com.beltevik.sdk.viewer.motion.AccelerometerProvider;
import com.beltevik.sdk.viewer.motion.GyroscopeProvider;
import com.beltevik.sdk.viewer.view.FyuseDisplayControl;

import contentserver.CodecStandIn;
import contentserver.ContentServer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSurfaceView;

/** The live wallpaper's engine as the system drives it: created, given a surface, shown. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperServiceTest {
  private final Application app = RuntimeEnvironment.getApplication();
  private final PreferencesManager prefs = new PreferencesManager(app);
  /**
   * A holder with no real surface behind it; the same instance goes to every engine callback, so
   * creation and destruction refer to one surface.
   */
  private final ShadowSurfaceView.FakeSurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder();
  private GLFyuseWallpaperService service;
  /**
   * Stays null until start runs, which is how tearDown tells whether there is an engine to stop.
   */
  private GLFyuseWallpaperService.FyuseWallpaperEngine engine;

  @Before public void setUp() {
    AppInitializer.initialize(app, prefs); // the default fyuse in the cache folder
    // setupService creates the service and runs its onCreate, so onCreateEngine can be called on
    // it afterwards.
    service = Robolectric.setupService(GLFyuseWallpaperService.class);
  }

  @After public void tearDown() {
    if (engine != null) {
      stop();
    }
  }

  private void start() {
    // The cast gives access to the app's engine subclass and its renderer field, which the checks
    // below read.
    engine = (GLFyuseWallpaperService.FyuseWallpaperEngine) service.onCreateEngine();
    engine.onCreate(holder);
    engine.onSurfaceCreated(holder);
    engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, 72, 128);
    // Visibility comes last, as from the system, so the engine already has a sized surface when it
    // is shown.
    engine.onVisibilityChanged(true);
  }

  private void stop() {
    // The reverse of start: hidden, surface gone, engine destroyed.
    engine.onVisibilityChanged(false);
    engine.onSurfaceDestroyed(holder);
    engine.onDestroy();
  }

  /** A downloaded wallpaper: the placeholder fyuse under that id. */
  private static void download(String id) throws Exception {
    // The file named after the id gets the default fyuse's bytes, so the app treats that content
    // as the given id; Files.copy throws if the target file already exists, so each id is
    // downloaded once per test.
    Files.copy(CustomApplication.defaultCacheDir.toPath(), new File(CustomApplication.liveWallpaperCacheDir, id).toPath());
  }

  private String shown() {
    // Null until the renderer holds data, so pollers can call it while loading is still under way.
    return engine.renderer.getData() == null ? null : engine.renderer.getData().fyuse.id;
  }

  private void awaitShown(String id) {
    // The id, not shown(), is the receiver of equals, so a null result while loading simply reads
    // as false.
    settle(() -> id.equals(shown()));
  }

  private static Object field(Object owner, Class<?> declaring, String name) throws Exception {
    // getDeclaredField only finds fields declared by that exact class, so callers name the class
    // that declares the private field rather than the owner's runtime class.
    Field field = declaring.getDeclaredField(name);
    field.setAccessible(true);
    return field.get(owner);
  }

  /** The dim level that the renderer lays over the frame, 0 to 255. */
  private int dim() throws Exception {
    Object renderer = field(engine.renderer, WallpaperController.class, "dimRenderer");
    // The fourth entry of the colour array is a fraction from 0 to 1; scaling by 255 and rounding
    // turns, for example, 0.392 back into 100.
    return Math.round(((float[]) field(renderer, DimRenderer.class, "dimColor"))[3] * 255);
  }

  /** Whether a frame reached the renderer's delegate. */
  private boolean frameShown() {
    try {
      // Walks from the display control's renderer to its render delegate to its frame bundle; a
      // missing bundle or an empty one means no frame yet.
      Object renderer = field(engine.renderer, FyuseDisplayControl.class, "renderer");
      Object delegate = field(renderer, RenderController.class, "renderDelegate");
      FrameBundle<?> bundle = (FrameBundle<?>) field(delegate, BaseRenderDelegate.class, "bundle");
      return bundle != null && bundle.size() > 0;
    } catch (Exception e) {
      // Reflection errors become an AssertionError because a BooleanSupplier for settle cannot
      // throw checked exceptions.
      throw new AssertionError(e);
    }
  }

  private static void settle(BooleanSupplier until) {
    // At most 250 rounds of idling plus a 20 ms real sleep, about 5 seconds, leaving as soon as
    // the condition holds; the sleep lets background loaders progress, and the idle runs what they
    // post to the main thread.
    for (int i = 0; i < 250 && !until.getAsBoolean(); i++) {
      shadowOf(Looper.getMainLooper()).idle();
      try {
        Thread.sleep(20);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    }
    // Fails with "settled" if the condition is still false after the last round.
    assertTrue("settled", until.getAsBoolean());
  }

  private static void idleFor(long millis) {
    // Moves the main looper's clock forward and runs the tasks that fall due, without any real
    // waiting.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
  }

  private void tap() {
    // The engine receives a tap at (10, 10); idling afterwards runs whatever the tap posted, so
    // two calls with no clock movement between them arrive as a double tap.
    engine.onCommand(WallpaperManager.COMMAND_TAP, 10, 10, 0, null, false);
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test public void showsTheStoredFyuseAndFallsBackToTheDefault() throws Exception {
    download("lwp001");
    // Makes lwp001 the stored current wallpaper before the engine starts.
    prefs.lwpPreferences.edit().putString("PREF_CURRENT_LWP", "lwp001").commit();
    start();
    awaitShown("lwp001");
    assertTrue(prefs.isActivated());
    // No opacity was set in this test, so this is the dim level the engine starts with.
    assertEquals(100, dim());
    stop();
    // not the system's wallpaper (a preview)
    assertFalse(prefs.isActivated());

    // With the stored wallpaper's file gone, the next start can only show the default id.
    assertTrue(new File(CustomApplication.liveWallpaperCacheDir, "lwp001").delete());
    start();
    awaitShown("vvpeqb27a5");
    stop();

    // set before the app was ever opened: the default is not in the cache folder yet, it comes
    // from the content server, and its first frame shows with the phone at rest
    assertTrue(CustomApplication.defaultCacheDir.delete());
    // Port 8642 is the one all these tests start the content server on.
    ContentServer server = ContentServer.start(8642);
    try {
      CodecStandIn.install(server);
      start();
      // Waits for an actual frame in the delegate, not just for data, before checking the id.
      settle(this::frameShown);
      assertEquals("vvpeqb27a5", shown());
    } finally {
      // Stopped in finally so a failed assertion does not leave the port taken for later tests.
      server.stop();
    }
  }

  @Test public void tiltMovesTheFrame() throws Exception {
    // the process's event loop and sensor providers, started afresh on a device with a gyroscope
    for (Class<?> c : new Class<?>[] {EventLoop.class, GyroscopeProvider.class, AccelerometerProvider.class}) {
      // Each of the three classes keeps its singleton in a static field named instance; setting it
      // to null on a null owner makes the next use build a new one that sees the gyroscope
      // registered below.
      Field instance = c.getDeclaredField("instance");
      instance.setAccessible(true);
      instance.set(null, null);
    }
    ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
    Sensor gyroscope = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
    // The sensor is registered before start so the freshly built providers find it.
    sensors.addSensor(gyroscope);
    start();
    awaitShown("vvpeqb27a5");
    float before = engine.renderer.getPerspective();
    long time = SystemClock.elapsedRealtimeNanos();
    // Sixty gyroscope events of 0.5 rad/s about the y axis, spaced 10,000,000 ns apart, amount to
    // 0.6 s of steady turning.
    for (int i = 0; i < 60; i++) {
      sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(gyroscope)
          .setValues(new float[] {0, 0.5f, 0}).setTimestamp(time + i * 10_000_000L).build());
    }
    // the way the capture went
    settle(() -> engine.renderer.getPerspective() > before);
  }

  @Test public void doubleTapUndimsForAWhile() throws Exception {
    start();
    awaitShown("vvpeqb27a5");
    // two taps too far apart are no double tap
    tap();
    // A full second between the two taps keeps them from counting as a double tap.
    idleFor(1000);
    tap();
    idleFor(1000);
    // After separate taps the dim level is still the starting 100.
    assertEquals(100, dim());

    tap();
    // Two taps with no clock movement between them form the double tap.
    tap();
    idleFor(1000);
    // One second after the double tap the overlay is fully off.
    assertEquals(0, dim());
    idleFor(3000);
    // Four seconds after the double tap the dim level is back to 100.
    assertEquals(100, dim());
  }

  @Test public void unlocksAndHoursRotateToTheNextFyuse() throws Exception {
    download("lwp001");
    download("lwp002");
    start();
    // Which of the available fyuses shows first is not fixed here, so the test records it instead
    // of naming one.
    settle(() -> shown() != null);
    String first = shown();
    // the default setting: every 5 unlocks
    for (int i = 0; i < 4; i++) {
      // Four unlocks, one short of the five the setting needs.
      app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
    }
    shadowOf(Looper.getMainLooper()).idle();
    // Idle, real sleep, idle again, so any rotation the four unlocks might have queued in the
    // background would already be visible.
    Thread.sleep(300);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(first, shown());
    // The fifth unlock reaches the count and rotates.
    app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
    settle(() -> !first.equals(shown()));
    String second = shown();

    // every hour: looked at when the wallpaper shows again
    prefs.lwpPreferences.edit().putInt("PREF_SETTING_ROTATION", 4).commit();
    // 59 minutes is still under the hour, so showing the wallpaper again keeps the second one.
    idleFor(59 * 60_000);
    engine.onVisibilityChanged(false);
    engine.onVisibilityChanged(true);
    Thread.sleep(300);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(second, shown());
    // One more minute makes a full hour; showing again then rotates, and the test expects the
    // first fyuse back.
    idleFor(60_000);
    engine.onVisibilityChanged(false);
    engine.onVisibilityChanged(true);
    settle(() -> first.equals(shown()));
  }

  @Test public void newDownloadsArePickedUp() throws Exception {
    start();
    awaitShown("vvpeqb27a5");
    download("lwp003");
    // The extra lists the ids now on disk; the last two arguments are flags 0 and start id 1, then
    // 2 for the second command.
    service.onStartCommand(new Intent(app, GLFyuseWallpaperService.class)
        .putExtra("liveWallpapers", new String[] {"lwp003"}), 0, 1);
    awaitShown("lwp003");
    // the current one is still among them: it stays
    download("lwp001");
    service.onStartCommand(new Intent(app, GLFyuseWallpaperService.class)
        .putExtra("liveWallpapers", new String[] {"lwp001", "lwp003"}), 0, 2);
    // The same idle, sleep and idle pattern gives a change time to happen before asserting that
    // none did.
    Thread.sleep(300);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("lwp003", shown());
  }
}
