/*
 * List item that shows a FyuseItem as a category card in a FastAdapter list, with a Glide-loaded
 * cover thumbnail, the name, a checkbox and two gradient scrims. Its identifier comes from the
 * fyuse id through NetworkUtils.toLongId. Equality compares that identifier plus the model's
 * extraFlag and selected fields, so a change in either of those makes two items with the same id
 * unequal.
 */
package com.beltevik.fyuselwp.ui.item;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.mikepenz.fastadapter.items.ModelAbstractItem;
import com.beltevik.fyuselwp.R;
import com.beltevik.fyuselwp.model.FyuseItem;
import com.beltevik.fyuselwp.support.NetworkUtils;
import com.beltevik.fyuselwp.support.ShapeUtils;
import com.beltevik.sdk.common.util.ThumbnailUrls;

import java.util.List;

public final class CategoryItem extends ModelAbstractItem {

    public CategoryItem(FyuseItem item) {
        super(item);
    }

    @Override
    public int getType() {
        return R.id.item_category;
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View v) {
        return new ViewHolder(v);
    }

    @Override
    public void bindView(RecyclerView.ViewHolder holder, List payloads) {
        ViewHolder vh = (ViewHolder) holder;
        super.bindView(vh, payloads);

        // Loads the cover thumbnail into fyuseView through Glide, with the request tied to the
        // item view.
        Glide.with(vh.itemView)
                .load(ThumbnailUrls.thumbnailUrl(((FyuseItem) getModel()).coverUrl))
                .into(vh.fyuseView);

        vh.name.setText(((FyuseItem) getModel()).fyuseName);

        // Checked when FastAdapter marks the item selected or when extraFlag is true. A null
        // extraFlag counts as false, because the null check runs before the unboxing.
        vh.selector.setChecked(isSelected() || ((FyuseItem) getModel()).extraFlag != null && ((FyuseItem) getModel()).extraFlag);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_category;
    }

    @Override
    public long getIdentifier() {
        // The id is turned into text before toLongId, so items with the same fyuse id share an
        // identifier.
        return NetworkUtils.toLongId(String.valueOf(((FyuseItem) getModel()).fyuseId));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        CategoryItem other = (CategoryItem) o;

        // Both models must be non-null; a null model on either side makes the items unequal even
        // when their identifiers match.
        return getIdentifier() == other.getIdentifier()
                && getModel() != null && other.getModel() != null
                && ((FyuseItem) getModel()).extraFlag == ((FyuseItem) other.getModel()).extraFlag
                && ((FyuseItem) getModel()).selected == ((FyuseItem) other.getModel()).selected;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.fyuseView)
        public AppCompatImageView fyuseView;
        @BindView(R.id.selectorWrapper)
        public View selectorWrapper;
        @BindView(R.id.selector)
        public CheckBox selector;
        @BindView(R.id.name)
        public TextView name;
        @BindView(R.id.topScrim)
        public View topScrim;
        @BindView(R.id.bottomScrim)
        public View bottomScrim;

        public ViewHolder(View v) {
            super(v);
            // Must run first, since it fills topScrim and bottomScrim, which the next lines use.
            ButterKnife.bind(this, v);
            // Top and bottom scrims share the color and differ only in the gravity.
            topScrim.setBackground(ShapeUtils.getGradient(0x66000000, 6, Gravity.TOP));
            bottomScrim.setBackground(ShapeUtils.getGradient(0x66000000, 6, Gravity.BOTTOM));
        }
    }
}
