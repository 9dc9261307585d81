package com.beltevik.sdk.viewer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A layout that arranges its children in a way that they respect a required aspect ratio.
 * This aspect ratio is set up as a requirement through a call to
 * {@link #setAspectRatio(double)}.
 * <p>
 * The layout adjusts its own dimensions so that its content matches the required
 * aspect ratio.
 * </p>
 */
public class AspectRatioFrameLayout extends FrameLayout {

  /**
   * The layout's required aspect ratio specified as a double
   */
  private double aspectRatio = -1;
  /**
   * the current content width
   */
  private int viewWidth;
  /**
   * the current content height
   */
  private int viewHeight;
  /**
   * tells if the layout ensures that the aspect ratio is matched
   */
  boolean enforceAspectRatio = true;

  public AspectRatioFrameLayout(Context context) {
    super(context);
  }

  public AspectRatioFrameLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Like resolveSize but without the too-small state bit. The Integer.MAX_VALUE mins have no
   * effect on an int.
   */
  private static int constrainSize(int size, int spec) {
    int specMode = MeasureSpec.getMode(spec);
    int specSize = MeasureSpec.getSize(spec);
    switch (specMode) {
      case MeasureSpec.EXACTLY:
        size = specSize;
        break;
      case MeasureSpec.AT_MOST:
        size = Math.min(Math.min(size, specSize), Integer.MAX_VALUE);
        break;
      case MeasureSpec.UNSPECIFIED:
        size = Math.min(size, Integer.MAX_VALUE);
    }

    return size;
  }

  protected final void updateSize(int width, int height) {
    boolean layoutChanged = false;
    if (viewWidth != width || viewHeight != height) {
      viewWidth = width;
      viewHeight = height;
      layoutChanged = true;
    }

    if (enforceAspectRatio) {
      // Width and height of 0 give NaN or Infinity; a negative ratio makes setAspectRatio throw.
      setAspectRatio((float) width / height);
    } else if (layoutChanged) {
      requestLayout();
    }
  }

  @Override
  protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
    int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
    int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);

    int measuredWidth = 0;
    int measuredHeight = 0;
    boolean widthRestrict = false;
    boolean heightRestrict = false;
    double ratioLocalCopy = 0;

    // The content size is used only when neither dimension equals MATCH_PARENT (-1); otherwise the
    // measured size starts from 0.
    if (viewWidth != ViewGroup.LayoutParams.MATCH_PARENT &&
        viewHeight != ViewGroup.LayoutParams.MATCH_PARENT) {
      measuredWidth = viewWidth;
      measuredHeight = viewHeight;

      // Zero or negative sizes become 1 so the ratio division below never divides by zero.
      if (measuredWidth <= 0) measuredWidth = 1;
      if (measuredHeight <= 0) measuredHeight = 1;

      widthRestrict = widthSpecMode != MeasureSpec.EXACTLY;
      heightRestrict = heightSpecMode != MeasureSpec.EXACTLY;

      if (aspectRatio != -1) {
        // Restrict both dimensions
        if (!widthRestrict && !heightRestrict && enforceAspectRatio) {
          if (aspectRatio > 1) {
            heightRestrict = true;
          } else {
            widthRestrict = true;
          }
        }

        ratioLocalCopy = aspectRatio;
      } else if (widthRestrict || heightRestrict) {
        ratioLocalCopy = (float) measuredWidth / measuredHeight;
      }
    }

    int paddingLeft = getPaddingLeft();
    int paddingRight = getPaddingRight();
    int paddingTop = getPaddingTop();
    int paddingBottom = getPaddingBottom();

    if (!widthRestrict && !heightRestrict) {
      measuredWidth = Math.max(paddingLeft + paddingRight + measuredWidth, getSuggestedMinimumWidth());
      measuredHeight = Math.max(paddingTop + paddingBottom + measuredHeight, getSuggestedMinimumHeight());
      measuredWidth = resolveSizeAndState(measuredWidth, widthMeasureSpec, 0);
      measuredHeight = resolveSizeAndState(measuredHeight, heightMeasureSpec, 0);
    } else {
      measuredWidth += paddingLeft + paddingRight;
      measuredHeight += paddingTop + paddingBottom;

      measuredWidth = constrainSize(measuredWidth, widthMeasureSpec);
      measuredHeight = constrainSize(measuredHeight, heightMeasureSpec);
      // Adjusts only when the inner size is off from the ratio by more than 1e-7; it first tries
      // narrowing the width, then the height. E.g. ratio 2 with a 500 px inner height gives width
      // 1000.
      if (ratioLocalCopy != 0 &&
          Math.abs(((float) (measuredWidth - paddingLeft - paddingRight)) /
              (measuredHeight - paddingTop - paddingBottom) - ratioLocalCopy) > 1e-7) {
        boolean checkRestrictedDimension = false;
        // cut down into the measuredWidth
        if (widthRestrict) {
          // Based on the measuredHeight
          int width2 = paddingLeft + paddingRight +
              (int) ((measuredHeight - paddingTop - paddingBottom) * ratioLocalCopy);
          // If the height is not restricted, the width is re-resolved against its spec.
          if (!heightRestrict) {
            measuredWidth = constrainSize(width2, widthMeasureSpec);
          }

          // The ratio-derived width is used only if it fits; otherwise the height is reduced
          // instead.
          if (width2 <= measuredWidth) {
            measuredWidth = width2;
          } else {
            checkRestrictedDimension = true;
          }
        } else {
          checkRestrictedDimension = true;
        }

        // cut down into the measuredHeight
        if (checkRestrictedDimension && heightRestrict) {
          // Based on the measuredWidth
          int height2 = paddingTop + paddingBottom +
              (int) ((measuredWidth - paddingLeft - paddingRight) / ratioLocalCopy);
          // same as above, but for the measuredHeight
          if (!widthRestrict) {
            measuredHeight = constrainSize(height2, heightMeasureSpec);
          }
          // A derived height larger than the allowed height is not applied, so the ratio may stay
          // unmatched.
          if (height2 <= measuredHeight) {
            measuredHeight = height2;
          }
        }
      }
    }

    // Children are measured against the final size as exact specs.
    super.onMeasure(MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY));
  }

  /**
   * Sets the aspect ratio for this widget. The specified {@code aspectRatio} must not be
   * negative.
   *
   * @param aspectRatio The aspect ratio.
   */
  protected void setAspectRatio(double aspectRatio) {
    if (aspectRatio < 0) {
      throw new IllegalArgumentException();
    }

    Log.d("AFL", "Setting aspect ratio to " + aspectRatio + " (was " + this.aspectRatio + ")");
    // Layout is requested only when the ratio actually changes.
    if (this.aspectRatio != aspectRatio) {
      this.aspectRatio = aspectRatio;
      requestLayout();
    }
  }


}
