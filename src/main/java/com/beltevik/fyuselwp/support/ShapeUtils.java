/*
 * Builds rectangle drawables filled with a single-color linear gradient whose alpha rises along a
 * cubic curve from 0 to the color's own alpha. Results are cached in a small LRU cache keyed by
 * color, step count and gravity. The shader is recreated for each size the drawable is given.
 */
package com.beltevik.fyuselwp.support;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.util.LruCache;
import android.view.Gravity;

public final class ShapeUtils {

    /**
     * Holds at most 10 drawables; callers asking for the same key get copies of one instance.
     */
    private static final LruCache<String, Drawable> cache = new LruCache<>(10);

    /**
     * Creates a gradient drawable with the give color.
     *
     * @param color color value.
     * @param steps gradient steps.
     * @param align gravity to gradient alignment.
     * @return the newly created gradient.
     */
    public static Drawable getGradient(final int color,
                                       int steps,
                                       int align) {

        // For example, opaque black with 8 steps and Gravity.BOTTOM gives the key "-16777216 8
        // 80".
        String key = color + " " + steps + " " + align;

        Drawable cacheResult = cache.get(key);

        if (cacheResult != null) {
            // Each view gets its own drawable, as a view sets its bounds and callback on it.
            return cacheResult.getConstantState().newDrawable().mutate();
        }

        // This runs after the key is built, so steps 0, 1 and 2 make the same gradient under
        // different keys; at least two steps keep the division by steps - 1 away from zero.
        steps = Math.max(steps, 2);

        PaintDrawable drawable = new PaintDrawable();
        drawable.setShape(new RectShape());

        final int[] colors = new int[steps];
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        int alpha = Color.alpha(color);

        for (int n = 0; n < steps; n++) {
            // factor runs from 0 to 1 and is cubed, so the color stays faint most of the way; with
            // 3 steps and alpha 255 the alphas are 0, 31 and 255.
            float factor = n * 1F / (steps - 1);
            factor = (float) Math.pow(factor, 3);
            factor = Math.max(0, Math.min(1, factor));
            colors[n] = Color.argb((int) (alpha * factor), red, green, blue);
        }

        int horizontal = align & Gravity.HORIZONTAL_GRAVITY_MASK;
        final int vertical = align & Gravity.VERTICAL_GRAVITY_MASK;

        final float startX;
        final float endX;
        final float startY;
        final float endY;

        // The first, transparent stop lies at the start point, so LEFT starts at the right edge
        // and leaves the solid color on the left. Any other horizontal gravity keeps the gradient
        // flat along x, and TOP and BOTTOM work the same way on y.
        switch (horizontal) {
            case Gravity.LEFT:
                startX = 1;
                endX = 0;
                break;
            case Gravity.RIGHT:
                startX = 0;
                endX = 1;
                break;
            default:
                startX = endX = 0;
        }

        switch (vertical) {
            case Gravity.TOP:
                startY = 1;
                endY = 0;
                break;
            case Gravity.BOTTOM:
                startY = 0;
                endY = 1;
                break;
            default:
                startY = 0;
                endY = 0;
        }

        // resize receives the drawable's current size, so the fractional start and end points
        // scale to any bounds.
        drawable.setShaderFactory(new ShapeDrawable.ShaderFactory() {
            @Override
            public Shader resize(int width, int height) {
                return new LinearGradient(width * startX, height * startY,
                        width * endX, height * endY,
                        colors, null, Shader.TileMode.CLAMP);
            }
        });

        // The instance cached here is also the one returned to this first caller.
        cache.put(key, drawable);

        return drawable;
    }
}
