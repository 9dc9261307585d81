package com.beltevik.sdk.viewer.internal.request.target;

import android.graphics.drawable.Drawable;

import com.beltevik.sdk.viewer.internal.load.model.Fyuse;
import com.beltevik.sdk.viewer.internal.request.Request;
import com.beltevik.sdk.viewer.texture.TextureLoader;
import com.beltevik.sdk.viewer.view.FyuseView;
import com.beltevik.sdk.viewer.view.ProgressTask;

/**
 * Shows a loaded fyuse in a {@link FyuseView}: a fyuse whose frames are still loading goes in as
 * preview data, which the view shows in full once its frames are in.
 */
public final class FyuseViewTarget implements TextureLoader<Fyuse> {

  private final FyuseView view;
  /**
   * Kept so that a new load into this view can find and clear the old request.
   */
  private Request request;

  public FyuseViewTarget(FyuseView view) {
    this.view = view;
  }

  @Override
  public Request getRequest() {
    return request;
  }

  @Override
  public void setRequest(Request request) {
    this.request = request;
  }

  @Override
  public void onLoadStarted(Drawable placeholder) {
    view.clearWithPlaceholder(placeholder);
  }

  @Override
  public void onProgress(int progress) {
    // Posted, so the view changes on its own thread in a later pass, not inside the caller.
    view.post(new ProgressTask(view, progress));
  }

  @Override
  public void onResourceReady(Fyuse fyuse) {
    // A fyuse that comes before its frames goes in as preview; SingleRequest does not deliver it
    // again once it is ready.
    if (fyuse.isReady()) {
      view.setFyuseData(fyuse);
    } else {
      view.setFyusePreviewData(fyuse);
    }
  }

  @Override
  public void onLoadCleared() {
    // Cleared with no placeholder, unlike onLoadStarted.
    view.clearWithPlaceholder(null);
  }

  @Override
  public void onStart() {
  }

  @Override
  public void onStop() {
  }

  @Override
  public void onDestroy() {
  }
}
