/*
 * Shows a Fyuse through a view controller whose rendering view sits under a thumbnail ImageView.
 * setFyusePreviewData shows a blurred preview and, until that data is ready, listens for its
 * change; setFyuseData then sizes the layout, picks a tweening mode and hands a PlaybackState to
 * the controller. When the controller reports ready, showFyuse reveals its view and fades the
 * thumbnail out. Attach, detach, focus, scroll and global-layout events recompute visibility,
 * which both records or ends the tracked view and resumes or pauses the controller. Subclasses
 * hook initViews, onThumbnailReady and onProgress.
 */
package com.beltevik.sdk.viewer.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.beltevik.sdk.common.Log2;
import com.beltevik.sdk.common.Magic;
import com.beltevik.sdk.common.render.GLRenderer;
import com.beltevik.sdk.common.render.ScaleMode;
import com.beltevik.sdk.viewer.EventLoop;
import com.beltevik.sdk.viewer.analytics.ViewTracker;
import com.beltevik.sdk.viewer.internal.load.model.Fyuse;
import com.beltevik.sdk.viewer.internal.LatencyTracker;
import com.beltevik.sdk.viewer.view.gl.DirectRenderViewFactory;
import com.beltevik.sdk.viewer.view.motion.PlaybackState;
import com.beltevik.sdk.viewer.view.tweening.NoTweeningMode;
import com.beltevik.sdk.viewer.view.tweening.TransformTweeningMode;
import com.beltevik.sdk.viewer.view.tweening.TweeningMode;

/**
 * FyuseView is the main class to display a {@link Fyuse}.
 * <p/>
 * A {@link Fyuse} can be added to the view by calling
 * {@link FyuseView#setFyuseData(Fyuse)} method.<br/>
 * Methods {@link FyuseView#setFyusePreviewData(Fyuse)} and
 * {@link FyuseView#clearWithPlaceholder(Drawable)} can be used to add placeholder content
 * (thumbnail or drawable).
 * <p/>
 * {@link LoadingFyuseView} extends this class with a progress bar and a loading spinner.
 *
 * @class FyuseView
 * @brief Main class to view a Fyuse asset
 */
public class FyuseView<RENDERCLASS extends GLRenderer> extends
    AspectRatioFrameLayout {

  /**
   * Data currently handed to the controller; setFyuseData compares it by identity to skip
   * rebuilding for the same object.
   */
  protected Fyuse fyuseData;
  /**
   * Preview that is not ready yet and carries previewListener; setFyuseData removes the listener
   * and nulls this field.
   */
  protected Fyuse previewData;
  protected ImageView thumbnailView;
  public ViewController<RENDERCLASS> controller;

  private ViewTreeObserver.OnScrollChangedListener scrollListener;
  private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
  /**
   * Chooses, in setContentSize, whether orientation comes from the content's portrait flag or from
   * the display rotation.
   */
  private boolean rotateWithGravity = true;
  /**
   * Passed unchanged to controller.setData each time new data is set.
   */
  private float initialPerspective = -1;
  private boolean allowTweening = true;
  /**
   * Last resume or pause state applied by setViewControllerVisibility. It starts as GONE, which
   * neither VISIBLE nor INVISIBLE equals, so the first request always reaches the controller
   * check.
   */
  public int controllerVisibility = View.GONE;

  /**
   * The post runs showFyuse later from this view's message queue, on the UI thread that owns the
   * views it changes.
   */
  private ViewController.ReadyCallback controllerListener = new ViewController.ReadyCallback() {
    @Override
    public final void onReady() {
      post(new Runnable() {
        @Override
        public final void run() {
          showFyuse();
        }
      });
    }
  };

  private Fyuse.Listener previewListener = new Fyuse.Listener() {
    @Override
    public final void onDataChanged() {
      // Skips a preview that has already become the shown data or has been dropped.
      if (previewData != fyuseData && previewData != null) {
        // Posted because the data change can arrive off the UI thread; previewData is read again
        // when the runnable runs, and a preview promoted or dropped by then is not set again.
        post(new Runnable() {
          @Override
          public final void run() {
            if (previewData != null) setFyuseData(previewData);
          }
        });
      }
    }
  };

  public FyuseView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  public FyuseView(Context context) {
    super(context);
    init(context, null);
  }

  /**
   * Listeners are registered before the controller exists; this is harmless because
   * setFyuseVisible does nothing while fyuseData is null.
   */
  private void init(Context context, AttributeSet attrs) {
    registerListeners();

    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    // Starts with no tweening; setFyuseData installs the real mode once data arrives.
    controller = new ViewController<>(context, new DirectRenderViewFactory(context, attrs),
        new NoTweeningMode(), controllerListener);
    // Set initial rotation control mode according to this view's property.
    controller.setRotateWithGravity(rotateWithGravity);
    // getDisplay is null until the view is attached, so onAttachedToWindow sets the rotation
    // again.
    if (getDisplay() != null) {
      controller.setDisplayRotation(getDisplay().getRotation());
    }

    View controllerView = controller.getView();
    if (controllerView != null) {
      controllerView.setClickable(true);
      controllerView.setLayoutParams(params);
      // The controller view stays hidden until the ready callback runs showFyuse, so the
      // thumbnail shows meanwhile.
      controllerView.setVisibility(View.GONE);
    }

    thumbnailView = new ImageView(context);
    thumbnailView.setLayoutParams(params);
    thumbnailView.setFocusable(false);

    // FrameLayout draws later children on top, so the thumbnail covers the controller view, and
    // views added by initViews cover both.
    addView(controllerView);
    addView(thumbnailView);

    // When the event loop reports mode 1, tweening is turned off for every later setFyuseData
    // call.
    if (EventLoop.getInstance().getMode() == 1) {
      allowTweening = false;
    }

    // Runs inside this constructor, before a subclass's field initializers; a subclass field with
    // an initializer would overwrite what initViews stored in it.
    initViews(context);
  }

  /**
   * updateSize stores the size and, while the aspect ratio is enforced, sets width / height as the
   * ratio, e.g. 1920 x 1080 gives about 1.78.
   */
  protected void applyContentSize(int width, int height) {
    super.updateSize(width, height);
  }

  protected void initViews(Context context) {
    // hook
  }

  /**
   * Fades the thumbnail to alpha 0 over 200 ms and only then sets it GONE; clearAnimation first
   * cancels any fade still running.
   */
  protected void hideThumbnail() {
    if (thumbnailView.getVisibility() == View.VISIBLE) {
      thumbnailView.clearAnimation();
      FyuseView view = this;
      thumbnailView
          .animate()
          .alpha(0f)
          .setDuration(200)
          .withEndAction(new Runnable() {
            @Override
            public final void run() {
              view.thumbnailView.setVisibility(View.GONE);
            }
          });
    }
  }

  /**
   * The base hook only hides the thumbnail when no bitmap came; subclasses display it.
   */
  protected void onThumbnailReady(Bitmap bitmap) {
    // hook
    if (bitmap == null) {
      thumbnailView.setVisibility(View.GONE);
    }
  }

  protected void onProgress(int progress) {
    // hook
  }

  /**
   * The controller is released in every case; the thumbnail and visibility are reset only when a
   * placeholder is given.
   */
  public void clearWithPlaceholder(Drawable placeholder) {
    new StringBuilder("Clearing FyuseView with placeholder ").append(placeholder);
    Log2.trace();
    controller.release();
    if (placeholder != null) {
      controller.onPause();
      setFyuseVisible(false);
      // Marked INVISIBLE so that a later VISIBLE request resumes the controller again.
      controllerVisibility = View.INVISIBLE;
      thumbnailView.clearAnimation();
      // hideThumbnail leaves alpha at 0, so it is restored here or the placeholder would not show.
      thumbnailView.setAlpha(1f);
      thumbnailView.setVisibility(View.VISIBLE);
      thumbnailView.setImageBitmap(null);
      thumbnailView.setImageDrawable(placeholder);
      // Stays hidden until the ready callback runs showFyuse.
      controller.getView().setVisibility(View.GONE);
    }
  }

  /**
   * Called when this view visibility has changed for a Fyuse metrics purpose.
   */
  public final void setFyuseVisible(boolean visible) {
    // Does nothing without data; the controller's hash in hex ties the start and end records to
    // this view's controller.
    if (fyuseData != null) {
      if (visible)
        ViewTracker.recordView(fyuseData, getWidth(), getHeight(),
                               Integer.toHexString(controller.hashCode()));
      else
        ViewTracker.endView(fyuseData, Integer.toHexString(controller.hashCode()));
    }
  }

  /**
   * Reached through controllerListener's post once the controller is ready.
   */
  protected final void showFyuse() {
    new StringBuilder("showFyuse() on FyuseView ").append(hashCode());
    Log2.trace();
    View controllerView = controller.getView();
    if (controllerView.getVisibility() != View.VISIBLE) controllerView.setVisibility(View.VISIBLE);

    hideThumbnail();
    // Resumes the controller only if the view is actually on screen, otherwise pauses it.
    setViewControllerVisibility(computeVisibility());
  }

  // Hooks the listeners

  public final void registerListeners() {
    // Each listener is created only when none exists, so repeated calls never register twice;
    // unregisterListeners clears them so they can be added again. The preview listener is removed
    // before it is added, for the same reason.
    if (scrollListener == null) {
      // Captured so the listener can refer to this view.
      FyuseView view = this;
      scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public final void onScrollChanged() {
          // A view counts as seen only when it is shown, visible, attached through its parent and
          // has part of itself on screen; every other case ends the view record.
          if (view.isShown() && view.getVisibility() == View.VISIBLE && view.getParent() != null
              && ((ViewGroup) view.getParent()).isAttachedToWindow()) {
            Rect localRect = new Rect();
            ((ViewGroup) view.getParent()).getHitRect(localRect);
            if (view.getLocalVisibleRect(localRect)) {
              view.setFyuseVisible(true);
              return;
            }
          }

          view.setFyuseVisible(false);
        }
      };
      getViewTreeObserver().addOnScrollChangedListener(scrollListener);
    }

    if (layoutListener == null) {
      FyuseView view = this;
      // Same visibility test as the scroll listener, run after each global layout pass.
      layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public final void onGlobalLayout() {
          if (view.isShown() && view.getVisibility() == View.VISIBLE && view.getParent() != null
              && ((ViewGroup) view.getParent()).isAttachedToWindow()) {
            Rect localRect = new Rect();
            ((ViewGroup) view.getParent()).getHitRect(localRect);
            if (view.getLocalVisibleRect(localRect)) {
              view.setFyuseVisible(true);
              return;
            }
          }

          view.setFyuseVisible(false);
        }
      };
      getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    // Remove then add, so the preview holds this listener once only.
    if (previewData != null) {
      previewData.removeListener(previewListener);
      previewData.addListener(previewListener);
    }
  }

  /**
   * Called on detach; nulling the fields lets registerListeners add fresh listeners on the next
   * attach.
   */
  public final void unregisterListeners() {
    if (scrollListener != null) {
      getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
      scrollListener = null;
    }

    if (layoutListener != null) {
      getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
      layoutListener = null;
    }

    if (previewData != null) {
      previewData.removeListener(previewListener);
    }
  }

  // Dealing with view size and content

  public final int computeVisibility() {
    int viewControllerVisibility = View.INVISIBLE;
    if (isShown() && getVisibility() == View.VISIBLE && getParent() != null
        && ((ViewGroup) getParent()).isAttachedToWindow()) {
      setFyuseVisible(true);
      viewControllerVisibility = View.VISIBLE;
    } else {
      setFyuseVisible(false);
    }
    return viewControllerVisibility;
  }

  /**
   * Returns the current perspective of the view
   *
   * @return the current perspective
   */
  public float getCurrentPerspective() {
    return controller.getPerspective();
  }

  /**
   * Returns the renderer for this view.
   *
   * @return the renderer for this view.
   */
  @SuppressWarnings("unchecked")
  public RENDERCLASS getRenderer() {
    // A ClassCastException from the controller gives null. The cast to RENDERCLASS is unchecked
    // under erasure, so a renderer of another type surfaces only where the caller uses it.
    GLRenderer result = null;
    try {
      result = controller.getRenderer();
    } catch (ClassCastException e) {
      // Ignore
    }
    return (RENDERCLASS) result;
  }

  /**
   * Returns the view for this view controller
   */
  public GLViewBase getView() {
    return (GLViewBase) controller.getView();
  }

  /**
   * Content size is applied again because the display rotation, which setContentSize may read, can
   * differ after re-attaching.
   */
  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    if (fyuseData != null) {
      setContentSize(fyuseData.getMagic());
    }

    new StringBuilder("onAttachedToWindow(): ").append(hashCode());
    Log2.trace();

    // Adds back the listeners that onDetachedFromWindow removed.
    registerListeners();

    if (controller != null) {
      if (getDisplay() != null) {
        controller.setDisplayRotation(getDisplay().getRotation());
      }

      setViewControllerVisibility(computeVisibility());
    } else {
      Log2.warn("FyuseView", "No view controller set in visible FyuseView instance.");
    }
  }

  /**
   * Ends the view record and pauses the controller; INVISIBLE makes the next attach resume it.
   */
  @Override
  protected void onDetachedFromWindow() {
    new StringBuilder("onDetachedFromWindow(): ").append(hashCode());
    Log2.trace();
    super.onDetachedFromWindow();

    setFyuseVisible(false);
    if (controller != null) controller.onPause();
    controllerVisibility = View.INVISIBLE;

    unregisterListeners();
  }

  /**
   * Gaining or losing window focus can change isShown, so the controller state is recomputed.
   */
  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    setViewControllerVisibility(computeVisibility());
  }

  /**
   * Read only by setFyuseData, so it affects data set afterwards.
   */
  public void setAllowTweening(boolean allowTweening) {
    this.allowTweening = allowTweening;
  }

  public void setAutoFitting(ScaleMode mode) {
    if (controller != null) {
      controller.setScaleMode(mode);
    }
  }

  /**
   * Without gravity rotation, rotation 90 or 270 keeps width and height; otherwise they swap.
   * Example: 1920 x 1080 content at rotation 0 gives applyContentSize(1080, 1920), a ratio of
   * 0.5625.
   */
  protected void setContentSize(Magic magic) {
    int fyuseWidth = magic.getWidth();
    int fyuseHeight = magic.getHeight();
    if (rotateWithGravity) {
      if (magic.isPortrait()) {
        // content is 90 degree from usual.. so flip the aspect ratio
        applyContentSize(fyuseHeight, fyuseWidth);
      } else {
        applyContentSize(fyuseWidth, fyuseHeight);
      }
    } else {
      boolean horizontal = false;

      if (getDisplay() != null && (getDisplay().getRotation() == Surface.ROTATION_90 ||
          getDisplay().getRotation() == Surface.ROTATION_270)) {
        horizontal = true;
      }

      if (horizontal) {
        applyContentSize(fyuseWidth, fyuseHeight);
      } else {
        applyContentSize(fyuseHeight, fyuseWidth);
      }
    }
  }

  /**
   * Sets whether the layout enforces the aspect ratio of the Fyuse contents.
   */
  public void setEnforceAspectRatio(boolean shouldEnforce) {
    // Only later updateSize calls read this; no layout is requested here.
    enforceAspectRatio = shouldEnforce;
  }

  /**
   * Sets the data to display in this view
   */
  public void setFyuseData(Fyuse fyuseData) {
    new StringBuilder("setFyuseData in view ").append(hashCode());
    Log2.trace();
    if (fyuseData != null) {
      new StringBuilder("Data id is ").append(fyuseData.id);
      Log2.trace();
    }

    LatencyTracker.flush();

    // Any pending preview is either being promoted or replaced, so its listener goes.
    if (previewData != null) {
      previewData.removeListener(previewListener);
      previewData = null;
    }

    // Don't recreate tweening mode with the same fyuse data.
    if (fyuseData != this.fyuseData || controller.getData() == null) {
      // Ends the record for the previous data before it is replaced.
      setFyuseVisible(false);

      this.fyuseData = fyuseData;
      registerListeners();
      // Null data is stored and the method returns, leaving the controller with whatever it had.
      if (fyuseData == null || fyuseData.getMagic() == null) {
        Log.w("FyuseView", "Unexpected call. Trying to set null FyuseData");
        return;
      }

      Magic magic = fyuseData.getMagic();

      setContentSize(magic);

      PlaybackState metadata = new PlaybackState(fyuseData);
      metadata.interactive = true;
      // Trace: with skipTweeningSetup false this starts true and is cleared only when a flow or
      // renderable mode is set, else NoTweeningMode is installed below. With skipTweeningSetup
      // true it starts false, the block is skipped and the controller keeps its current mode.
      boolean noTweening = !fyuseData.skipTweeningSetup;
      if (allowTweening && !fyuseData.skipTweeningSetup) {
        ClassLoader loader = FyuseView.class.getClassLoader();
        boolean hasFlow = metadata.fyuse.hasFlow() && metadata.interactive;
        if (hasFlow) {
          new StringBuilder("Fyuse ").append(fyuseData.id).append(" has flow");
          Log2.trace();
        }
        if (hasFlow) {
          // The class is loaded by name; if it cannot be loaded the error is logged and noTweening
          // stays true, so NoTweeningMode is used.
          try {
            Class<?> clazz = loader
                .loadClass("com.beltevik.sdk.viewer.ext.ibras.view.tweening.IBRASTweeningMode");
            TweeningMode tweeningMode = (TweeningMode) clazz.newInstance();
            if (null != tweeningMode) {
              noTweening = false;
              controller.setTweeningMode(tweeningMode);
              controller.setInterstitialOverlayMax(0.0175F);
            }
          } catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
            Log2.error("FyuseView", "Cannot set IBRAS tweening mode for Fyuse " + fyuseData.id, e);
          }
        } else if (metadata.isRenderable()) {
          TransformTweeningMode tmode = new TransformTweeningMode();
          noTweening = false;
          controller.setTweeningMode(tmode);
          controller.resetTweening();
          controller.setInterstitialOverlayMax(0.035F);
          controller.prepareTweening();
        }
      }

      if (noTweening) {
        controller.setTweeningMode(new NoTweeningMode());
        controller.resetTweening();
        controller.setInterstitialOverlayMax(0.035F);
      }

      LatencyTracker.setFyuse(fyuseData.id, magic.getWidth(), magic.getHeight());

      // Called last, after the tweening mode and overlay maximum are in place.
      controller.setData(metadata, initialPerspective);
    }
  }

  /**
   * Provides preview data whose blurred image is shown until the Fyuse itself can be
   * displayed.
   *
   * @param previewData the preview data
   */
  public void setFyusePreviewData(Fyuse previewData) {
    new StringBuilder("setFyusePreviewData in view ").append(hashCode());
    Log2.trace();
    if (previewData != null) {
      if (this.previewData != null) {
        this.previewData.removeListener(previewListener);
      }

      this.previewData = previewData;
      Magic magic = previewData.getMagic();
      if (magic != null) {
        setContentSize(magic);

        // Ready data is promoted at once; otherwise the blurred preview image is shown until the
        // listener promotes it.
        if (previewData.isReady()) {
          setFyuseData(previewData);
        } else {
          previewData.addListener(previewListener);
          onThumbnailReady(previewData.getPreview().getBlurImage());
        }
      }
    }
  }

  /**
   * Set initial perspective for this view.
   *
   * @param perspective the perspective used when the Fyuse is loaded
   */
  public void setInitialPerspective(float perspective) {
    initialPerspective = perspective;
  }

  /**
   * The content size is recomputed because setContentSize depends on this flag.
   */
  public void setRotateWithGravity(boolean rotate) {
    rotateWithGravity = rotate;
    if (controller != null) controller.setRotateWithGravity(rotate);

    if (fyuseData != null && fyuseData.getMagic() != null) {
      setContentSize(fyuseData.getMagic());
    }
  }

  /**
   * controllerVisibility changes only when resume or pause actually runs; a controller that is
   * already running keeps the old recorded value.
   */
  public void setViewControllerVisibility(int visibility) {
    if (controller != null) {
      if (visibility != controllerVisibility) {
        if (visibility == View.VISIBLE) {
          if (!controller.isRunning()) {
            controller.onResume();
            controllerVisibility = View.VISIBLE;
          }
        } else {
          if (controller.isRunning()) {
            controller.onPause();
            controllerVisibility = View.INVISIBLE;
          }
        }
      }
    }
  }

  /**
   * INVISIBLE and GONE both tell the controller it is not visible.
   */
  @Override
  public void setVisibility(int visibility) {
    if (visibility == View.VISIBLE) {
      controller.setVisible(true);
    } else {
      controller.setVisible(false);
    }
    super.setVisibility(visibility);
  }
}
