/*
 * Temporary, from the loading issue: stands in for src/main/java/.../viewer/view/FyuseView.java
 * while that file waits on the pom's exclude list for the view issue's classes (its controller,
 * GL view and renderers). It has only the members the loading path calls, with the same
 * signatures, so that FyuseViewTarget, ProgressTask and FyuseRequest.into(FyuseView) compile and
 * run. The view issue deletes this file and the pom's src/pending source root.
 */
package com.beltevik.sdk.viewer.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.beltevik.sdk.viewer.internal.load.model.Fyuse;

public class FyuseView extends AspectRatioFrameLayout {

  protected Fyuse fyuseData;
  protected Fyuse previewData;

  public FyuseView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public FyuseView(Context context) {
    super(context);
  }

  protected void onProgress(int progress) {
  }

  public void clearWithPlaceholder(Drawable placeholder) {
  }

  public void setFyuseData(Fyuse fyuseData) {
    previewData = null;
    this.fyuseData = fyuseData;
  }

  public void setFyusePreviewData(Fyuse previewData) {
    this.previewData = previewData;
  }

  // from the app issue: the app's views turn this off
  public void setRotateWithGravity(boolean rotate) {
  }
}
