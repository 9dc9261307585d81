/*
 * Placeholder list item that shows a message and a button label in the item_empty layout. itemId
 * is a public tag that callers can set to one of the EmptyItemType values to say which section is
 * empty. The button serves only as a label: binding makes it neither clickable nor focusable.
 */
package com.beltevik.fyuselwp.ui.item;

import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.beltevik.fyuselwp.R;

import java.util.List;

public final class EmptyItem extends com.mikepenz.fastadapter.items.AbstractItem {

    private String buttonText;
    private String message;
    public int itemId;

    public EmptyItem(int itemId, String msg, String btnText) {
        this.itemId = itemId;
        message = msg;
        buttonText = btnText;
    }

    @Override
    public int getType() {
        return R.id.item_empty;
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View v) {
        return new ViewHolder(v);
    }

    @Override
    public void bindView(RecyclerView.ViewHolder holder, List payloads) {
        ViewHolder vh = (ViewHolder) holder;
        super.bindView(vh, payloads);
        vh.msg.setText(message);
        vh.btn.setText(buttonText);

        // Turned off on every bind, so the button does not take the touch itself and a tap reaches
        // the row instead.
        vh.btn.setClickable(false);
        vh.btn.setFocusable(false);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_empty;
    }

    protected static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.emptyItem_msg)
        AppCompatTextView msg;
        @BindView(R.id.emptyItem_btnMsg)
        AppCompatButton btn;

        public ViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }

    /**
     * Ids of the empty items (itemId), by the section that is empty.
     */
    public static final class EmptyItemType {
        /**
         * Holds only constants; the protected constructor keeps instances from being created
         * outside the package or subclasses.
         */
        protected EmptyItemType() {
        }

        public static final int TYPE_NO_CATEGORIES = 1;
        public static final int TYPE_NO_WALLPAPERS = 2;

    }

}
