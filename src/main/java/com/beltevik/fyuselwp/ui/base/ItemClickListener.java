/*
 * Click listener that ClickableItemBinder creates for one view holder. On a click it resolves the
 * holder's adapter and item through the binder and passes them to onItemClick.
 */
package com.beltevik.fyuselwp.ui.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mikepenz.fastadapter.IItem;

final class ItemClickListener implements android.view.View.OnClickListener {
    private final ClickableItemBinder binder;
    private final RecyclerView.ViewHolder holder;

    ItemClickListener(ClickableItemBinder binder, RecyclerView.ViewHolder holder) {
        this.binder = binder;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        com.mikepenz.fastadapter.FastAdapter adapter = binder.getFastAdapter(holder);
        IItem item = binder.getItem(holder);
        // Clicks on a holder with no adapter or no item are ignored, so onItemClick always
        // receives a non-null item.
        if (adapter != null && item != null) {
            holder.getAdapterPosition();
            binder.onItemClick(binder.getItem(holder), holder);
        }
    }
}
