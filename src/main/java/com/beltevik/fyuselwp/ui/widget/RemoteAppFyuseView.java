package com.beltevik.fyuselwp.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.beltevik.sdk.viewer.view.LoadingFyuseView;

/**
 * The app's fyuse view. The previews (intro, settings) take the touches themselves, so the fyuse
 * follows only the tilt there; the fullscreen view lets them through to the fyuse.
 */
public class RemoteAppFyuseView extends LoadingFyuseView {
  /**
   * False until set, so by default the children get their touches.
   */
  private boolean interceptTouchEvent;

  public RemoteAppFyuseView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setInterceptTouchEvent(boolean interceptTouchEvent) {
    this.interceptTouchEvent = interceptTouchEvent;
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent event) {
    // True takes every touch from the child views for this view; false leaves them to the
    // children.
    return interceptTouchEvent;
  }
}
