/*
 * Shows the wallpaper categories in a two-column grid whose FastAdapter joins a category section,
 * filled from the keys of the view model's wallpapersByCategory data, and a progress section that
 * holds one full-width ProgressItem while no data has arrived. Setup runs in lifecycle order:
 * onCreateView binds the layout, onViewCreated installs the grid layout manager, and
 * onActivityCreated builds the adapter, its hooks and the observer. A tap on a category records
 * its id in the view model and navigates, and checking its box writes the choice to the model and
 * the view model. An EmptyHolder event rebinds every row.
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
import com.beltevik.fyuselwp.holder.EmptyHolder;
import com.beltevik.fyuselwp.model.FyuseItem;
import com.beltevik.fyuselwp.model.Status;
import com.beltevik.fyuselwp.ui.base.CheckableItemBinder;
import com.beltevik.fyuselwp.ui.base.ClickableItemBinder;
import com.beltevik.fyuselwp.ui.item.CategoryItem;
import com.beltevik.fyuselwp.ui.item.ProgressItem;
import com.beltevik.fyuselwp.support.AdapterUtils;

import java.util.ArrayList;
import java.util.Arrays;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A fragment showing the wallpaper categories.
 */
public class LWPBaseFragment extends BaseSelectionFragment {

  /**
   * Joins both sections and stays null until onActivityCreated, so the span lookup and onRefresh
   * depend on that call having run.
   */
  private com.mikepenz.fastadapter.FastAdapter adapter;
  /**
   * Wraps each FyuseItem in a CategoryItem whose checkbox state starts from
   * LWPSelectionViewModel.isCategoryVisible.
   */
  private com.mikepenz.fastadapter.adapters.ModelAdapter<FyuseItem, CategoryItem> categorySection;
  /**
   * Holds zero or one ProgressItem, since every add is preceded by a clear.
   */
  private com.mikepenz.fastadapter.adapters.ItemAdapter progressSection;

  public LWPBaseFragment() {
  }

  /**
   * new instance of LWPBaseFragment.
   *
   * @return LWPBaseFragment
   */
  public static LWPBaseFragment newInstance() {
    final LWPBaseFragment fragment = new LWPBaseFragment();
    fragment.setArguments(new Bundle());
    return fragment;
  }

  @Override public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    final View view =
        inflater.inflate(R.layout.fragment_fyuses, container, false);
    ButterKnife.bind(this, view);
    return view;
  }

  @Override public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // setHasOptionsMenu(false) is called right after super.onCreate() during creation.
    setHasOptionsMenu(false);
  }

  @Override public final void onViewCreated(final View view, final Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
    final LWPBaseFragment self = this;
    // the progress item spans both columns
    layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
      // Example: with three categories and a ProgressItem at position 3, position 2 fills only the
      // left column, and position 3 returns 2, so it starts a full row of its own.
      @Override public final int getSpanSize(int position) {
        // Uses the adapter from onActivityCreated(); a layout pass before that would find it null.
        return self.adapter.getItem(position) instanceof ProgressItem ? 2 : 1;
      }
    });
    recyclerView.setLayoutManager(layoutManager);
  }

  @Override public final void onActivityCreated(final Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    categorySection = new com.mikepenz.fastadapter.adapters.ModelAdapter<>(new CategoryItemFactory());
    progressSection = new com.mikepenz.fastadapter.adapters.ItemAdapter<>();

    // The category section comes first, so the progress item's global position follows all the
    // categories.
    adapter = com.mikepenz.fastadapter.FastAdapter.with(Arrays.asList(new com.mikepenz.fastadapter.adapters.ModelAdapter[]{categorySection, progressSection}));
    // Selection stays with the checkbox hooks, so a tap on an item does not select it.
    adapter.withSelectable(false);
    adapter.withMultiSelect(true);
    adapter.withSelectOnLongClick(false);
    adapter.withAllowDeselection(true);
    // Stores the id in the view model before navigating to it; returning false leaves the click
    // unconsumed.
    adapter.withOnClickListener((v, a, item, position) -> {
      if (item instanceof CategoryItem) {
        viewModel.selectedCategoryId =
            ((FyuseItem) ((CategoryItem) item).getModel()).fyuseId;
        navigator.showCategories(((FyuseItem) ((CategoryItem) item).getModel()).fyuseId);
      }
      return false;
    });

    adapter.withEventHook(new ClickableItemBinder() {
      @Override public final View onBind(RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof CategoryItem.ViewHolder) {
          // Only the selector wrapper of a category row takes this click; other holders, such as
          // the progress row, get null and no hook.
          return ((CategoryItem.ViewHolder) viewHolder).selectorWrapper;
        }
        return null;
      }

      @Override public final void onItemClick(com.mikepenz.fastadapter.IItem item, RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof CategoryItem.ViewHolder) {
          final CheckBox selector = ((CategoryItem.ViewHolder) viewHolder).selector;
          // Flips the checkbox that the checkable hook below is bound to, and that hook records
          // the choice.
          selector.setChecked(!selector.isChecked());
        }
      }
    });

    final LWPBaseFragment fragment = this;

    adapter.withEventHook(new CheckableItemBinder() {
      @Override public final View onBind(RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof CategoryItem.ViewHolder) {
          return ((CategoryItem.ViewHolder) viewHolder).selector;
        }
        return null;
      }

      @Override public final void onItemChecked(com.mikepenz.fastadapter.IItem flexible, boolean isChecked) {
        CategoryItem item = (CategoryItem) flexible;
        // Compared before withSetSelected, which would make the two equal. Example: an item
        // selected true and reported with isChecked false gives changed true, and a repeat report
        // of false then writes nothing.
        boolean changed = item.isSelected() != isChecked;
        item.withSetSelected(isChecked);
        if (changed) {
          // A null model skips the writes, but the content state is still refreshed.
          if (item.getModel() != null) {
            ((FyuseItem) item.getModel()).extraFlag = isChecked;
            fragment.viewModel.setCategoryEnabled((FyuseItem) item.getModel(), isChecked);
          }
          fragment.updateContentState();
        }
      }
    });

    recyclerView.setAdapter(adapter);

    swipeRefreshLayout.setOnRefreshListener(() -> viewModel.reload());

    viewModel.wallpapersByCategory.observe(this, fyuseInfoResource -> {
      // Three cases: data with entries replaces the category list by a diff, empty data with ERROR
      // shows a toast, and a null resource or null data shows the progress item.
      if (fyuseInfoResource != null && fyuseInfoResource.data != null) {
        if (fyuseInfoResource.data.size() > 0 && fyuseInfoResource.data.keySet().size() > 0) {
          progressSection.clear();
          // The categories are the map's keys, copied into a list for the diff against the current
          // section.
          DiffUtil.DiffResult diffResult = AdapterUtils
              .calculateDiff(categorySection, new ArrayList<>(fyuseInfoResource.data.keySet()));
          AdapterUtils.dispatchUpdatesTo(categorySection, diffResult);
        } else if (fyuseInfoResource.status == Status.ERROR) {
          Toast.makeText(getContext(), R.string.m_DATA_FAILED, Toast.LENGTH_LONG).show();
        }
        updateContentState();
        // Only SUCCESS or ERROR stop the spinner; any other status keeps it running.
        if (fyuseInfoResource.status == Status.SUCCESS || fyuseInfoResource.status == Status.ERROR) {
          swipeRefreshLayout.setRefreshing(false);
        }
      } else {
        // Shows the progress item only when the list is empty, so categories already on screen
        // stay visible during a reload.
        if (categorySection.getAdapterItemCount() <= 0) {
          categorySection.clear();
          progressSection.clear();
          progressSection.add(new ProgressItem());
        }
      }
    });
  }

  @Subscribe(threadMode = ThreadMode.MAIN) public void onRefresh(EmptyHolder holder) {
    adapter.notifyAdapterDataSetChanged();
  }
}
