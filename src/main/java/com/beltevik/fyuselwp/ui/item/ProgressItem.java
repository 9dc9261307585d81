package com.beltevik.fyuselwp.ui.item;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.beltevik.fyuselwp.R;

import java.util.List;

/**
 * Loading row with no data; binding only calls the base class.
 */
public final class ProgressItem extends com.b.a.b.a_2 {

    public ProgressItem() {
    }

    @Override
    public int a() {
        return R.id.item_progress;
    }

    @Override
    public RecyclerView.w a(View v) {
        return new ProgressItem.ProgressViewHolder(v);
    }

    @Override
    public void a(RecyclerView.w holder, List payloads) {
        ProgressViewHolder vh = (ProgressViewHolder) holder;
        super.a(vh, payloads);
    }

    @Override
    public int b() {
        return R.layout.item_progress;
    }

    protected static final class ProgressViewHolder extends RecyclerView.w {
        public ProgressViewHolder(View v) {
            super(v);
        }
    }
}
