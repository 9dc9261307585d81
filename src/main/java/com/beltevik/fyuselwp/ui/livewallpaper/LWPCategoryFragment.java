/*
 * Shows the wallpapers of one category in a two-column grid, with a checkbox on each wallpaper and
 * a subscription checkbox for the whole category. Items come from the view model's
 * wallpapersByCategory LiveData, where the entry whose key fyuseId equals selectedCategoryId is
 * used. The adapter joins a wallpaper section with an empty section, and the empty section holds a
 * full-width ProgressItem while no data has arrived. Checking a wallpaper updates its model,
 * SelectionRepository and the snackbar state. Toggling the subscription enables or disables the
 * category and then reloads. An EmptyHolder event from the EventBus redraws the list.
 */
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
import com.beltevik.fyuselwp.holder.EmptyHolder;
import com.beltevik.fyuselwp.model.FyuseInfo;
import com.beltevik.fyuselwp.model.FyuseItem;
import com.beltevik.fyuselwp.model.Status;
import com.beltevik.fyuselwp.selection.SelectionRepository;
import com.beltevik.fyuselwp.ui.base.CheckableItemBinder;
import com.beltevik.fyuselwp.ui.base.ClickableItemBinder;
import com.beltevik.fyuselwp.ui.item.LiveWallpaperItem;
import com.beltevik.fyuselwp.ui.item.ProgressItem;
import com.beltevik.fyuselwp.support.AdapterUtils;
import com.beltevik.fyuselwp.support.DrawableUtils;

import java.util.Arrays;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

/**
 * Fragment displaying the wallpapers of one category
 */
public class LWPCategoryFragment extends BaseSelectionFragment {

    /**
     * Bound views assigned in onCreateView; the recycler and refresh layout come from
     * BaseSelectionFragment.
     */
    @BindView(R.id.appBar)
    AppBarLayout appBar;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.categorySubscription_checkBox)
    AppCompatCheckBox subscriptionBox;
    /**
     * The wrapper makes the whole subscription row tappable, not just the box.
     */
    @BindView(R.id.categorySubscription_checkBoxWrapper)
    View subscriptionBoxWrapper;

    /**
     * Sections in list order: wallpaperSection positions first, then emptySection.
     */
    private com.mikepenz.fastadapter.FastAdapter groupAdapter;
    private com.mikepenz.fastadapter.adapters.ModelAdapter<FyuseInfo, LiveWallpaperItem> wallpaperSection;
    private com.mikepenz.fastadapter.adapters.ItemAdapter emptySection;

    /**
     * The category's visibility as last read by the onResume observer; the checkbox listener
     * compares against it to tell a real change from a sync.
     */
    private boolean subscribed = false;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_category, container, false);
        ButterKnife.bind(this, rootView);

        return rootView;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Two columns: a ProgressItem spans both, and each wallpaper takes one. With 3 wallpapers
        // the rows are 2 and 1.
        final GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // groupAdapter is set later in onActivityCreated; span sizes are asked for only
                // when an adapter supplies items to lay out.
                return groupAdapter.getItem(position) instanceof ProgressItem ? 2 : 1;
            }
        });
        recyclerView.setLayoutManager(manager);

        // Flipping the box fires the checked listener below, which does the work.
        subscriptionBoxWrapper.setOnClickListener(v -> subscriptionBox.setChecked(!subscriptionBox.isChecked()));
        subscriptionBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // The guard skips setChecked calls that match the current state, such as the one that
            // syncs the box in onResume().
            if (subscribed != isChecked) {
                toggleSubscription(isChecked);
            }
        });
    }

    /**
     * Finds the selected category in the current data and sets its enabled state. The lookup is
     * skipped when selectedCategoryId is -1 or no data is loaded, but the state update and reload
     * still run. subscribed is not changed here; the onResume observer resets it when the reload
     * delivers the category.
     */
    final void toggleSubscription(boolean isSubscribed) {
        if (subscribed != isSubscribed) {
            if (viewModel.selectedCategoryId.intValue() != -1 && viewModel.wallpapersByCategory != null
                    && viewModel.wallpapersByCategory.getValue() != null && viewModel.wallpapersByCategory.getValue().data != null) {
                for (FyuseItem category : viewModel.wallpapersByCategory.getValue().data.keySet()) {
                    if (viewModel.selectedCategoryId.intValue() == category.fyuseId) {
                        viewModel.setCategoryEnabled(category, isSubscribed);
                        // Only the first category with a matching id is changed.
                        break;
                    }
                }
            }

            updateContentState();

            // The spinner is cleared by the observer in onActivityCreated() once the reload ends in
            // SUCCESS or ERROR.
            swipeRefreshLayout.setRefreshing(true);
            viewModel.reload();
        }
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The factory turns each FyuseInfo model into a LiveWallpaperItem row.
        wallpaperSection = new com.mikepenz.fastadapter.adapters.ModelAdapter<>(new LiveWallpaperItemFactory());
        emptySection = new com.mikepenz.fastadapter.adapters.ItemAdapter<>();
        groupAdapter = com.mikepenz.fastadapter.FastAdapter.with(Arrays.asList(wallpaperSection, emptySection));

        // Sets up the adapter before the binders and the click handler below are added.
        // Selection stays with the checkbox binders, so a tap on an item does not select it.
        groupAdapter.withSelectable(false);
        groupAdapter.withMultiSelect(true);
        groupAdapter.withSelectOnLongClick(false);
        groupAdapter.withAllowDeselection(true);

        // A tap outside the checkbox opens the wallpaper fullscreen with its label and visibility;
        // returning false leaves the event unconsumed.
        groupAdapter.withOnClickListener((v, a, element, position) -> {
            if (element instanceof LiveWallpaperItem) {
                navigator.showFullscreen(((FyuseInfo) ((LiveWallpaperItem) element).getModel()).label, LWPSelectionViewModel.isWallpaperVisible((FyuseInfo)((LiveWallpaperItem) element).getModel()));
            }

            return false;
        });

        // A tap on the selector wrapper flips the checkbox, but unchecking is refused while at
        // most one wallpaper is selected. Example: countSelected() is 1 and this box is checked,
        // so a toast shows and nothing changes; at 2 the box unchecks.
        groupAdapter.withEventHook(new ClickableItemBinder() {
            @SuppressWarnings({"Convert2MethodRef", "ConstantConditions"})
            @Override
            public View onBind(RecyclerView.ViewHolder viewHolder) {
                return viewHolder instanceof LiveWallpaperItem.ViewHolder ? ((LiveWallpaperItem.ViewHolder) viewHolder).selectorWrapper : null;
            }

            @Override
            public void onItemClick(com.mikepenz.fastadapter.IItem item, RecyclerView.ViewHolder viewHolder) {
                if (viewHolder instanceof LiveWallpaperItem.ViewHolder) {
                    @SuppressWarnings("ConstantConditions")
                    final CheckBox checkBox = ((LiveWallpaperItem.ViewHolder) viewHolder).selector;
                    if (viewModel.countSelected() > 1 || !checkBox.isChecked()) {
                        checkBox.setChecked(!checkBox.isChecked());
                    } else {
                        Toast.makeText(LWPCategoryFragment.this.getContext(), R.string.m_ONE_SELECTION_REQ, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // Runs on each checkbox change; the stateChanged test keeps a check event that matches the
        // item's current selection from writing to the repository again.
        groupAdapter.withEventHook(new CheckableItemBinder() {
            @SuppressWarnings("ConstantConditions")
            @Override
            public View onBind(RecyclerView.ViewHolder viewHolder) {
                return viewHolder instanceof LiveWallpaperItem.ViewHolder ? ((LiveWallpaperItem.ViewHolder) viewHolder).selector : null;
            }

            @Override
            public void onItemChecked(com.mikepenz.fastadapter.IItem element, boolean isChecked) {
                final LiveWallpaperItem item = (LiveWallpaperItem) element;
                boolean stateChanged = item.isSelected() != isChecked;
                item.withSetSelected(isChecked);
                if (stateChanged) {
                    if (item.getModel() != null) {
                        ((FyuseInfo) item.getModel()).extraFlag = isChecked;
                        SelectionRepository.updateKeySelection(((FyuseInfo) item.getModel()).label, isChecked);
                    }
                    updateContentState();
                }
            }
        });

        recyclerView.setAdapter(groupAdapter);
        // Pull-to-refresh only reloads; the observer below clears the spinner.
        swipeRefreshLayout.setOnRefreshListener(() -> viewModel.reload());

        // On data, the matching category's list is diffed into wallpaperSection and any
        // placeholder is removed. The content state is refreshed on every non-empty emission, and
        // the spinner stops only on SUCCESS or ERROR, so loading emissions keep it spinning. With
        // no data and no wallpapers shown, one ProgressItem is added. Wallpapers already on screen
        // are kept.
        viewModel.wallpapersByCategory.observe(
                this,
                (listResource) -> {
                    if (listResource != null && listResource.data != null && !listResource.data.isEmpty()) {
                        for (FyuseItem category : listResource.data.keySet()) {
                            if (category.fyuseId == viewModel.selectedCategoryId) {
                                emptySection.clear();
                                // Diffing against the current items updates only the rows that
                                // changed instead of rebuilding the list.
                                final android.support.v7.util.DiffUtil.DiffResult diff =
                                        AdapterUtils.calculateDiff(
                                                wallpaperSection,
                                                listResource.data.get(category));
                                AdapterUtils.dispatchUpdatesTo(wallpaperSection, diff);
                                break;
                            }
                        }
                        updateContentState();
                        if (listResource.status != Status.SUCCESS && listResource.status != Status.ERROR) {
                            return;
                        }
                        swipeRefreshLayout.setRefreshing(false);
                    } else if (wallpaperSection.getAdapterItemCount() <= 0) {
                        wallpaperSection.clear();
                        emptySection.clear();
                        emptySection.add(new ProgressItem());
                    }
                }
        );
    }

    /**
     * Delivered on the main thread while the fragment is registered, between onResume and onPause
     * in the base class; rebinds every row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefresh(EmptyHolder evt) {
        groupAdapter.notifyAdapterDataSetChanged();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Uses a back arrow, where the all-content host uses a close icon.
        final android.support.v7.app.ActionBar actionBar = toolbarHost.setupToolbar(toolbar);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(DrawableUtils.getTintedDrawable(getContext(), R.drawable.ic_arrow_back));

        // Syncs the subscription box and toolbar title with the selected category. subscribed is
        // assigned before setChecked, so the checked listener sees no change and does not toggle
        // the subscription.
        viewModel.wallpapersByCategory.observe(
                this,
                (listResource) -> {
                    if (listResource != null && listResource.data != null && listResource.data.size() > 0) {
                        for (FyuseItem category : listResource.data.keySet()) {
                            if (category.fyuseId == viewModel.selectedCategoryId) {
                                subscribed = LWPSelectionViewModel.isCategoryVisible(category);
                                subscriptionBox.setChecked(subscribed);
                                if (toolbarHost.getSupportActionBar() != null) {
                                    toolbarHost.getSupportActionBar().setTitle(category.fyuseName);
                                }
                                break;
                            }
                        }
                    }
                }
        );
    }

    /**
     * Arguments start as an empty Bundle; the category comes from the view model's
     * selectedCategoryId.
     */
    public static LWPCategoryFragment newInstance() {
        final LWPCategoryFragment fragment = new LWPCategoryFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }
}
