package com.beltevik.fyuselwp.ui.item;

import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.beltevik.fyuselwp.R;

import java.util.List;

/**
 * Section header row showing a single title.
 */
public final class HeaderItem extends com.b.a.b.a_2 {

    private String title;

    public HeaderItem(String title) {
        this.title = title;
    }

    @Override
    public int a() {
        return R.id.item_header;
    }

    @Override
    public RecyclerView.w a(View v) {
        return new ViewHolder(v);
    }

    @Override
    public void a(RecyclerView.w holder, List payloads) {
        ViewHolder vh = (ViewHolder) holder;
        super.a(vh, payloads);
        vh.header.setText(title);
    }

    @Override
    public int b() {
        return R.layout.item_header;
    }

    protected static class ViewHolder extends RecyclerView.w {
        @BindView
        public AppCompatTextView header;

        public ViewHolder(View v) {
            super(v);
            ButterKnife.a(this, v);
        }
    }
}
