/*
 * Binds LiveWallpaperItem.ViewHolder's thumbnail, selector wrapper, checkbox and scrim to views
 * found by id under the item root. Every lookup is required and throws with the field name if the
 * view is missing, and the typed lookups also cast to the expected class.
 */
package com.beltevik.fyuselwp.ui.item;

import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltevik.fyuselwp.R;

public class LiveWallpaperItem$ViewHolder_ViewBinding implements Unbinder {
    public LiveWallpaperItem$ViewHolder_ViewBinding(LiveWallpaperItem.ViewHolder target, View source) {
        target.fyuseView = Utils.findRequiredViewAsType(source, R.id.fyuseView, "field 'fyuseView'", AppCompatImageView.class);
        target.selectorWrapper = Utils.findRequiredView(source, R.id.selectorWrapper, "field 'selectorWrapper'");
        target.selector = Utils.findRequiredViewAsType(source, R.id.selector, "field 'selector'", CheckBox.class);
        target.scrim = Utils.findRequiredView(source, R.id.scrim, "field 'scrim'");
    }

    // Required by Unbinder; item holders are never unbound, so nothing is released.
    @Override
    public void unbind() {
    }
}
