/*
 * Checkbox listener that CheckableItemBinder attaches for one view holder. On each change it looks
 * up that holder's adapter and item through the binder, then passes the item and the new checked
 * state to onItemChecked.
 */
package com.beltevik.fyuselwp.ui.base;

import android.support.v7.widget.RecyclerView;
import android.widget.CompoundButton;

import com.mikepenz.fastadapter.IItem;

final class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    private final CheckableItemBinder binder;
    private final RecyclerView.ViewHolder holder;

    CheckChangeListener(CheckableItemBinder binder, RecyclerView.ViewHolder holder) {
        this.binder = binder;
        this.holder = holder;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        com.mikepenz.fastadapter.FastAdapter adapter = binder.getFastAdapter(holder);
        IItem item = binder.getItem(holder);
        // Changes on a holder with no adapter or no item are dropped, so onItemChecked never
        // receives a null item.
        if (adapter != null && item != null) {
            holder.getAdapterPosition();
            binder.onItemChecked(binder.getItem(holder), isChecked);
        }
    }
}
