package com.beltevik.fyuselwp.ui.livewallpaper;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Transformations;
import android.arch.lifecycle.ViewModel;

import com.beltevik.fyuselwp.AppExecutors;
import com.beltevik.fyuselwp.job.LwpDownloadJob;
import com.beltevik.fyuselwp.model.FyuseInfo;
import com.beltevik.fyuselwp.model.FyuseItem;
import com.beltevik.fyuselwp.model.Resource;
import com.beltevik.fyuselwp.selection.SelectionRepository;
import com.beltevik.fyuselwp.ui.base.NavSection;
import com.beltevik.sdk.analytics.api.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * View-Model that combines multiple sources of data into a combined view, accounting for pending
 * changes.
 */
public class LWPSelectionViewModel extends ViewModel {

    /**
     * Executor bundle kept for callers in this package; the view-model itself never reads it.
     */
    final AppExecutors appExecutors;

    /**
     * Every new value on this trigger rebuilds the category and wallpaper sources through the
     * switch maps below; the value itself is only a change counter.
     */
    private final MutableLiveData<Integer> reloadTrigger = new MutableLiveData();

    // Observable sources:

    /** Source live-data with a list of available categories. */
    final LiveData<Resource<List<FyuseItem>>> categories;
    /** Subset of the categories that are marked as selected. */
    final LiveData<Resource<List<FyuseItem>>> selectedCategories;

    /** Source live-data with a list of available wallpapers. */
    final LiveData<Resource<List<FyuseInfo>>> wallpapers;
    /** Subset of the wallpapers that are marked as enabled. */
    final LiveData<Resource<List<FyuseInfo>>> selectedWallpapers;
    /** Map of the categories to their wallpapers. */
    final LiveData<Resource<HashMap<FyuseItem, List<FyuseInfo>>>> wallpapersByCategory;

    /** Type of content to filter by */
    public NavSection contentFilter = NavSection.ALL_CONTENT;
    /** Selected category data */
    Integer selectedCategoryId = -1;
    /** The repository providing the selection UI data. */
    private SelectionRepository repository;

    /**
     * Constructs a new view-model with sequenced observables. We create multiple views into the
     * same repository.
     */
    public LWPSelectionViewModel(final AppExecutors appExecutors, SelectionRepository repository) {
        this.appExecutors = appExecutors;
        this.repository = repository;
        // Categories and wallpapers each switch to a fresh repository-backed source whenever the
        // trigger fires, so a reload drops the old sources.
        categories = Transformations.switchMap(reloadTrigger, new CategoryListSource(repository));
        wallpapers = Transformations.switchMap(reloadTrigger, new WallpaperListSource(repository));

        // Until the wallpapers resource carries data this reports loading with no list, never an
        // empty success, so observers can tell "nothing enabled" from "not loaded yet".
        selectedWallpapers = Transformations.map(wallpapers, source -> {
            if (source != null && source.data != null) {
                List<FyuseInfo> selectedWallpapers = new ArrayList<>();
                for (FyuseInfo info : source.data) {
                    if (info.enabled) {
                        selectedWallpapers.add(info);
                    }
                }
                return Resource.success(selectedWallpapers);
            }
            return Resource.loading(null);
        });

        // Same rule as the wallpapers: a null resource or null data maps to loading, and only
        // loaded data is filtered by its selected flag.
        selectedCategories = Transformations.map(categories, source -> {
            if (source != null && source.data != null) {
                List<FyuseItem> selectedCategories = new ArrayList<>();
                for (FyuseItem item : source.data) {
                    if (item.selected) {
                        selectedCategories.add(item);
                    }
                }
                return Resource.success(selectedCategories);
            }
            return Resource.loading(null);
        });

        // The map is rebuilt each time the wallpaper list changes; CategoryMapSource reads the
        // categories field, so categories must be assigned before this line.
        wallpapersByCategory = Transformations.switchMap(wallpapers, new CategoryMapSource(this, repository));

        // Trigger the initial load
        reloadTrigger.setValue(-1);
    }

    /**
     * Creates {@link LiveData} source for wallpapers.
     */
    static LiveData wallpaperLiveData(final SelectionRepository filterRepository) {
        // Each call builds a new KeysResource and returns its result live-data, so every reload
        // gets its own source.
        return filterRepository.new KeysResource(filterRepository.appExecutors).result;
    }

    /**
     * Returns whether the category should be enabled, taking into account the current selection.
     */
    public static boolean isCategoryVisible(FyuseItem fyuse) {
        // A pending deselection wins over both the stored flag and a pending selection.
        if (SelectionRepository.isIdUnselected(fyuse)) {
            return false;
        }
        return fyuse.selected || SelectionRepository.isIdSelected(fyuse);
    }

    /**
     * Returns whether the wallpaper should be enabled, taking into account the current selection.
     */
    public static boolean isWallpaperVisible(final FyuseInfo wallpaper) {
        // A pending deselection of the key hides the wallpaper even when it is enabled or also
        // pending as selected.
        if (SelectionRepository.isKeyUnselected(wallpaper)) {
            return false;
        }
        return wallpaper.enabled || SelectionRepository.isKeySelected(wallpaper);
    }

    /**
     * Small interface that is applied to each wallpaper by
     * {@link #forEachWallpaper(LWPSelectionViewModel.SelectionFilter)}.
     */
    public interface SelectionFilter<T> {
        /**
         * Test an item for the specified condition.
         */
        boolean test(T r);
    }

    /**
     * Iterates over the list of wallpapers.
     * @param filter the callback that is applied to each wallpaper
     */
    private boolean forEachWallpaper(SelectionFilter<FyuseInfo> filter) {
        // Does nothing while the wallpaper resource or its data is null; the filter's return value
        // is ignored and this always returns false.
        if (wallpapers != null && wallpapers.getValue() != null && wallpapers.getValue().data != null) {
            for (FyuseInfo wallpaper : wallpapers.getValue().data) {
                filter.test(wallpaper);
            }
        }
        return false;
    }

    /**
     * Creates {@link LiveData} source for categories.
     */
    static LiveData categoryLiveData(final SelectionRepository filterRepository) {
        // Each call builds a new IdsResource, so every reload gets its own category source.
        return filterRepository.new IdsResource(filterRepository.appExecutors).result;
    }

    /**
     * Returns whether there are any pending selection changes.
     */
    public static boolean hasChanges() {
        // Only pending key changes are counted; category id changes alone do not count as changes
        // here.
        return SelectionRepository.selectedKeyCount() > 0 || SelectionRepository.unselectedKeyCount() > 0;
    }

    /**
     * Sets the enabled/disabled/selected/deselected state of all wallpapers that apply to the given
     * category.
     */
    public final void setCategoryEnabled(FyuseItem category, boolean isEnabled) {
        // create a list of all keys that are subject to the update
        List<String> keys = new ArrayList<>();

        // If the map is not loaded yet or has no entry for the category, the key list stays empty
        // and only the category id is recorded.
        if (wallpapersByCategory != null && wallpapersByCategory.getValue() != null && wallpapersByCategory.getValue().data != null) {
            if (wallpapersByCategory.getValue().data.get(category) != null) {
                for (FyuseInfo wallpaper : wallpapersByCategory.getValue().data.get(category)) {
                    keys.add(wallpaper.label);
                }
            }
        }

        // Update the repository
        SelectionRepository.updateIdSelection(category.fyuseId, keys, isEnabled);
    }

    /**
     * Returns the amount of selected wallpapers. This is a snapshot, changes will not be reflected.
     * @return  number of selected wallpapers
     */
    public final int countSelected() {
        // A one-element array lets the counter callback write the total back into this method.
        final int[] count = new int[]{ 0 };
        forEachWallpaper(new CountSelectedFilter(count));
        return count[0];
    }

    /**
     * Apply all pending selection updates and schedule the downloads.
     */
    public final void applySelection() {
        final ArrayList<FyuseInfo> wallpaperList = new ArrayList<>();
        final List<FyuseItem> categoryList = new ArrayList<>();
        final List<String> keysToDownload = new ArrayList<>();

        // Gather the wallpapers and the keys to download.
        forEachWallpaper(new CollectSelectionFilter(wallpaperList, keysToDownload));
        // Categories that are not loaded yet add nothing, so the repository then gets an empty
        // category list.
        if (categories != null && categories.getValue() != null && categories.getValue().data != null) {
            categoryList.addAll(categories.getValue().data);
        }

        // Analytics.
        for (int id : SelectionRepository.getSelectedIds()) {
            Analytics.logEvent("catSelected", String.valueOf(id));
        }
        for (int id : SelectionRepository.getUnselectedIds()) {
            Analytics.logEvent("catDeselected", String.valueOf(id));
        }

        // commit selection and start download
        repository.applySelections(categoryList, wallpaperList, new ClearAndReloadFilter(this));
        // Downloads are scheduled right after the commit call, without waiting for its callback.
        LwpDownloadJob.schedule(keysToDownload.toArray(new String[]{}));
    }

    /**
     * Triggers a reload of the selection data.
     */
    public final void reload() {
        // The value is bumped rather than set again so that each reload hands the trigger a new
        // value; before any value exists it starts at 1.
        if (reloadTrigger.getValue() != null) {
            reloadTrigger.setValue(reloadTrigger.getValue() + 1);
        } else {
            reloadTrigger.setValue(1);
        }
    }
}
