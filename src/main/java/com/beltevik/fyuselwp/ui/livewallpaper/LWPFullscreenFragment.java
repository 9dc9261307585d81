/*
 * Shows one fyuse full screen, with a close icon in the toolbar. newInstance puts the id into the
 * arguments. onCreateView inflates and binds the views, and onViewCreated sets the viewer flags
 * and the top scrim. onActivityCreated picks the load source from the id and loads it into the
 * viewer. onStart sets the tracking tag and styles the toolbar.
 */
package com.beltevik.fyuselwp.ui.livewallpaper;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.beltevik.fyuselwp.CustomApplication;
import com.beltevik.fyuselwp.R;
import com.beltevik.fyuselwp.ui.base.BaseFragment;
import com.beltevik.fyuselwp.ui.widget.RemoteAppFyuseView;
import com.beltevik.fyuselwp.support.DrawableUtils;
import com.beltevik.fyuselwp.support.ShapeUtils;
import com.beltevik.sdk.viewer.RequestManager;
import com.beltevik.sdk.viewer.FyuseViewer;
import com.beltevik.sdk.viewer.analytics.ViewTracker;

import java.io.File;

public class LWPFullscreenFragment extends BaseFragment {

    /**
     * The arguments bundle is the only place the id is kept, so onActivityCreated reads it back
     * under the same key; the framework restores arguments when the fragment is recreated.
     */
    public static LWPFullscreenFragment newInstance(String fyuseId, boolean selected) {
        LWPFullscreenFragment fragment = new LWPFullscreenFragment();
        Bundle args = new Bundle();
        args.putString("BUNDLE_FYUSE_ID", fyuseId);
        args.putBoolean("BUNDLE_SELECTED", selected);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_fyuse, container, false);
        // Binding fills the @BindView fields, which onViewCreated and the later callbacks use.
        ButterKnife.bind(this, rootView);

        return rootView;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opts this fragment into the options-menu callbacks.
        setHasOptionsMenu(true);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both viewer flags are set before any content is loaded in onActivityCreated.
        fyuseView.setInterceptTouchEvent(false);
        fyuseView.setRotateWithGravity(false);

        // Scrim drawable for the top area, darkest at the top edge.
        topScrim.setBackground(ShapeUtils.getGradient(0x44000000, 8, Gravity.TOP));
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Loading waits until onActivityCreated, after onViewCreated has configured fyuseView, so
        // the request targets a prepared view.
        RequestManager builder = FyuseViewer.with(this);
        String fyuseId = getArguments().getString("BUNDLE_FYUSE_ID");
        Object fyuse;
        // the default fyuse has its own source; others load from the cache when present, else by id
        if ("vvpeqb27a5".equals(fyuseId)) {
            fyuse = CustomApplication.defaultCacheDir;
        } else {
            // For example, with id abc, a file named abc in the live-wallpaper cache dir is loaded
            // as a File; if there is no such file, the bare id string goes to the viewer instead.
            File file = new File(CustomApplication.liveWallpaperCacheDir, fyuseId);
            fyuse = file.exists() ? file : fyuseId;
        }
        builder.load(fyuse)
                .build().into(fyuseView);

    }

    @Override
    public final void onStart() {
        super.onStart();

        ViewTracker.setTag("fullscreen");

        // The host's setupToolbar returns the ActionBar that the next lines configure: no title,
        // and the up position shows a tinted close icon.
        ActionBar actionBar = toolbarHost.setupToolbar(toolbar);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(DrawableUtils.getTintedDrawable(getContext(), R.drawable.ic_close));
        DrawableUtils.styleAppBar(appBar);
    }

    /**
     * Filled by ButterKnife.bind in onCreateView and null before it.
     */
    @BindView(R.id.appBar)
    AppBarLayout appBar;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.fyuseView)
    RemoteAppFyuseView fyuseView;
    @BindView(R.id.topScrim)
    RelativeLayout topScrim;
}
