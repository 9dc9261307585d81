package com.beltevik.sdk.viewer.view.gl;

import android.content.Context;
import android.util.AttributeSet;

import com.beltevik.sdk.common.render.GLRenderer;
import com.beltevik.sdk.common.render.RenderDelegate;
import com.beltevik.sdk.common.render.RenderFactory;

/**
 * A factory class that's redirecting the factory / creation calls to a new DirectRenderView.
 */
public final class DirectRenderViewFactory implements RenderFactory
{
    /**
     * Both values are passed unchanged to every view this factory creates.
     */
    private Context context;
    private AttributeSet attributes;

    /**
     * Constructor for this render factory.
     *
     * @param context    container context
     * @param attributes attribute set passed on to the created view
     */
    public DirectRenderViewFactory(Context context, AttributeSet attributes)
    {
        this.context = context;
        this.attributes = attributes;
    }

    /**
     * Each call builds a new view; the delegate must not be null, because the view constructor
     * uses it at once.
     */
    @Override
    public GLRenderer create(RenderDelegate renderer, GLRenderer.SizeChangeListener sizeChangeListener)
    {
        return new DirectRenderView(context, attributes, renderer, sizeChangeListener);
    }
}
