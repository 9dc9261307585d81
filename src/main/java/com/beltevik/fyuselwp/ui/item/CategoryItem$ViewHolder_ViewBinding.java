/*
 * Binds CategoryItem.ViewHolder's fields to views found by id under the item's root view. Each
 * lookup is required: ButterKnife's Utils throws when a view is missing and names the field in the
 * message, and the AsType lookups also cast to the expected class. ButterKnife.bind in the
 * holder's constructor creates this binding, so every field is set before the scrims are styled.
 */
package com.beltevik.fyuselwp.ui.item;

import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltevik.fyuselwp.R;

public class CategoryItem$ViewHolder_ViewBinding implements Unbinder {
    public CategoryItem$ViewHolder_ViewBinding(CategoryItem.ViewHolder target, View source) {
        target.fyuseView = Utils.findRequiredViewAsType(source, R.id.fyuseView, "field 'fyuseView'", AppCompatImageView.class);
        target.selectorWrapper = Utils.findRequiredView(source, R.id.selectorWrapper, "field 'selectorWrapper'");
        target.selector = Utils.findRequiredViewAsType(source, R.id.selector, "field 'selector'", CheckBox.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.topScrim = Utils.findRequiredView(source, R.id.topScrim, "field 'topScrim'");
        target.bottomScrim = Utils.findRequiredView(source, R.id.bottomScrim, "field 'bottomScrim'");
    }

    // Required by Unbinder; item holders are never unbound, so nothing is released.
    @Override
    public void unbind() {
    }
}
