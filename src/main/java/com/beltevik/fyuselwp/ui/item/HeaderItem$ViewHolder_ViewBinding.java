package com.beltevik.fyuselwp.ui.item;

import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltevik.fyuselwp.R;

/**
 * Binds the header text view to headerItem_textView.
 */
public class HeaderItem$ViewHolder_ViewBinding implements Unbinder {
    public HeaderItem$ViewHolder_ViewBinding(HeaderItem.ViewHolder target, View source) {
        target.header = Utils.findRequiredViewAsType(source, R.id.headerItem_textView, "field 'header'", AppCompatTextView.class);
    }

    // Required by Unbinder; item holders are never unbound, so nothing is released.
    @Override
    public void unbind() {
    }
}
