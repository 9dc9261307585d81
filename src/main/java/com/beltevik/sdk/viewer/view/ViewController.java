/*
 * Resumes a renderer-backed Fyuse display: onResume runs the parent resume only when the
 * controller is not already running, then restarts motion input and gestures for whichever of the
 * two flags is set. Gestures are attached to the renderer's view, and the method is synchronized
 * so concurrent resumes cannot both pass the running check.
 */
package com.beltevik.sdk.viewer.view;

import android.content.Context;
import android.view.View;
import com.beltevik.sdk.common.Log2;
import com.beltevik.sdk.common.render.GLRenderer;
import com.beltevik.sdk.common.render.RenderFactory;
import com.beltevik.sdk.viewer.view.tweening.TweeningMode;

/**
 * View controller of a {@link FyuseView} that handles Fyuse rendering and displays the Fyuse.
 */
final public class ViewController<RENDERCLASS extends GLRenderer> extends FyuseDisplayControl<RENDERCLASS>
{

    public ViewController(Context context, RenderFactory<RENDERCLASS> renderFactory, TweeningMode mode, ReadyCallback readyCallback)
    {
        super(context, renderFactory, mode, readyCallback);
    }

    @Override
    public synchronized void onResume()
    {
        new StringBuilder("VC ").append(hashCode()).append(" onResume()");
        Log2.debug();
        // This guard keeps a second resume from starting motion input and gestures twice.
        if(!isRunning()) {
            super.onResume();
            // re-start sensor
            if(motionEnabled) {
                startMotion();
            }

            // re-start gestures
            if(gesturesEnabled) {
                // getView() is null when no renderer exists, so gestures then start against a null
                // view.
                startGestures(getView());
            }

        } else {
            new StringBuilder("VC ").append(hashCode()).append(" was already running");
            Log2.debug();
        }
    }



    public View getView() {
        // Returns null until a renderer is set rather than failing.
        return renderer!=null?renderer.getView():null;
    }

}
