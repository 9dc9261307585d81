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

import com.b.a.k;
import com.beltevik.fyuselwp.R;
import com.beltevik.fyuselwp.selection.SelectionRepository;
import com.beltevik.fyuselwp.holder.EmptyHolder;
import com.beltevik.fyuselwp.model.FyuseInfo;
import com.beltevik.fyuselwp.model.Status;
import com.beltevik.fyuselwp.ui.hook.ItemCheckedHook;
import com.beltevik.fyuselwp.ui.hook.ItemClickHook;
import com.beltevik.fyuselwp.ui.item.LiveWallpaperItem;
import com.beltevik.fyuselwp.ui.item.ProgressItem;
import com.beltevik.fyuselwp.util.AdapterUtils;
import com.beltevik.sdk.analytics.event.EventTracker;

import java.util.Arrays;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A fragment showing the list of live wallpapers.
 */
public class LWPSubFragment extends BaseSelectionFragment {

  private com.b.a.b_2 adapter;
  private com.b.a.a.c_2<FyuseInfo, LiveWallpaperItem> wallpaperSection;
  private com.b.a.a.a_2 progressSection;

  public LWPSubFragment() {
  }

  /**
   * new instance of LWPSubFragment.
   *
   * @return LWPSubFragment
   */
  public static LWPSubFragment newInstance() {
    final LWPSubFragment fragment = new LWPSubFragment();
    // Arguments are set to an empty bundle so getArguments() never returns null.
    fragment.setArguments(new Bundle());
    return fragment;
  }

  @Override public final View onCreateView(final LayoutInflater inflater, final ViewGroup container) {
    final View view =
        inflater.inflate(R.layout.fragment_fyuses, container, false);
    ButterKnife.bind(this, view);
    return view;
  }

  @Override public final void a(final Bundle savedInstanceState) {
    super.a(savedInstanceState);
    b(false);
  }

  @Override public final void onViewCreated(final View view, final Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    final GridLayoutManager layoutManager = new GridLayoutManager(k(), 2);
    final LWPSubFragment self = this;
    // the progress item spans both columns
    layoutManager.a = new GridLayoutManager.SpanSizeLookup() {
      @Override public final int getSpanSize(int position) {
        // Uses the adapter from d(); a layout pass before d() has run would find the adapter null.
        return self.adapter.d(position) instanceof ProgressItem ? 2 : 1;
      }
    };
    recyclerView.setLayoutManager(layoutManager);
  }

  @Override public final void d(final Bundle savedInstanceState) {
    super.d(savedInstanceState);
    final com.b.a.a.c_2 section = new com.b.a.a.c_2<>(new LiveWallpaperItemFactory());
    final k modelExtractor = LiveWallpaperModelExtractor.INSTANCE;
    wallpaperSection = section;
    progressSection = new com.b.a.a.a_2<>();

    // The wallpaper section comes first and the progress section second, so the loading indicator
    // shows below the wallpapers.
    adapter = com.b.a.b_2.a(Arrays.asList(new com.b.a.a.c_2[]{wallpaperSection, progressSection}));
    adapter.g();
    adapter.d();
    adapter.e();
    adapter.f();
    adapter.f = flexible -> {
      if (flexible instanceof LiveWallpaperItem) {
        // The visibility state is passed along with the label, so the detail screen opens with the
        // current selection state.
        navigator.openWallpaper(((FyuseInfo) ((LiveWallpaperItem) flexible).a).label,
            LWPSelectionViewModel.isWallpaperVisible(((FyuseInfo) ((LiveWallpaperItem) flexible).a)));
      }
      return false;
    };

    final LWPSubFragment fragment = this;

    adapter.a(new ItemClickHook() {
      @Override public final View getTargetView(final RecyclerView.ViewHolder viewHolder) {
        View view = null;
        if (viewHolder instanceof LiveWallpaperItem.ViewHolder) {
          view = ((LiveWallpaperItem.ViewHolder) viewHolder).selectorWrapper;
        }
        return view;
      }

      @Override public final void onItemClick(final com.b.a.l flexible,
          final RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof LiveWallpaperItem.ViewHolder) {
          final CheckBox selector = ((LiveWallpaperItem.ViewHolder) viewHolder).selector;
          // at least one wallpaper has to stay selected
          if (fragment.viewModel.countSelected() <= 1 && selector.isChecked()) {
            Toast.makeText(fragment.k(), R.string.m_ONE_SELECTION_REQ, Toast.LENGTH_SHORT)
                .show();
          } else {
            // Flipping the checkbox fires the checked hook below, which stores the selection.
            selector.setChecked(!selector.isChecked());
          }
        }
      }
    });

    adapter.a(new ItemCheckedHook() {
      @Override public final View getTargetView(RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof LiveWallpaperItem.ViewHolder) {
          return ((LiveWallpaperItem.ViewHolder) viewHolder).selector;
        }
        return null;
      }

      @Override public final void onItemChecked(final com.b.a.l flexible,
          final boolean isChecked) {
        final LiveWallpaperItem item = (LiveWallpaperItem) flexible;
        // The item's own flag is compared first, so setting the same state again does not write to
        // the repository or refresh the content state.
        final boolean changed = item.b != isChecked;
        item.b = isChecked;
        if (changed) {
          if (item.a != null) {
            ((FyuseInfo) item.a).extraFlag = isChecked;
            // Selection is stored per label; wallpapers that share a label share one selection.
            SelectionRepository.updateKeySelection(((FyuseInfo) item.a).label, isChecked);
          }
          fragment.updateContentState();
        }
      }
    });

    recyclerView.setAdapter(adapter);

    swipeRefreshLayout.setOnRefreshListener(() -> viewModel.reload());

    // A null resource or null data means loading is still in progress; non-null data replaces the
    // list, reports an error or stops refreshing.
    viewModel.wallpapers.a(this, fyuseInfoResource -> {
      if (fyuseInfoResource != null && fyuseInfoResource.data != null) {
        // An empty list with a non-error status leaves the current items in place.
        if (fyuseInfoResource.data.size() > 0) {
          progressSection.d();
          DiffUtil.DiffResult diffResult = AdapterUtils
              .calculateDiff(wallpaperSection, fyuseInfoResource.data);
          AdapterUtils.applyDiff(wallpaperSection, diffResult);
        } else if (fyuseInfoResource.status == Status.ERROR) {
          Toast.makeText(k(), R.string.m_DATA_FAILED, Toast.LENGTH_LONG).show();
          EventTracker.track("errorRetrievingData");
        }
        updateContentState();
        // The refresh spinner stops only on a final status.
        if (fyuseInfoResource.status == Status.SUCCESS || fyuseInfoResource.status == Status.ERROR) {
          swipeRefreshLayout.setRefreshing(false);
        }
      } else {
        // The progress item is added only while the section is empty, so wallpapers already loaded
        // stay visible during a reload.
        if (wallpaperSection.a() <= 0) {
          wallpaperSection.d();
          progressSection.d();
          progressSection.a(new ProgressItem());
        }
      }
    });
  }

  @Subscribe(threadMode = ThreadMode.MAIN) public void onRefresh(final EmptyHolder holder) {
    // Redraws the existing items so their checkboxes match the selections after a refresh.
    adapter.h();
  }
}
