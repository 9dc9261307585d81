package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.service.wallpaper.WallpaperService;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beltevik.fyuselwp.activity.MainActivity;
import com.beltevik.fyuselwp.service.GLFyuseWallpaperService;
import com.beltevik.fyuselwp.ui.base.NavSection;
import com.beltevik.sdk.common.render.BaseRenderDelegate;
import com.beltevik.sdk.frames.FrameBundle;
import com.beltevik.sdk.viewer.view.GLViewBase;

import contentserver.CodecStandIn;
import contentserver.ContentServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mtnwrw.pdqimg.ConversionService;
import org.mtnwrw.pdqimg.PDQImage;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The start (README, "The start"): the host's part only. Starts the content server stand-in,
 * launches the app from its launcher activity as a phone would, lets it settle and writes the
 * window as target/start/SCREEN.png and its visible texts as target/start/SCREEN.txt.
 * SCREEN (system property "screen"): intro (the default), browse, categories, category,
 * mycontent, fullscreen, settings or wallpaper (the live wallpaper's engine on a surface).
 * Not a test: surefire runs it only when named, see README.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

  @Test
  public void start() throws Exception {
    // With no property set, the intro screen is written.
    String screen = System.getProperty("screen", "intro");
    ContentServer server = ContentServer.start(8642);
    try {
      // Must come before the launch, so the decoder and slice tracks exist before the app opens
      // any slice.
      CodecStandIn.install(server);
      File out = new File("target/start");
      out.mkdirs();
      if (screen.equals("wallpaper")) {
        wallpaper(out);
      } else {
        MainActivity main = launch();
        navigate(main, screen);
        // Lets the navigation's fragments and the content they load reach the window before it is
        // drawn.
        settle();
        write(main.getWindow().getDecorView(), out, screen);
      }
    } finally {
      // Runs even when launching, navigating or writing throws, so the port is free for the next
      // run.
      server.stop();
    }
  }

  /** The launcher intent, resolved and started as the home screen does; then what it starts. */
  private static MainActivity launch() {
    Application app = RuntimeEnvironment.getApplication();
    Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    ResolveInfo info = app.getPackageManager().resolveActivity(launcher, 0);
    // setup() takes the splash through create, start and resume, as the home screen's launch
    // would.
    Activity splash = Robolectric.buildActivity(activityClass(info.activityInfo.name), launcher).setup().get();
    // Gives the splash time to start its next activity before that activity is read.
    settle();
    // The target of this intent is not checked; it is built as MainActivity whatever it names.
    Intent next = shadowOf(splash).getNextStartedActivity();
    return Robolectric.buildActivity(MainActivity.class, next).setup().get();
  }

  @SuppressWarnings("unchecked")
  private static Class<? extends Activity> activityClass(String name) {
    try {
      // Unchecked cast: a class that is not an Activity gets through here and fails only when it
      // is built.
      return (Class<? extends Activity>) Class.forName(name);
    } catch (ClassNotFoundException e) {
      throw new IllegalStateException(e);
    }
  }

  /** Opens the named screen through the app's own navigation, as its buttons and lists do. */
  private static void navigate(MainActivity main, String screen) {
    // The activity's first fragments must be in place before the navigator replaces them.
    settle();
    switch (screen) {
      case "intro":
        return;
      case "browse":
        main.navigator.showBottomNavigation(NavSection.ALL_CONTENT);
        return;
      case "categories":
        main.navigator.showBottomNavigation(NavSection.CATEGORIES);
        return;
      case "mycontent":
        main.navigator.showBottomNavigation(NavSection.MY_CONTENT);
        return;
      case "settings":
        main.navigator.showBottomNavigation(NavSection.SETTINGS);
        return;
      case "category":
        // a tap on the first category of the list
        main.navigator.showBottomNavigation(NavSection.CATEGORIES);
        // The list must be laid out with its rows before one can be clicked.
        settle();
        // Throws NullPointerException when no list is on screen or the list has no rows yet.
        shownList(main.getWindow().getDecorView()).getChildAt(0).performClick();
        return;
      case "fullscreen":
        main.navigator.showFullscreen("lwp001", true);
        return;
      default:
        // The server is still stopped by the finally in start().
        throw new IllegalArgumentException("unknown screen " + screen);
    }
  }

  /** The list on screen (the pager keeps its other page's list beside it, off screen). */
  private static RecyclerView shownList(View view) {
    // Depth first, and the first list with any part on screen wins; the pager's off-screen list
    // has none.
    if (view instanceof RecyclerView && view.getGlobalVisibleRect(new Rect())) {
      return (RecyclerView) view;
    }
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      RecyclerView list = shownList(((ViewGroup) view).getChildAt(i));
      if (list != null) {
        return list;
      }
    }
    return null;
  }

  /**
   * The live wallpaper as the system runs it: the service's engine, created, given a surface of
   * the screen's size and made visible; GL draws nothing on the host, so the start draws on a
   * bitmap of that size what the engine's GL would show.
   */
  private static void wallpaper(File out) throws Exception {
    GLFyuseWallpaperService service = Robolectric.setupService(GLFyuseWallpaperService.class);
    WallpaperService.Engine engine = service.onCreateEngine();
    ShadowSurfaceView.FakeSurfaceHolder surface = new ShadowSurfaceView.FakeSurfaceHolder();
    Bitmap bitmap = Bitmap.createBitmap(service.getResources().getDisplayMetrics().widthPixels,
        service.getResources().getDisplayMetrics().heightPixels, Bitmap.Config.ARGB_8888);
    // Same order the system uses: the engine gets a sized surface before it is made visible.
    engine.onCreate(surface);
    engine.onSurfaceCreated(surface);
    engine.onSurfaceChanged(surface, PixelFormat.RGBA_8888, bitmap.getWidth(), bitmap.getHeight());
    engine.onVisibilityChanged(true);
    settle();
    // what the engine's GL would show: its frame, under its dim colour
    Object controller = field(engine, "renderer");
    Bitmap frame = shownFrame(field(field(controller, "renderer"), "renderDelegate"));
    Canvas canvas = new Canvas(bitmap);
    if (frame != null) {
      // A null source takes the whole frame, scaled to fill the screen; filtering smooths that
      // scaling.
      canvas.drawBitmap(frame, null, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Paint(Paint.FILTER_BITMAP_FLAG));
    }
    float[] dim = (float[]) field(field(controller, "dimRenderer"), "dimColor");
    // dimColor is RGBA in 0 to 1 and drawARGB takes alpha first; {0, 0, 0, 0.5} gives alpha 127
    // black over the frame.
    canvas.drawARGB((int) (dim[3] * 255), (int) (dim[0] * 255), (int) (dim[1] * 255), (int) (dim[2] * 255));
    try (OutputStream png = new FileOutputStream(new File(out, "wallpaper.png"))) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
    }
    try (PrintWriter texts = new PrintWriter(new File(out, "wallpaper.txt"), "UTF-8")) {
      texts.println("live wallpaper engine: " + engine.getClass().getSimpleName());
    }
    // Torn down in the reverse order of setup.
    engine.onVisibilityChanged(false);
    engine.onSurfaceDestroyed(surface);
    engine.onDestroy();
  }

  /** Idles the main looper while background work (database, network, decoding) comes back to it. */
  private static void settle() {
    // At least 60 rounds of 50 ms, about 3 seconds, so background threads can post their results
    // back.
    for (int i = 0; i < 60; i++) {
      ShadowLooper.idleMainLooper();
      try {
        Thread.sleep(50);
      } catch (InterruptedException e) {
        // Keeps the interrupt and stops early, skipping the final idle.
        Thread.currentThread().interrupt();
        return;
      }
    }
    ShadowLooper.idleMainLooper();
  }

  private static void write(View root, File out, String name) throws Exception {
    // createBitmap throws on zero sizes, so a window that was never laid out still gives a 1x1
    // image.
    Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
        Bitmap.Config.ARGB_8888);
    // what the GL views would show: each one's frame as its background while the window draws
    List<GLViewBase> glViews = new ArrayList<>();
    findGlViews(root, glViews);
    for (GLViewBase view : glViews) {
      // Null, and so no background, unless this field holds a BaseRenderDelegate with a decoded
      // frame.
      Bitmap frame = shownFrame(field(view, "renderer"));
      if (frame != null) {
        view.setBackground(new BitmapDrawable(view.getResources(), frame));
      }
    }
    root.draw(new Canvas(bitmap));
    for (GLViewBase view : glViews) {
      // Cleared to null, not restored, so a background the view had before is dropped.
      view.setBackground(null);
    }
    try (OutputStream png = new FileOutputStream(new File(out, name + ".png"))) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
    }
    try (PrintWriter texts = new PrintWriter(new File(out, name + ".txt"), "UTF-8")) {
      texts(root, texts);
    }
    System.out.println("start: wrote " + new File(out, name + ".png").getAbsolutePath());
  }

  private static void findGlViews(View view, List<GLViewBase> found) {
    if (view instanceof GLViewBase) {
      found.add((GLViewBase) view);
    }
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      findGlViews(((ViewGroup) view).getChildAt(i), found);
    }
  }

  /**
   * GL draws nothing on the host, so the start lays the frame that reached a renderer where the
   * device's GL would show it: the first frame of the renderer's bundle, its YUV planes as RGB.
   */
  private static Bitmap shownFrame(Object delegate) throws ReflectiveOperationException {
    if (!(delegate instanceof BaseRenderDelegate)) {
      return null;
    }
    FrameBundle<?> bundle = (FrameBundle<?>) field(delegate, "bundle");
    if (bundle == null || bundle.size() == 0 || !(bundle.get(0).getData() instanceof PDQImage)) {
      return null;
    }
    PDQImage image = (PDQImage) bundle.get(0).getData();
    Bitmap frame = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
    ConversionService.convertPDQImageToBitmap(image, frame, false, false);
    return frame;
  }

  /** A field of the object or of one of its classes. */
  private static Object field(Object object, String name) throws ReflectiveOperationException {
    // Walks up from the most derived class, so a private field of a parent is found; a same-named
    // field lower down shadows it.
    for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
      try {
        Field field = c.getDeclaredField(name);
        // Needed because these fields are private.
        field.setAccessible(true);
        return field.get(object);
      } catch (NoSuchFieldException e) {
        // declared further up
      }
    }
    throw new NoSuchFieldException(name);
  }

  private static void texts(View view, PrintWriter texts) {
    // An invisible or gone view is skipped together with all its children.
    if (view.getVisibility() != View.VISIBLE) {
      return;
    }
    // Text takes precedence over a content description; a group's own description is skipped so
    // its children's texts are not doubled.
    if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
      texts.println(((TextView) view).getText());
    } else if (view.getContentDescription() != null && !(view instanceof ViewGroup)) {
      texts.println(view.getContentDescription());
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        texts(((ViewGroup) view).getChildAt(i), texts);
      }
    }
  }
}
