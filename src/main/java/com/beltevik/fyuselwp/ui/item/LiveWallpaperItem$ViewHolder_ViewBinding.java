package com.beltevik.fyuselwp.ui.item;

import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;

import com.beltevik.fyuselwp.R;

/**
 * Binds each LiveWallpaperItem holder field to its view in item_fyuse by id.
 */
public class LiveWallpaperItem$ViewHolder_ViewBinding implements Unbinder {
    public LiveWallpaperItem$ViewHolder_ViewBinding(LiveWallpaperItem.ViewHolder target, View source) {
        target.fyuseView = butterknife.a.a_2.a(source, R.id.fyuseView, "field 'fyuseView'", AppCompatImageView.class);
        target.selectorWrapper = butterknife.a.a_2.a(source, R.id.selectorWrapper, "field 'selectorWrapper'");
        target.selector = butterknife.a.a_2.a(source, R.id.selector, "field 'selector'", CheckBox.class);
        target.scrim = butterknife.a.a_2.a(source, R.id.scrim, "field 'scrim'");
    }
}
