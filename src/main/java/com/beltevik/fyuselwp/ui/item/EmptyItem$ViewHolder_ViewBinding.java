/*
 * Binds EmptyItem.ViewHolder's message text and button to views found by id in the item layout.
 * Both are required, so a layout missing either one makes the lookup throw, naming the field.
 */
package com.beltevik.fyuselwp.ui.item;

import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltevik.fyuselwp.R;

public class EmptyItem$ViewHolder_ViewBinding implements Unbinder {
    public EmptyItem$ViewHolder_ViewBinding(EmptyItem.ViewHolder target, View source) {
        target.msg = Utils.findRequiredViewAsType(source, R.id.emptyItem_msg, "field 'msg'", AppCompatTextView.class);
        target.btn = Utils.findRequiredViewAsType(source, R.id.emptyItem_btnMsg, "field 'btn'", AppCompatButton.class);
    }

    // Required by Unbinder; item holders are never unbound, so nothing is released.
    @Override
    public void unbind() {
    }
}
