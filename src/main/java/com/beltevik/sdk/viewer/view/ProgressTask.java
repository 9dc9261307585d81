/*
 * Runnable that passes its fixed progress value to the view's onProgress hook each time it runs.
 */
package com.beltevik.sdk.viewer.view;

public final class ProgressTask implements Runnable {

  private int progress;
  private FyuseView view;

  public ProgressTask(FyuseView view, int progress) {
    this.view = view;
    this.progress = progress;
  }

  @Override
  public final void run() {
    view.onProgress(progress);
  }

}
