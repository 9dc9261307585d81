package com.beltevik.fyuselwp.ui.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.b.a.l;

/**
 * Forwards a click to its binder only while the holder still has both an adapter and an item.
 */
final class ItemClickListener implements android.view.View.OnClickListener {
    private final ClickableItemBinder binder;
    private final RecyclerView.w holder;

    ItemClickListener(ClickableItemBinder binder, RecyclerView.w holder) {
        this.binder = binder;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        ClickableItemBinder binder = this.binder;
        RecyclerView.w holder = this.holder;
        com.b.a.b_2 adapter = ClickableItemBinder.b(holder);
        l item = ClickableItemBinder.c(holder);
        // Clicks on a holder without an adapter or item are ignored.
        if (adapter != null && item != null) {
            holder.d();
            binder.onItemClick(ClickableItemBinder.c(holder), holder);
        }
    }
}
