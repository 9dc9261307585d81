/*
 * Provides small UI helpers that inflate a vector drawable against the context theme, flatten an
 * AppBarLayout, recolor a Snackbar from theme attributes and check whether a fragment can still
 * use its activity. The helpers share no state, and styleSnackbar relies on resolveThemeColor to
 * read colors from the snackbar context's own theme.
 */
package com.beltevik.fyuselwp.support;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.Snackbar;
import android.support.design.widget.SnackbarContentLayout;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beltevik.fyuselwp.R;

public final class DrawableUtils {


    public static Drawable getTintedDrawable(Context context, int res) {
        // Passing the theme lets theme attribute references inside the vector resolve; no tint is
        // applied here beyond what the resource itself defines.
        return VectorDrawableCompat.create(context.getResources(), res, context.getTheme());
    }

    /**
     * Styles the given {@link AppBarLayout} to get rid of the elevation shadow.
     *
     * @param appBarLayout to style.
     */
    public static void styleAppBar(AppBarLayout appBarLayout) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // With no outline provider the view has no shape to cast its elevation shadow from;
            // this API exists only from Lollipop on.
            appBarLayout.setOutlineProvider(null);
        } else {

            // Ensure the layout is drawn on top of its siblings.
            appBarLayout.bringToFront();
        }

        appBarLayout.setFitsSystemWindows(true);
        appBarLayout.setBackgroundColor(Color.TRANSPARENT);
    }

    public static void styleSnackbar(Snackbar snackbar) {
        final TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        final int colorAccent = android.support.v4.content.ContextCompat.getColor(snackbar.getContext(), R.color.colorAccent);
        // The cast requires the snackbar view's first child to be a SnackbarContentLayout; its
        // action button takes the accent color.
        final SnackbarContentLayout content = (SnackbarContentLayout) ((ViewGroup) snackbar.getView()).getChildAt(0);
        content.getActionView().setTextColor(colorAccent);

        // Style message.
        int colorPrimaryText = resolveThemeColor(snackbar.getContext(), android.R.attr.textColorPrimary);
        textView.setTextColor(colorPrimaryText);

        // Style container.
        int windowBackground = resolveThemeColor(snackbar.getContext(), android.R.attr.windowBackground);
        snackbar.getView().setBackgroundColor(windowBackground);
    }

    public static boolean isActivityAlive(android.support.v4.app.Fragment fragment) {

        if (fragment == null) {
            return false;
        }

        Activity activity = fragment.getActivity();

        // A finishing activity counts as not alive because it is about to be destroyed;
        // isDestroyed needs API 17.
        boolean isAlive = activity != null && !activity.isDestroyed() && !activity.isFinishing();

        if( !isAlive ){
            return false;
        }

        // The activity can be alive while this fragment is being removed or was never added, so
        // both are checked.
        boolean isAttachedToActivity = !fragment.isRemoving() && fragment.isAdded();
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
        int color = 0;
        TypedValue typedValue = new TypedValue();
        if (context.getTheme().resolveAttribute(colorAttrId, typedValue, true)) {
            Resources res = context.getResources();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                color = res.getColor(typedValue.resourceId, context.getTheme());
            } else {
                color = res.getColor(typedValue.resourceId);
            }
        }

        return color;
    }
}
