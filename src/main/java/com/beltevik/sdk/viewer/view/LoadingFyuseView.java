/*
 * Adds a thin progress bar and a centred loading spinner on top of the Fyuse view, both created in
 * the initViews hook during construction. The spinner shows until a thumbnail bitmap arrives or
 * the thumbnail is hidden. The bar widens with download progress and is hidden at 100. Clearing
 * with a placeholder hides the bar and shows the spinner again.
 */
package com.beltevik.sdk.viewer.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.beltevik.sdk.common.Log2;

public class LoadingFyuseView extends FyuseView {
  private View colorBarView;
  private ProgressBar spinner;
  /**
   * Static, so every ColorBarView uses the same colour.
   */
  private static int barColor = Color.parseColor("#ff3143");

  static final class ColorBarView extends View {

    public ColorBarView(Context context) {
      super(context);
      setBackgroundColor(barColor);
    }
  }

  public LoadingFyuseView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public LoadingFyuseView(Context context) {
    super(context);
  }

  /**
   * The Fyuse is being shown, so the spinner goes along with the thumbnail.
   */
  @Override
  protected final void hideThumbnail() {
    if (spinner != null) {
      spinner.setVisibility(View.GONE);
    }

    super.hideThumbnail();
  }

  /**
   * Progress of 0 or below is ignored and 100 or more hides the bar. Otherwise the width is the
   * parent width times progress / 100, e.g. 1080 px at 25 gives 270 px.
   */
  @Override
  protected final void onProgress(int progress) {
    if (colorBarView != null && progress > 0) {
      if (progress >= 100) {
        colorBarView.setVisibility(View.GONE);
      } else {
        if (colorBarView.getVisibility() == View.GONE) {
          colorBarView.setVisibility(View.VISIBLE);
        }

        if (colorBarView instanceof ColorBarView) {
          final View v = colorBarView;
          v.getLayoutParams().width = ((View) v.getParent()).getWidth();

          ViewGroup.LayoutParams lp = v.getLayoutParams();
          v.getLayoutParams().width = (int)(((View) v.getParent()).getWidth() * (progress / 100f));
          // Setting the params again makes the new width take effect in layout.
          v.setLayoutParams(lp);
          v.postInvalidate();
        } else if (colorBarView instanceof ProgressBar) {
          ((ProgressBar) colorBarView).setProgress(progress);
        }
      }
    }
  }

  /**
   * Runs during the FyuseView constructor, after the thumbnail is added, so the bar and then the
   * spinner draw above it.
   */
  @Override
  protected final void initViews(Context context) {
    setBackgroundColor(Color.rgb(0, 0, 0));

    final int colorBarViewHeight = 15;
    // Width starts at 0; onProgress sets it. The height is in pixels.
    FrameLayout.LayoutParams params =
        new FrameLayout.LayoutParams(
            0,
            colorBarViewHeight);
    params.gravity = Gravity.CENTER_HORIZONTAL;
    View view = new ColorBarView(context);
    view.setLayoutParams(params);
    colorBarView = view;
    if (colorBarView != null) {
      colorBarView.setVisibility(View.GONE);
      addView(colorBarView);
    }

    spinner = new ProgressBar(context, null, android.R.attr.progressBarStyleLarge);
    if (spinner != null) {
      spinner.setIndeterminate(true);
      spinner.setVisibility(View.VISIBLE);

      FrameLayout.LayoutParams params2 =
          new FrameLayout.LayoutParams(
              ViewGroup.LayoutParams.WRAP_CONTENT,
              ViewGroup.LayoutParams.WRAP_CONTENT);
      params2.gravity = Gravity.CENTER;
      spinner.setLayoutParams(params2);
      addView(spinner);
    }
  }

  /**
   * The base hook hides the thumbnail on null; a bitmap is faded in from alpha 0 over 200 ms and
   * the spinner is hidden.
   */
  @Override
  protected final void onThumbnailReady(Bitmap bitmap) {
    new StringBuilder("remote view ").append(hashCode()).append(" onThumbnailReady with ")
            .append(bitmap);
    Log2.trace();
    super.onThumbnailReady(bitmap);

    if (bitmap != null) {
      if (thumbnailView.getVisibility() != View.VISIBLE) {
        thumbnailView.setVisibility(View.VISIBLE);
      }
      thumbnailView.setImageBitmap(bitmap);
      // FIT_XY stretches the bitmap to fill the view.
      thumbnailView.setScaleType(ImageView.ScaleType.FIT_XY);
      thumbnailView.clearAnimation();
      thumbnailView.setAlpha(0);
      thumbnailView.animate().alpha(1.0f).setDuration(200);

      if (spinner != null) spinner.setVisibility(View.GONE);
    }
  }

  /**
   * After the base reset the bar is hidden and the spinner shown, so it spins until new content
   * arrives.
   */
  @Override
  public final void clearWithPlaceholder(Drawable placeholder) {
    super.clearWithPlaceholder(placeholder);
    if (colorBarView != null) colorBarView.setVisibility(View.GONE);
    if (spinner != null) spinner.setVisibility(View.VISIBLE);
  }
}
