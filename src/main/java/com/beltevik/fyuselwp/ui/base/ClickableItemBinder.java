package com.beltevik.fyuselwp.ui.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.b.a.l;

/**
 * Binder that routes clicks on a bound view to onItemClick with the item and its holder.
 */
public abstract class ClickableItemBinder<Item extends l> extends com.b.a.c.b_2<Item> {

    @Override
    public final void a(View view, RecyclerView.w vh) {
        view.setOnClickListener(new ItemClickListener(this, vh));
    }

    public abstract void onItemClick(Item item, RecyclerView.w viewHolder);
}
