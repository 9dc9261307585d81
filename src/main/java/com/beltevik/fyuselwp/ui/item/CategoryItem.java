package com.beltevik.fyuselwp.ui.item;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.a.a.c_2;
import com.b.a.b.b_2;
import com.beltevik.fyuselwp.R;
import com.beltevik.fyuselwp.model.FyuseItem;
import com.beltevik.fyuselwp.util.NetworkUtils;
import com.beltevik.fyuselwp.util.ShapeUtils;
import com.beltevik.sdk.common.util.ThumbnailUrls;

import java.util.List;

/**
 * List item for a category: cover thumbnail, name, and a selection checkbox.
 */
public final class CategoryItem extends b_2 {

    public CategoryItem(FyuseItem item) {
        super(item);
    }

    @Override
    public int a() {
        return R.id.item_category;
    }

    @Override
    public RecyclerView.w a(View v) {
        return new ViewHolder(v);
    }

    @Override
    public void a(RecyclerView.w holder, List payloads) {
        ViewHolder vh = (ViewHolder) holder;
        super.a(vh, payloads);

        c_2.a(vh.a)
                .a(ThumbnailUrls.thumbnailUrl(((FyuseItem) a).coverUrl))
                .a(vh.fyuseView);

        vh.name.setText(((FyuseItem) a).fyuseName);

        // Checked if the item itself is selected or extraFlag is TRUE; a null extraFlag counts as
        // false.
        vh.selector.setChecked(b || ((FyuseItem) a).extraFlag != null && ((FyuseItem) a).extraFlag);
    }

    @Override
    public int b() {
        return R.layout.item_category;
    }

    @Override
    public long c() {
        // The stable id comes from the fyuse id's string form, so two items with the same fyuse id
        // share one id.
        return NetworkUtils.toLongId(String.valueOf(((FyuseItem) a).fyuseId));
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

        // extraFlag is a Boolean compared by reference, not by value.
        return c() == other.c()
                && a != null && other.a != null
                && ((FyuseItem) a).extraFlag == ((FyuseItem) other.a).extraFlag
                && ((FyuseItem) a).selected == ((FyuseItem) other.a).selected;
    }

    public static class ViewHolder extends RecyclerView.w {

        @BindView
        public AppCompatImageView fyuseView;
        @BindView
        public View selectorWrapper;
        @BindView
        public CheckBox selector;
        @BindView
        public TextView name;
        @BindView
        public View topScrim;
        @BindView
        public View bottomScrim;

        public ViewHolder(View v) {
            super(v);
            ButterKnife.a(this, v);
            // Top and bottom scrims share the color and differ only in the last argument, 48 and
            // 80.
            topScrim.setBackground(ShapeUtils.createScrim(0x66000000, 6, 48));
            bottomScrim.setBackground(ShapeUtils.createScrim(0x66000000, 6, 80));
        }
    }
}
