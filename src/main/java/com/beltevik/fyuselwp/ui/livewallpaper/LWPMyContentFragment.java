/*
 * Lists the user's subscribed categories and individually chosen wallpapers in a three-column
 * grid, each tile with a selection checkbox. onViewCreated sets up the grid and its span rules.
 * onActivityCreated joins four sections into one FastAdapter and wires clicks, the checkbox
 * guards, check handlers, pull-to-refresh, and the LiveData observers that fill the sections from
 * the view model. A checkbox change goes to SelectionRepository or the view model and then to
 * updateContentState. An EventBus event forces a full rebind.
 */
package com.beltevik.fyuselwp.ui.livewallpaper;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.util.DiffUtil;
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
import com.beltevik.fyuselwp.holder.EmptyHolder;
import com.beltevik.fyuselwp.model.FyuseInfo;
import com.beltevik.fyuselwp.model.FyuseItem;
import com.beltevik.fyuselwp.model.Status;
import com.beltevik.fyuselwp.selection.SelectionRepository;
import com.beltevik.fyuselwp.ui.base.CheckableItemBinder;
import com.beltevik.fyuselwp.ui.base.ClickableItemBinder;
import com.beltevik.fyuselwp.ui.base.NavSection;
import com.beltevik.fyuselwp.ui.item.CategoryItem;
import com.beltevik.fyuselwp.ui.item.EmptyItem;
import com.beltevik.fyuselwp.ui.item.HeaderItem;
import com.beltevik.fyuselwp.ui.item.LiveWallpaperItem;
import com.beltevik.fyuselwp.ui.item.ProgressItem;
import com.beltevik.fyuselwp.support.AdapterUtils;
import com.beltevik.fyuselwp.support.DrawableUtils;
import com.beltevik.sdk.analytics.tracking.Analytics;

import java.util.Arrays;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LWPMyContentFragment extends BaseSelectionFragment {

    /**
     * Factory method that creates an instance of {@link LWPMyContentFragment}.
     *
     * @return an instance of {@link LWPMyContentFragment}
     */
    public static LWPMyContentFragment newInstance() {
        LWPMyContentFragment fragment = new LWPMyContentFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_my_content, container, false);
        ButterKnife.bind(this, rootView);

        return rootView;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final LWPMyContentFragment fragment = this;

        // The span lookup reads fragment.adapter, which is set only in onActivityCreated; it is
        // queried when items are laid out from that adapter.
        final GridLayoutManager manager = new GridLayoutManager(getContext(), 3);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public final int getSpanSize(int position) {
                // Progress, header and empty items take all 3 spans, a full row, while tiles take
                // 1. For example, a header plus 4 categories gives a header row, a row of three
                // tiles and a row with one tile.
                return (fragment.adapter.getItem(position) instanceof ProgressItem)
                        || (fragment.adapter.getItem(position) instanceof HeaderItem)
                        || (fragment.adapter.getItem(position) instanceof EmptyItem) ? 3 : 1;
            }
        });
        recyclerView.setLayoutManager(manager);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final LWPMyContentFragment fragment = this;

        // sections - headers
        categoryHeaderSection = new com.mikepenz.fastadapter.adapters.ItemAdapter<>();
        fyuseHeaderSection = new com.mikepenz.fastadapter.adapters.ItemAdapter<>();

        // sections - categories
        categorySection = new com.mikepenz.fastadapter.adapters.ModelAdapter<>(new CategoryItemMapper());

        // sections - individual fyuses
        fyuseSection = new com.mikepenz.fastadapter.adapters.ModelAdapter<>(new WallpaperItemMapper());

        // The section order fixes the list order: category header, categories, wallpaper header,
        // wallpapers. Progress and empty items go into the header sections, so they appear in
        // place of or right after their section's title.
        adapter = com.mikepenz.fastadapter.FastAdapter.with(Arrays.asList(
                categoryHeaderSection,
                categorySection, fyuseHeaderSection, fyuseSection));

        // Returns false, so the click is not reported as consumed.
        adapter.withOnClickListener((v, a, item, position) -> {
            if (item instanceof LiveWallpaperItem) {
                FyuseInfo info = (FyuseInfo) ((LiveWallpaperItem) item).getModel();

                // The full-screen view gets the wallpaper's label and whether
                // LWPSelectionViewModel counts it as visible.
                navigator.showFullscreen(info.label, LWPSelectionViewModel.isWallpaperVisible(info));
            } else if (item instanceof CategoryItem) {
                // The category id is stored on the view model before navigating.
                viewModel.selectedCategoryId = ((FyuseItem) ((CategoryItem) item).getModel()).fyuseId;
                navigator.showCategories(((FyuseItem) ((CategoryItem) item).getModel()).fyuseId);
            } else if (item instanceof EmptyItem) {
                // The empty-categories placeholder leads to all categories, and the
                // empty-wallpapers placeholder to all wallpapers.
                if (((EmptyItem) item).itemId == EmptyItem.EmptyItemType.TYPE_NO_CATEGORIES) {
                    Analytics.trackEvent("navAllCats");
                    navigator.showBottomNavigation(NavSection.CATEGORIES);
                } else if (((EmptyItem) item).itemId == EmptyItem.EmptyItemType.TYPE_NO_WALLPAPERS) {
                    Analytics.trackEvent("navAllWalls");
                    navigator.showBottomNavigation(NavSection.ALL_CONTENT);
                }
            }
            return false;
        });

        // Hooks each tile's selector wrapper so it can be clicked; holders of other types return
        // null and get no hook.
        adapter.withEventHook(new ClickableItemBinder() {

            @Override
            public final View onBind(RecyclerView.ViewHolder holder) {
                if (holder instanceof LiveWallpaperItem.ViewHolder)
                    return ((LiveWallpaperItem.ViewHolder) holder).selectorWrapper;
                else if (holder instanceof CategoryItem.ViewHolder)
                    return ((CategoryItem.ViewHolder) holder).selectorWrapper;

                return null;
            }

            @Override
            public final void onItemClick(com.mikepenz.fastadapter.IItem item, RecyclerView.ViewHolder holder) {
                // prevent unchecking when nothing would remain selected
                if (holder instanceof LiveWallpaperItem.ViewHolder) {
                    final CheckBox selector = ((LiveWallpaperItem.ViewHolder) holder).selector;

                    // Unchecking is refused when it would leave nothing selected. With
                    // countSelected 1 and this box checked, the toast shows; with 2, the box
                    // toggles. Checking an unchecked box is always allowed.
                    if (fragment.viewModel.countSelected() <= 1 && selector.isChecked()) {
                        Toast.makeText(fragment.getContext(), R.string.m_ONE_SELECTION_REQ, Toast.LENGTH_SHORT).show();
                    } else {
                        selector.setChecked(!selector.isChecked());
                    }
                }

                if (holder instanceof CategoryItem.ViewHolder) {
                    final CheckBox selector = ((CategoryItem.ViewHolder) holder).selector;
                    int selectedCount = fragment.viewModel.countSelected();
                    LWPSelectionViewModel viewModel = fragment.viewModel;
                    FyuseItem category = (FyuseItem) ((CategoryItem) item).getModel();

                    // The limit is the number of wallpapers this category has in
                    // wallpapersByCategory, or -1 when the LiveData, its value, its data or the
                    // entry is null. For example, with 4 wallpapers in the category, a
                    // countSelected of 4 and the box checked, 4 ≤ 4, so the uncheck is refused; at
                    // 5 it toggles. With -1, a non-negative count never trips the guard.
                    if (selectedCount <= (viewModel.wallpapersByCategory != null
                            && viewModel.wallpapersByCategory.getValue() != null
                            && viewModel.wallpapersByCategory.getValue().data != null
                            ? viewModel.wallpapersByCategory.getValue().data.get(category) == null
                            ? -1 : viewModel.wallpapersByCategory.getValue().data.get(category).size()
                            : -1)
                            && selector.isChecked()) {
                        Toast.makeText(fragment.getContext(), R.string.m_ONE_SELECTION_REQ, Toast.LENGTH_SHORT).show();
                    } else {
                        selector.setChecked(!selector.isChecked());
                    }
                }
            }
        });

        // Handles a wallpaper checkbox change; the category hook below follows the same steps.
        adapter.withEventHook(new CheckableItemBinder() {
            @Override
            public final View onBind(RecyclerView.ViewHolder holder) {
                return holder instanceof LiveWallpaperItem.ViewHolder ? ((LiveWallpaperItem.ViewHolder) holder).selector : null;
            }

            @Override
            public final void onItemChecked(com.mikepenz.fastadapter.IItem item, boolean checked) {
                LiveWallpaperItem liveWallpaperItem = (LiveWallpaperItem) item;

                // NOTE: set the checked state but then update the UI only if the state has changed
                boolean sendUpdate = liveWallpaperItem.isSelected() != checked;
                liveWallpaperItem.withSetSelected(checked);
                if (!sendUpdate) {
                    return;
                }

                // The model flag and the repository entry keyed by label are updated only when a
                // model exists, but updateContentState runs on every real change.
                if (liveWallpaperItem.getModel() != null) {
                    ((FyuseInfo) liveWallpaperItem.getModel()).extraFlag = checked;
                    SelectionRepository.updateKeySelection(((FyuseInfo) liveWallpaperItem.getModel()).label, checked);
                }
                fragment.updateContentState();
            }
        });

        adapter.withEventHook(new CheckableItemBinder() {
            @Override
            public final View onBind(RecyclerView.ViewHolder holder) {
                return holder instanceof CategoryItem.ViewHolder ? ((CategoryItem.ViewHolder) holder).selector : null;
            }

            @Override
            public final void onItemChecked(com.mikepenz.fastadapter.IItem item, boolean checked) {
                CategoryItem categoryItem = (CategoryItem) item;

                // NOTE: set the checked state but then update the UI only if the state has changed
                boolean sendUpdate = categoryItem.isSelected() != checked;
                categoryItem.withSetSelected(checked);
                if (!sendUpdate) {
                    return;
                }

                if (categoryItem.getModel() != null) {
                    ((FyuseItem) categoryItem.getModel()).extraFlag = checked;
                    // Category choices go to the view model rather than to SelectionRepository.
                    fragment.viewModel.setCategoryEnabled((FyuseItem) categoryItem.getModel(), checked);
                }
                fragment.updateContentState();
            }
        });

        recyclerView.setAdapter(adapter);

        // Pull-to-refresh only asks the view model to reload; the observers stop the spinner when
        // a result arrives with SUCCESS or ERROR.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            fragment.viewModel.reload();
        });

        // Observing with this fragment as owner ties the updates to its lifecycle.
        viewModel.selectedCategories.observe(this, resource -> {
            if (resource == null || Status.LOADING.equals(resource.status)) {
                // The progress row replaces the header only when the section is empty, so on a
                // reload the rows already shown stay until new data arrives.
                if (categorySection.getAdapterItemCount() <= 0) {
                    categorySection.clear();
                    categoryHeaderSection.clear();
                    categoryHeaderSection.add(new Object[]{new ProgressItem()});
                }
            } else {
                categoryHeaderSection.clear();
                categoryHeaderSection.add(new Object[]{new HeaderItem(getString(R.string.m_TITLE_SUBSCRIBED_CAT))});

                if (resource.data != null && resource.data.size() != 0) {
                    // A DiffUtil result updates the section in place rather than clearing it and
                    // adding the items again.
                    DiffUtil.DiffResult diffResult = AdapterUtils
                            .calculateDiff(categorySection, resource.data);
                    AdapterUtils.dispatchUpdatesTo(categorySection, diffResult);
                } else {
                    // With no data, the section is emptied and a placeholder is added after the
                    // header; clicking it opens all categories.
                    categorySection.clear();
                    categoryHeaderSection.add(new Object[]{new EmptyItem(EmptyItem.EmptyItemType.TYPE_NO_CATEGORIES,
                            getString(R.string.m_NO_CAT_SELECTED_MSG),
                            getString(R.string.m_NO_CAT_SELECTED_BTN))});
                }
                // Runs after every result that is not loading, whether it holds data or is empty.
                updateContentState();
                if (resource.status == Status.SUCCESS || resource.status == Status.ERROR) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });

        // Same flow as the category observer, applied to the wallpaper header and section.
        viewModel.selectedWallpapers.observe(this, resource -> {
            if (resource == null || Status.LOADING.equals(resource.status)) {
                if (fyuseSection.getAdapterItemCount() <= 0) {
                    fyuseSection.clear();
                    fyuseHeaderSection.clear();
                    fyuseHeaderSection.add(new Object[]{new ProgressItem()});
                }
            } else {
                fyuseHeaderSection.clear();
                fyuseHeaderSection.add(new Object[]{new HeaderItem(getString(R.string.m_TITLE_INDIVIDUAL_FYUSES))});

                if (resource.data != null && resource.data.size() != 0) {
                    DiffUtil.DiffResult diffResult = AdapterUtils
                            .calculateDiff(fyuseSection, resource.data);
                    AdapterUtils.dispatchUpdatesTo(fyuseSection, diffResult);
                } else {
                    fyuseSection.clear();
                    fyuseHeaderSection.add(new Object[]{new EmptyItem(EmptyItem.EmptyItemType.TYPE_NO_WALLPAPERS,
                            getString(R.string.m_NO_FYU_SELECTED_MSG),
                            getString(R.string.m_NO_FYU_SELECTED_BTN))});
                }
                updateContentState();
                if (resource.status == Status.SUCCESS || resource.status == Status.ERROR) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Runs on the main thread because it touches the adapter. It rebinds every row instead of
     * diffing, and fires only while this object is registered with EventBus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefresh(EmptyHolder event) {
        adapter.notifyAdapterDataSetChanged();
    }

    @Override
    public final void onStart() {
        super.onStart();

        // Unlike the intro and full-screen screens, the title is shown and set to the my-content
        // string, with a tinted close icon in the up position.
        ActionBar actionBar = toolbarHost.setupToolbar(toolbar);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.m_TITLE_MY_CONTENT);
        actionBar.setHomeAsUpIndicator(DrawableUtils.getTintedDrawable(getContext(), R.drawable.ic_close));
    }

    @BindView(R.id.appBar)
    AppBarLayout appBar;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    /**
     * The header sections hold plain items (header, progress or empty); the model sections turn
     * FyuseItem and FyuseInfo models into tiles through their mappers.
     */
    private com.mikepenz.fastadapter.adapters.ItemAdapter categoryHeaderSection;
    private com.mikepenz.fastadapter.adapters.ModelAdapter<FyuseItem, CategoryItem> categorySection;
    private com.mikepenz.fastadapter.adapters.ItemAdapter fyuseHeaderSection;
    private com.mikepenz.fastadapter.adapters.ModelAdapter<FyuseInfo, LiveWallpaperItem> fyuseSection;
    /**
     * The combined adapter over the four sections; null until onActivityCreated.
     */
    private com.mikepenz.fastadapter.FastAdapter adapter;
}
