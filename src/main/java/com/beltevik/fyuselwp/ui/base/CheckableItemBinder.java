/*
 * FastAdapter event hook that puts a CheckChangeListener on each CheckBox it is given, so
 * subclasses only implement onItemChecked to react to check changes.
 */
package com.beltevik.fyuselwp.ui.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import com.mikepenz.fastadapter.IItem;

public abstract class CheckableItemBinder<Item extends IItem> extends com.mikepenz.fastadapter.listeners.CustomEventHook<Item> {
    @Override
    public final void attachEvent(View view, RecyclerView.ViewHolder vh) {
        // Views that are not CheckBoxes get no listener.
        if (view instanceof CheckBox) {
            ((CheckBox) view).setOnCheckedChangeListener(new CheckChangeListener(this, vh));
        }
    }

    public abstract void onItemChecked(Item item, boolean isChecked);
}
