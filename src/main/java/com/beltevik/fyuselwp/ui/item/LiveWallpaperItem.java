/*
 * List item that shows a FyuseInfo as a wallpaper thumbnail with a checkbox and a top scrim. The
 * model's label is both the thumbnail source and, through NetworkUtils.toLongId, the item
 * identifier. Equality compares that identifier plus the model's extraFlag and enabled fields.
 */
package com.beltevik.fyuselwp.ui.item;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.mikepenz.fastadapter.items.ModelAbstractItem;
import com.beltevik.fyuselwp.R;
import com.beltevik.fyuselwp.model.FyuseInfo;
import com.beltevik.fyuselwp.support.NetworkUtils;
import com.beltevik.fyuselwp.support.ShapeUtils;
import com.beltevik.sdk.common.util.ThumbnailUrls;

import java.util.List;

public final class LiveWallpaperItem extends ModelAbstractItem {

    public LiveWallpaperItem(FyuseInfo fyuseInfo) {
        super(fyuseInfo);
    }

    @Override
    public int getType() {
        return R.id.item_fyuse;
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View v) {
        return new ViewHolder(v);
    }

    @Override
    public void bindView(RecyclerView.ViewHolder holder, List payloads) {
        ViewHolder vh = (ViewHolder) holder;
        super.bindView(vh, payloads);

        Glide.with(vh.itemView)
                .load(ThumbnailUrls.thumbnailUrl(((FyuseInfo) getModel()).label))
                .into(vh.fyuseView);

        // Checked when the adapter marks the item selected or when extraFlag is true. The null
        // check runs before the unboxing, so a null extraFlag reads as unchecked.
        vh.selector.setChecked(isSelected() || ((FyuseInfo) getModel()).extraFlag != null && ((FyuseInfo) getModel()).extraFlag);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_fyuse;
    }

    @Override
    public long getIdentifier() {
        // Two items with the same label get the same identifier.
        return NetworkUtils.toLongId(((FyuseInfo) getModel()).label);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        LiveWallpaperItem other = (LiveWallpaperItem) o;

        // A null model on either side makes the items unequal even when their identifiers match.
        return getIdentifier() == other.getIdentifier()
                && getModel() != null && other.getModel() != null
                && ((FyuseInfo) getModel()).extraFlag == ((FyuseInfo) other.getModel()).extraFlag
                && ((FyuseInfo) getModel()).enabled == ((FyuseInfo) other.getModel()).enabled;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.fyuseView)
        public AppCompatImageView fyuseView;
        @BindView(R.id.selectorWrapper)
        public View selectorWrapper;
        @BindView(R.id.selector)
        public CheckBox selector;
        @BindView(R.id.scrim)
        public View scrim;

        public ViewHolder(View v) {
            super(v);
            // ButterKnife.bind fills scrim before it is styled. The gradient is set once per
            // holder, not on each bind.
            ButterKnife.bind(this, v);

            scrim.setBackground(ShapeUtils.getGradient(0x66000000, 5, Gravity.TOP));
        }
    }
}
