/*
 * Shows the live wallpapers in a two-column grid whose FastAdapter joins a wallpaper section,
 * diffed against the view model's wallpapers list, and a progress section that holds one
 * full-width ProgressItem while data is missing. Lifecycle order matters: onCreateView binds the
 * layout, onViewCreated sets the grid layout manager, and onActivityCreated builds the adapter,
 * its hooks and the observer. A tap on a wallpaper opens it full screen. The selector wrapper
 * flips its checkbox unless that would leave none selected, and the checked hook stores the choice
 * by label in SelectionRepository. An EmptyHolder event rebinds every row.
 */
package com.beltevik.fyuselwp.ui.livewallpaper;

import android.os.Bundle;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.beltevik.fyuselwp.R;
import com.beltevik.fyuselwp.selection.SelectionRepository;
import com.beltevik.fyuselwp.holder.EmptyHolder;
import com.beltevik.fyuselwp.model.FyuseInfo;
import com.beltevik.fyuselwp.model.Status;
import com.beltevik.fyuselwp.ui.base.CheckableItemBinder;
import com.beltevik.fyuselwp.ui.base.ClickableItemBinder;
import com.beltevik.fyuselwp.ui.item.LiveWallpaperItem;
import com.beltevik.fyuselwp.ui.item.ProgressItem;
import com.beltevik.fyuselwp.support.AdapterUtils;
import com.beltevik.sdk.analytics.event.EventTracker;

import java.util.Arrays;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A fragment showing the list of live wallpapers.
 */
public class LWPSubFragment extends BaseSelectionFragment {

  /**
   * Stays null until onActivityCreated; the span lookup and onRefresh read it.
   */
  private com.mikepenz.fastadapter.FastAdapter adapter;
  /**
   * Wraps each FyuseInfo in a LiveWallpaperItem that starts preselected by
   * LWPSelectionViewModel.isWallpaperVisible.
   */
  private com.mikepenz.fastadapter.adapters.ModelAdapter<FyuseInfo, LiveWallpaperItem> wallpaperSection;
  /**
   * Holds zero or one ProgressItem, as each add follows a clear.
   */
  private com.mikepenz.fastadapter.adapters.ItemAdapter progressSection;

  public LWPSubFragment() {
  }

  /**
   * new instance of LWPSubFragment.
   *
   * @return LWPSubFragment
   */
  public static LWPSubFragment newInstance() {
    final LWPSubFragment fragment = new LWPSubFragment();
    fragment.setArguments(new Bundle());
    return fragment;
  }

  @Override public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    final View view =
        inflater.inflate(R.layout.fragment_fyuses, container, false);
    ButterKnife.bind(this, view);
    return view;
  }

  @Override public final void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(false);
  }

  @Override public final void onViewCreated(final View view, final Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
    final LWPSubFragment self = this;
    // the progress item spans both columns
    layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
      // Example: with a ProgressItem at position 3 after three wallpapers, position 2 fills only
      // the left column, and position 3 needs two columns, so it starts a new row.
      @Override public final int getSpanSize(int position) {
        // Uses the adapter from onActivityCreated(); a layout pass before that would find it null.
        return self.adapter.getItem(position) instanceof ProgressItem ? 2 : 1;
      }
    });
    recyclerView.setLayoutManager(layoutManager);
  }

  @Override public final void onActivityCreated(final Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    wallpaperSection = new com.mikepenz.fastadapter.adapters.ModelAdapter<>(new LiveWallpaperItemFactory());
    progressSection = new com.mikepenz.fastadapter.adapters.ItemAdapter<>();

    // Wallpapers come first, so the progress item follows them in global positions.
    adapter = com.mikepenz.fastadapter.FastAdapter.with(Arrays.asList(new com.mikepenz.fastadapter.adapters.ModelAdapter[]{wallpaperSection, progressSection}));
    // Selection stays with the checkbox hooks, so a tap on an item does not select it.
    adapter.withSelectable(false);
    adapter.withMultiSelect(true);
    adapter.withSelectOnLongClick(false);
    adapter.withAllowDeselection(true);
    // Passes the label and the current visibility to the full-screen view; returning false leaves
    // the click unconsumed.
    adapter.withOnClickListener((v, a, flexible, position) -> {
      if (flexible instanceof LiveWallpaperItem) {
        navigator.showFullscreen(((FyuseInfo) ((LiveWallpaperItem) flexible).getModel()).label,
            LWPSelectionViewModel.isWallpaperVisible(((FyuseInfo) ((LiveWallpaperItem) flexible).getModel())));
      }
      return false;
    });

    final LWPSubFragment fragment = this;

    adapter.withEventHook(new ClickableItemBinder() {
      @Override public final View onBind(final RecyclerView.ViewHolder viewHolder) {
        View view = null;
        if (viewHolder instanceof LiveWallpaperItem.ViewHolder) {
          view = ((LiveWallpaperItem.ViewHolder) viewHolder).selectorWrapper;
        }
        return view;
      }

      @Override public final void onItemClick(final com.mikepenz.fastadapter.IItem flexible,
          final RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof LiveWallpaperItem.ViewHolder) {
          final CheckBox selector = ((LiveWallpaperItem.ViewHolder) viewHolder).selector;
          // at least one wallpaper has to stay selected
          if (fragment.viewModel.countSelected() <= 1 && selector.isChecked()) {
            Toast.makeText(fragment.getContext(), R.string.m_ONE_SELECTION_REQ, Toast.LENGTH_SHORT)
                .show();
          } else {
            // The flip reaches the checkable hook below, which records the selection.
            selector.setChecked(!selector.isChecked());
          }
        }
      }
    });

    adapter.withEventHook(new CheckableItemBinder() {
      @Override public final View onBind(RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof LiveWallpaperItem.ViewHolder) {
          return ((LiveWallpaperItem.ViewHolder) viewHolder).selector;
        }
        return null;
      }

      @Override public final void onItemChecked(final com.mikepenz.fastadapter.IItem flexible,
          final boolean isChecked) {
        final LiveWallpaperItem item = (LiveWallpaperItem) flexible;
        // Computed before withSetSelected makes the two equal, so a rebind that reports the
        // current state writes nothing.
        final boolean changed = item.isSelected() != isChecked;
        item.withSetSelected(isChecked);
        if (changed) {
          // A null model skips the store, but the content state still refreshes.
          if (item.getModel() != null) {
            ((FyuseInfo) item.getModel()).extraFlag = isChecked;
            // Stored by label, the same key that is passed to showFullscreen.
            SelectionRepository.updateKeySelection(((FyuseInfo) item.getModel()).label, isChecked);
          }
          fragment.updateContentState();
        }
      }
    });

    recyclerView.setAdapter(adapter);

    // A pull-to-refresh reloads through the view model; the observer stops the spinner on a final
    // status.
    swipeRefreshLayout.setOnRefreshListener(() -> viewModel.reload());

    viewModel.wallpapers.observe(this, fyuseInfoResource -> {
      // Three cases: entries replace the list by a diff, empty data with ERROR shows a toast and
      // logs an analytics event, and a null resource or null data shows the progress item.
      if (fyuseInfoResource != null && fyuseInfoResource.data != null) {
        if (fyuseInfoResource.data.size() > 0) {
          progressSection.clear();
          DiffUtil.DiffResult diffResult = AdapterUtils
              .calculateDiff(wallpaperSection, fyuseInfoResource.data);
          AdapterUtils.dispatchUpdatesTo(wallpaperSection, diffResult);
        } else if (fyuseInfoResource.status == Status.ERROR) {
          Toast.makeText(getContext(), R.string.m_DATA_FAILED, Toast.LENGTH_LONG).show();
          EventTracker.track("errorRetrievingData");
        }
        updateContentState();
        // The progress item goes and the refresh spinner stops only on a final status.
        if (fyuseInfoResource.status == Status.SUCCESS || fyuseInfoResource.status == Status.ERROR) {
          progressSection.clear();
          swipeRefreshLayout.setRefreshing(false);
        }
      } else {
        // Only an empty list gets the progress item, so wallpapers already on screen stay visible
        // during a reload.
        if (wallpaperSection.getAdapterItemCount() <= 0) {
          wallpaperSection.clear();
          progressSection.clear();
          progressSection.add(new ProgressItem());
        }
      }
    });
  }

  @Subscribe(threadMode = ThreadMode.MAIN) public void onRefresh(final EmptyHolder holder) {
    // Rebinds every row of both sections, for example after RefreshClickListener posts an
    // EmptyHolder.
    adapter.notifyAdapterDataSetChanged();
  }
}
