/*
 * Section header list item that shows a title string in item_header through a ButterKnife-bound
 * text view. The title is fixed at construction and set again on every bind. The item type
 * R.id.item_header keeps header holders apart from those of other item kinds.
 */
package com.beltevik.fyuselwp.ui.item;

import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.beltevik.fyuselwp.R;

import java.util.List;

public final class HeaderItem extends com.mikepenz.fastadapter.items.AbstractItem {

    private String title;

    public HeaderItem(String title) {
        this.title = title;
    }

    @Override
    public int getType() {
        return R.id.item_header;
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View v) {
        return new ViewHolder(v);
    }

    @Override
    public void bindView(RecyclerView.ViewHolder holder, List payloads) {
        ViewHolder vh = (ViewHolder) holder;
        super.bindView(vh, payloads);
        // A null title shows as empty text.
        vh.header.setText(title);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_header;
    }

    protected static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.headerItem_textView)
        public AppCompatTextView header;

        public ViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }
}
