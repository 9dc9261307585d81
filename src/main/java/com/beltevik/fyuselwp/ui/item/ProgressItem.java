/*
 * Loading row for a FastAdapter list: it inflates item_progress and binds no data, so its holder
 * only wraps the view. bindView just defers to the superclass, and the distinct type
 * R.id.item_progress keeps these holders apart from other rows.
 */
package com.beltevik.fyuselwp.ui.item;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.beltevik.fyuselwp.R;

import java.util.List;

public final class ProgressItem extends com.mikepenz.fastadapter.items.AbstractItem {

    public ProgressItem() {
    }

    @Override
    public int getType() {
        return R.id.item_progress;
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View v) {
        return new ProgressItem.ProgressViewHolder(v);
    }

    @Override
    public void bindView(RecyclerView.ViewHolder holder, List payloads) {
        ProgressViewHolder vh = (ProgressViewHolder) holder;
        super.bindView(vh, payloads);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_progress;
    }

    protected static final class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressViewHolder(View v) {
            super(v);
        }
    }
}
