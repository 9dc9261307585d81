/*
 * FastAdapter event hook that puts an ItemClickListener on every view it is given; subclasses
 * implement onItemClick, which receives the clicked item and its holder.
 */
package com.beltevik.fyuselwp.ui.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mikepenz.fastadapter.IItem;

public abstract class ClickableItemBinder<Item extends IItem> extends com.mikepenz.fastadapter.listeners.CustomEventHook<Item> {

    @Override
    public final void attachEvent(View view, RecyclerView.ViewHolder vh) {
        view.setOnClickListener(new ItemClickListener(this, vh));
    }

    public abstract void onItemClick(Item item, RecyclerView.ViewHolder viewHolder);
}
