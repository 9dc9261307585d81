package com.beltevik.fyuselwp.ui.livewallpaper;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.beltevik.fyuselwp.R;
import com.beltevik.fyuselwp.event.RefreshEvent;
import com.beltevik.fyuselwp.model.FyuseInfo;
import com.beltevik.fyuselwp.model.FyuseItem;
import com.beltevik.fyuselwp.model.Status;
import com.beltevik.fyuselwp.selection.SelectionRepository;
import com.beltevik.fyuselwp.ui.base.CheckableItemBinder;
import com.beltevik.fyuselwp.ui.base.ClickableItemBinder;
import com.beltevik.fyuselwp.ui.item.LiveWallpaperItem;
import com.beltevik.fyuselwp.ui.item.ProgressItem;
import com.beltevik.fyuselwp.util.AdapterUtils;
import com.beltevik.fyuselwp.util.DrawableUtils;

import java.util.Arrays;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.j;

/**
 * Fragment displaying the wallpapers of one category
 */
public class LWPCategoryFragment extends BaseSelectionFragment {

    @BindView(R.id.appBar)
    AppBarLayout appBar;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.subscriptionBox)
    AppCompatCheckBox subscriptionBox;
    @BindView(R.id.subscriptionBoxWrapper)
    View subscriptionBoxWrapper;

    private com.b.a.b_2 groupAdapter;
    private com.b.a.a.c_2<FyuseInfo, LiveWallpaperItem> wallpaperSection;
    private com.b.a.a.a_2 emptySection;

    private boolean subscribed = false;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View rootView = inflater.inflate(R.layout.fragment_category, container, false);
        ButterKnife.a(this, rootView);

        return rootView;
    }

    @Override
    public final void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        b(false);
    }

    @Override
    public final void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);

        // Two columns; the progress item takes both (span 2), so a loading state fills the whole
        // row.
        final GridLayoutManager manager = new GridLayoutManager(k(), 2);
        manager.a = new GridLayoutManager.c_2() {
            @Override
            public int a(int position) {
                return groupAdapter.d(position) instanceof ProgressItem ? 2 : 1;
            }
        };
        recyclerView.setLayoutManager(manager);

        // A tap on the wrapper toggles the box, so the whole row can be tapped.
        subscriptionBoxWrapper.setOnClickListener(v -> subscriptionBox.setChecked(!subscriptionBox.isChecked()));
        subscriptionBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // The guard skips setChecked calls that match the current state, such as the one that
            // syncs the box in w().
            if (subscribed != isChecked) {
                toggleSubscription(isChecked);
            }
        });
    }

    final void toggleSubscription(boolean isSubscribed) {
        if (subscribed != isSubscribed) {
            // The change applies only when a category is selected and the loaded data holds that
            // category; otherwise the repository is left as is, but the reload still runs.
            if (viewModel.selectedCategoryId.intValue() != -1 && viewModel.wallpapersByCategory != null
                    && viewModel.wallpapersByCategory.a() != null && viewModel.wallpapersByCategory.a().b != null) {
                for (FyuseItem category : viewModel.wallpapersByCategory.a().b.keySet()) {
                    if (viewModel.selectedCategoryId.intValue() == category.fyuseId) {
                        viewModel.setCategoryVisible(category, isSubscribed);
                        break;
                    }
                }
            }

            updateContentState();

            // The spinner is cleared by the observer in d() once the reload ends in SUCCESS or
            // ERROR.
            swipeRefreshLayout.setRefreshing(true);
            viewModel.reload();
        }
    }

    @Override
    public final void d(Bundle savedInstanceState) {
        super.d(savedInstanceState);

        wallpaperSection = new com.b.a.a.c_2<>(new WallpaperItemInterceptor());
        emptySection = new com.b.a.a.a_2<>();
        groupAdapter = com.b.a.b_2.a(Arrays.asList(wallpaperSection, emptySection));

        // Sets up the adapter before the binders and the click handler below are added.
        groupAdapter.g();
        groupAdapter.d();
        groupAdapter.e();
        groupAdapter.f();

        groupAdapter.f = element -> {
            if (element instanceof LiveWallpaperItem) {
                Navigator.openWallpaper(((FyuseInfo) ((LiveWallpaperItem) element).a).label, LWPSelectionViewModel.isWallpaperVisible((FyuseInfo)((LiveWallpaperItem) element).a));
            }

            // Returning false means the click is not consumed.
            return false;
        };

        groupAdapter.a(new ClickableItemBinder() {
            @SuppressWarnings({"Convert2MethodRef", "ConstantConditions"})
            @Override
            public View a(RecyclerView.w viewHolder) {
                return viewHolder instanceof LiveWallpaperItem.ViewHolder ? ((LiveWallpaperItem.ViewHolder) viewHolder).selectorWrapper : null;
            }

            @Override
            public void onItemClick(com.b.a.l item, RecyclerView.w viewHolder) {
                if (viewHolder instanceof LiveWallpaperItem.ViewHolder) {
                    @SuppressWarnings("ConstantConditions")
                    final CheckBox checkBox = ((LiveWallpaperItem.ViewHolder) viewHolder).selector;
                    // The last checked item cannot be unchecked; with one selected, a tap on a
                    // checked box shows a toast instead. With 2 selected, unchecking leaves 1.
                    if (viewModel.countSelected() > 1 || !checkBox.isChecked()) {
                        checkBox.setChecked(!checkBox.isChecked());
                    } else {
                        Toast.makeText(LWPCategoryFragment.this.k(), R.string.m_ONE_SELECTION_REQ, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        groupAdapter.a(new CheckableItemBinder() {
            @SuppressWarnings("ConstantConditions")
            @Override
            public View a(RecyclerView.w viewHolder) {
                return viewHolder instanceof LiveWallpaperItem.ViewHolder ? ((LiveWallpaperItem.ViewHolder) viewHolder).selector : null;
            }

            @Override
            public void onItemChecked(com.b.a.l element, boolean isChecked) {
                final LiveWallpaperItem item = (LiveWallpaperItem) element;
                // Writes only on a real change, so a rebind that sets the same state does not
                // touch the repository.
                boolean stateChanged = item.b != isChecked;
                item.b = isChecked;
                if (stateChanged) {
                    if (item.a != null) {
                        ((FyuseInfo) item.a).extraFlag = isChecked;
                        SelectionRepository.setSelected(((FyuseInfo) item.a).label, isChecked);
                    }
                    updateContentState();
                }
            }
        });

        recyclerView.setAdapter(groupAdapter);
        swipeRefreshLayout.setOnRefreshListener(() -> viewModel.reload());

        viewModel.wallpapersByCategory.a(
                this,
                (listResource) -> {
                    // Shows only the selected category's wallpapers, applied as a diff. While the
                    // load is neither SUCCESS nor ERROR the refresh spinner keeps running.
                    if (listResource != null && listResource.b != null && !listResource.b.isEmpty()) {
                        for (FyuseItem category : listResource.b.keySet()) {
                            if (category.fyuseId == viewModel.selectedCategoryId) {
                                emptySection.d();
                                final android.support.v7.f.b_2.b_3 diff =
                                        AdapterUtils.calculateDiff(
                                                wallpaperSection,
                                                listResource.b.get(category));
                                AdapterUtils.applyDiff(wallpaperSection, diff);
                                break;
                            }
                        }
                        updateContentState();
                        if (listResource.a != Status.SUCCESS && listResource.a != Status.ERROR) {
                            return;
                        }
                        swipeRefreshLayout.setRefreshing(false);
                    } else if (wallpaperSection.a() <= 0) {
                        wallpaperSection.d();
                        emptySection.d();
                        emptySection.a(new ProgressItem());
                    }
                }
        );
    }

    @j(a = ThreadMode.MAIN)
    public void onRefresh(RefreshEvent evt) {
        // Rebinds all items so check states follow changes in the repository.
        groupAdapter.h();
    }

    @Override
    public final void w() {
        super.w();
        final android.support.v7.app.a_2 actionBar = attachListener.setupToolbar(toolbar);
        actionBar.b(true);
        actionBar.a(true);
        actionBar.a(DrawableUtils.getDrawable(k(), R.drawable.ic_arrow_back));

        // Syncs the subscription box and title with the selected category. Setting subscribed
        // first keeps the checked listener from toggling it back.
        viewModel.wallpapersByCategory.a(
                this,
                (listResource) -> {
                    if (listResource != null && listResource.b != null && listResource.b.size() > 0) {
                        for (FyuseItem category : listResource.b.keySet()) {
                            if (category.fyuseId == viewModel.selectedCategoryId) {
                                subscribed = LWPSelectionViewModel.isCategoryVisible(category);
                                subscriptionBox.setChecked(subscribed);
                                if (attachListener.g() != null) {
                                    attachListener.g().a(category.fyuseName);
                                }
                                break;
                            }
                        }
                    }
                }
        );
    }

    public static LWPCategoryFragment newInstance() {
        final LWPCategoryFragment fragment = new LWPCategoryFragment();
        fragment.e(new Bundle());
        return fragment;
    }
}
