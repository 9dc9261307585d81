package com.beltevik.sdk.viewer.ext.render.delegate;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.beltevik.sdk.viewer.ext.render.WallpaperController;
import com.beltevik.sdk.viewer.internal.load.model.Fyuse;
import com.beltevik.sdk.viewer.internal.request.Request;
import com.beltevik.sdk.viewer.texture.TextureLoader;
import com.beltevik.sdk.viewer.view.motion.PlaybackState;

/**
 * Render callback for wallpaper playback.
 */
public final class ViewRenderCallback implements TextureLoader {


    /**
     * View to be controlled
     */
    private WallpaperController view;
    private Request listener;
    /**
     * Set after the first frame is shown; a later fyuse given to this target is not shown.
     */
    private boolean loaded = false;

    /**
     * Creates a callback controlling the given view.
     */
    public ViewRenderCallback(WallpaperController view) {
        this.view = view;
    }


    private void showFrame(Fyuse fyuse) {

        PlaybackState playbackState = new PlaybackState(fyuse);
        // Always starts playback at position 0 for the given model.
        view.setData(playbackState, 0);

        loaded = true;
    }


    @Override
    public void onCreate() {

    }


    @Override
    public void onStart() {
        if (view != null) {
            view.onResume();
        }
    }

    @Override
    public void onStop() {
        if (view != null) {
            view.onPause();
        }
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onRecycle() {


    }

    @Override
    public void setListener(Request listener) {
        this.listener = listener;
    }

    @Override
    public Request getListener() {
        return listener;
    }

    @Override
    public void onProgress(int progress) {

    }


    @Override
    public void onEntryReady(Object model) {
        // Assumes the model is a Fyuse; any other type throws ClassCastException.
        showFrame((Fyuse) model);
    }

    @Override
    public void onLoaded(Object model) {
        final Fyuse fyuse = (Fyuse) model;
        // Only show the first frame if none has been shown yet
        if (!loaded) {
            showFrame(fyuse);
        }
        // A fyuse given before its frames are in is shown again, on the main thread, once they
        // are, unless the view has moved on to another fyuse by then.
        if (!fyuse.isReady()) {
            fyuse.addListener(new Fyuse.Listener() {
                @Override
                public void onDataChanged() {
                    fyuse.removeListener(this);
                    new Handler(Looper.getMainLooper()).post(() -> {
                        if (view.getData() != null && view.getData().fyuse == fyuse) {
                            showFrame(fyuse);
                        }
                    });
                }
            });
        }
    }


    @Override
    public void onDrawableReady(Drawable drawable) {
    }

    @Override
    public Object getView() {
        return view;
    }
}
