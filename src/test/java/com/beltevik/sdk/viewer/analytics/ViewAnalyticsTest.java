package com.beltevik.sdk.viewer.analytics;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.beltevik.sdk.common.AnalyticsConfig;
import com.beltevik.sdk.common.FrameSource;
import com.beltevik.sdk.common.FyuseDescriptor;
import com.beltevik.sdk.common.Magic;
import com.beltevik.sdk.common.SdkConfig;
import com.beltevik.sdk.common.ViewLimits;
import com.beltevik.sdk.common.network.HttpStack;
import com.beltevik.sdk.common.network.NetworkClient;
import com.beltevik.sdk.common.network.ResponseHandler;
import com.beltevik.sdk.common.network.impl.UrlConnectionStack;
import com.beltevik.sdk.common.network.impl.okhttp.ConfigurableOkHttpStack;
import com.beltevik.sdk.common.network.impl.okhttp.DefaultGzipInterceptor;
import com.beltevik.sdk.common.network.impl.okhttp.OkHttpResponse;
import com.beltevik.sdk.common.network.impl.okhttp.OkHttpStack;
import com.beltevik.sdk.core.frames.EncodedFrame;
import com.beltevik.sdk.viewer.ValueTracker;
import com.beltevik.sdk.viewer.internal.load.model.Fyuse;

import contentserver.ContentServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class ViewAnalyticsTest {
  private final AnalyticsConfig config = SdkConfig.getInstance().getAnalyticsConfig();
  private ContentServer server;

  @Before public void startServer() {
    server = ContentServer.start(8642);
  }

  @After public void tearDown() throws Exception {
    if (server != null) server.stop();
    NetworkClient.setInstance(null);
    for (Field field : AnalyticsConfig.class.getFields()) {
      field.set(config, field.get(new AnalyticsConfig()));
    }
  }

  @Test public void aViewWithTiltsAndDragsIsRecordedAndUploaded() throws Exception {
    config.mobileUploadCount = 1; // Robolectric's network is mobile data
    Fyuse fyuse = fyuse("abc123");
    ViewTracker.recordView(fyuse, 1080, 1920, "t");
    ViewRecord record = ViewlyticsTracker.getInstance().recordsById.get("abc123@t");
    ValueTracker tilts = new ValueTracker();
    tilts.attach(fyuse.id);
    for (int frame : new int[] {0, 3, 0, 3}) {
      tilts.update(frame, 5);
      record.addEvent(new SimpleViewEvent(frame, 10 * frame));
    }
    record.addEvent(new DragEvent(3, 50, 12f, -4f));
    tilts.stop();
    ViewTracker.endView(fyuse, "t");

    assertTrue(record.isClosed());
    assertEquals(5, record.events.size());
    assertEquals(1, record.midCount);
    assertTrue(ShadowLog.getLogsForTag("Analytics").stream().anyMatch(log -> log.msg.equals("TILT id=abc123&tc=3")));
    List<ContentServer.Posted> posted = awaitPosted();
    assertTrue(posted.get(0).target.startsWith("/1.1/logs/viewertrack?platform=android&model="));
    // batch header: version 9, two zero bits, one record; then the record, padded to whole bytes
    String expected = "0100100" + "0000000000000001" + ViewlyticsTracker.encodeRecords(Collections.singletonList(record));
    String bits = bits(posted.get(0).body);
    assertTrue(bits.startsWith(expected));
    assertTrue(bits.length() - expected.length() < 8);
  }

  @Test public void aViewWithoutEventsIsUploadedWhenTheLimitsKeepIt() throws Exception {
    config.mobileUploadCount = 1;
    ViewLimits limits = SdkConfig.getInstance().getLimits();
    limits.minFrameCount = 0;
    try {
      Fyuse fyuse = fyuse("def456");
      ViewTracker.recordView(fyuse, 1080, 1920, "t");
      ViewTracker.endView(fyuse, "t");
      // batch header: version 9, two zero bits, one record
      assertTrue(bits(awaitPosted().get(0).body).startsWith("0100100" + "0000000000000001"));
    } finally {
      limits.minFrameCount = 1;
    }
  }

  @Test public void uploadsGoOverEachStack() {
    byte[] batch = {0x48, 0x00, 0x02, 0x55}; // version 9, one record
    OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new DefaultGzipInterceptor()).build();
    HttpStack[] stacks = {new OkHttpStack(), new ConfigurableOkHttpStack(client), new UrlConnectionStack()};
    for (HttpStack stack : stacks) {
      NetworkClient.setInstance(NetworkClient.createWithStack(stack));
      Calls calls = new Calls();
      new ViewerTrackUploader(batch, calls).run();
      assertEquals("accepted 1;", calls.toString());
      List<ContentServer.Posted> posted = server.posted();
      assertArrayEquals(batch, posted.get(posted.size() - 1).body);
    }
    assertEquals(3, server.posted().size());
  }

  @Test public void aRefusedBatchIsAFailureAndNoServerARetry() {
    Calls calls = new Calls();
    new ViewerTrackUploader(new byte[] {0x40, 0x00, 0x02}, calls).run(); // version 8
    server.stop();
    server = null;
    new ViewerTrackUploader(new byte[] {0x48, 0x00, 0x02}, calls).run();
    assertEquals("rejected;retry;", calls.toString());
  }

  @Test public void theUploadModeOfTheNetworkDecidesWhenToSend() {
    ViewlyticsTracker tracker = ViewlyticsTracker.getInstance();
    Context context = RuntimeEnvironment.getApplication();
    ShadowConnectivityManager network =
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
    network.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    config.wifiUploadMode = 2; // count only
    config.wifiUploadInterval = -1;
    assertFalse(tracker.shouldUpload(4));
    assertTrue(tracker.shouldUpload(5));
    config.wifiUploadMode = 1; // interval only
    assertTrue(tracker.shouldUpload(0));
    config.wifiUploadInterval = 3600;
    assertFalse(tracker.shouldUpload(100));

    // on mobile data its own settings count (count only, never reached); without a network, nothing
    config.mobileUploadMode = 2;
    config.mobileUploadCount = Integer.MAX_VALUE;
    network.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
        ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
    assertFalse(tracker.shouldUpload(100));
    network.setActiveNetworkInfo(null);
    assertFalse(tracker.shouldUpload(100));
  }

  private List<ContentServer.Posted> awaitPosted() throws InterruptedException {
    for (int i = 0; i < 100 && server.posted().isEmpty(); i++) {
      Thread.sleep(50);
    }
    return server.posted();
  }

  private static String bits(byte[] bytes) {
    StringBuilder sb = new StringBuilder();
    for (byte b : bytes) {
      sb.append(String.format("%8s", Integer.toBinaryString(b & 0xff)).replace(' ', '0'));
    }
    return sb.toString();
  }

  private static Fyuse fyuse(String id) {
    FyuseDescriptor descriptor = new FyuseDescriptor();
    descriptor.setId(id);
    descriptor.setMagic(new Magic());
    return new Fyuse(descriptor) {
      @Override public EncodedFrame getEncodedFrame(int index) {
        return null;
      }

      @Override public FrameSource getFrameSource(Object options) {
        return null;
      }

      @Override public int getMaxFrame() {
        return 3;
      }
    };
  }

  /** The listener's calls, in order. */
  private static final class Calls implements SessionListener {
    private final StringBuilder calls = new StringBuilder();

    @Override public void onSuccess() {
      calls.append("success;");
    }

    @Override public void onAccepted(int count) {
      calls.append("accepted ").append(count).append(';');
    }

    @Override public void onFailure() {
      calls.append("failure;");
    }

    @Override public void onRejected() {
      calls.append("rejected;");
    }

    @Override public void onRetry() {
      calls.append("retry;");
    }

    @Override public String toString() {
      return calls.toString();
    }
  }

  @Test public void asyncRequestsHandTheirResponseOrFailureToTheHandler() throws Exception {
    OkHttpStack stack = (OkHttpStack) new OkHttpStack().asStack();
    BlockingQueue<Object> results = new LinkedBlockingQueue<>();
    ResponseHandler<OkHttpResponse> handler = new ResponseHandler<OkHttpResponse>() {
      @Override public void onResponse(OkHttpResponse response) {
        try (OkHttpResponse r = response) {
          results.add(r.getStatusCode() + " " + r.getBody());
        } catch (IOException e) {
          results.add(e);
        }
      }

      @Override public void onFailure(IOException error) {
        results.add(error);
      }
    };
    stack.getAsync("http://127.0.0.1:8642/lists/categories", null, handler);
    assertTrue(((String) results.poll(5, TimeUnit.SECONDS)).startsWith("200 ["));
    stack.postAsync("http://127.0.0.1:8642/1.1/logs/viewertrack", null, "H\u0000\u0002", null, handler); // version 9, one record
    assertTrue(((String) results.poll(5, TimeUnit.SECONDS)).startsWith("200 {\"success\": 1"));

    server.stop();
    server = null;
    stack.getAsync("http://127.0.0.1:8642/lists/categories", null, handler);
    assertTrue(results.poll(5, TimeUnit.SECONDS) instanceof IOException);
  }
}
