package com.beltevik.fyuselwp.support;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.c.a.i;
import android.support.design.internal.SnackbarContentLayout;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.Snackbar;
import android.util.TypedValue;
import android.widget.TextView;

import com.beltevik.fyuselwp.R;

public final class DrawableUtils {


    public static Drawable getTintedDrawable(Context context, int res) {
        return i.a(context.getResources(), res, context.getTheme());
    }

    /**
     * Styles the given {@link AppBarLayout} to get rid of the elevation shadow.
     *
     * @param appBarLayout to style.
     */
    public static void styleAppBar(AppBarLayout appBarLayout) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Clearing the outline provider removes the elevation shadow on API 21 and later.
            // Older versions draw no such outline.
            appBarLayout.setOutlineProvider(null);
        } else {

            // Ensure the layout is drawn on top of its siblings.
            appBarLayout.bringToFront();
        }

        appBarLayout.setFitsSystemWindows(true);
        appBarLayout.setBackgroundColor(Color.TRANSPARENT);
    }

    public static void styleSnackbar(Snackbar snackbar) {
        // The cast assumes the first child is a SnackbarContentLayout, and any other layout throws
        // ClassCastException.
        final TextView textView = (TextView) snackbar.d.findViewById(R.id.snackbar_text);
        final int colorAccent = android.support.v4.a.a_2.c(snackbar.c, R.color.colorAccent);
        final SnackbarContentLayout content = (SnackbarContentLayout) snackbar.d.getChildAt(0);
        content.getActionView().setTextColor(colorAccent);

        // Style message.
        int colorPrimaryText = resolveThemeColor(snackbar.c, android.R.attr.textColorPrimary);
        textView.setTextColor(colorPrimaryText);

        // Style container.
        int windowBackground = resolveThemeColor(snackbar.c, android.R.attr.windowBackground);
        snackbar.d.setBackgroundColor(windowBackground);
    }

    /**
     * Returns false for a null fragment, or for a missing, destroyed or finishing activity, before
     * checking the fragment's own state. Activity.isDestroyed needs API 17.
     */
    public static boolean isActivityAlive(android.support.v4.app.h fragment) {

        if (fragment == null) {
            return false;
        }

        Activity activity = fragment.l();

        boolean isAlive = activity != null && !activity.isDestroyed() && !activity.isFinishing();

        if( !isAlive ){
            return false;
        }

        boolean isAttachedToActivity = !fragment.p && fragment.o();
        if( !isAttachedToActivity ){
            return false;
        }

        return true;
    }

    /**
     * Resolves the color expressed by the theme color attribute.
     *
     * @param context     to resolve theme for.
     * @param colorAttrId attribute to resolve.
     * @return resolved color value.
     */
    private static int resolveThemeColor(Context context, int colorAttrId) {
        // Stays 0, which is fully transparent, when the attribute does not resolve in the theme.
        int color = 0;
        TypedValue typedValue = new TypedValue();
        if (context.getTheme().resolveAttribute(colorAttrId, typedValue, true)) {
            Resources res = context.getResources();
            // From API 23, the theme is passed so theme-dependent colors resolve. Earlier versions
            // only have the theme-less overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                color = res.getColor(typedValue.resourceId, context.getTheme());
            } else {
                color = res.getColor(typedValue.resourceId);
            }
        }

        return color;
    }
}
