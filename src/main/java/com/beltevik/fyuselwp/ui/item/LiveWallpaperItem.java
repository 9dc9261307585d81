package com.beltevik.fyuselwp.ui.item;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.a.a.c_2;
import com.b.a.b.b_2;
import com.beltevik.fyuselwp.R;
import com.beltevik.fyuselwp.model.FyuseInfo;
import com.beltevik.fyuselwp.util.NetworkUtils;
import com.beltevik.fyuselwp.util.ShapeUtils;
import com.beltevik.sdk.common.util.ThumbnailUrls;

import java.util.List;

/**
 * Grid item for one wallpaper fyuse: thumbnail and a selection checkbox.
 */
public final class LiveWallpaperItem extends b_2 {

    public LiveWallpaperItem(FyuseInfo fyuseInfo) {
        super(fyuseInfo);
    }

    @Override
    public int a() {
        return R.id.item_fyuse;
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
                .a(ThumbnailUrls.thumbnailUrl(((FyuseInfo) a).label))
                .a(vh.fyuseView);

        // Checked if selected or extraFlag is TRUE; a null extraFlag counts as false.
        vh.selector.setChecked(b || ((FyuseInfo) a).extraFlag != null && ((FyuseInfo) a).extraFlag);
    }

    @Override
    public int b() {
        return R.layout.item_fyuse;
    }

    @Override
    public long c() {
        // The stable id comes from the label, which also gives the thumbnail URL.
        return NetworkUtils.toLongId(((FyuseInfo) a).label);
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

        // Equal items share id, extraFlag reference and enabled state, so a change to either flag
        // forces a rebind.
        return c() == other.c()
                && a != null && other.a != null
                && ((FyuseInfo) a).extraFlag == ((FyuseInfo) other.a).extraFlag
                && ((FyuseInfo) a).enabled == ((FyuseInfo) other.a).enabled;
    }

    public static class ViewHolder extends RecyclerView.w {

        @BindView
        public AppCompatImageView fyuseView;
        @BindView
        public View selectorWrapper;
        @BindView
        public CheckBox selector;
        @BindView
        public View scrim;

        public ViewHolder(View v) {
            super(v);
            ButterKnife.a(this, v);

            scrim.setBackground(ShapeUtils.createScrim(0x66000000, 5, 48));
        }
    }
}
