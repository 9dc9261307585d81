package com.beltevik.fyuselwp.ui.livewallpaper;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;

import com.beltevik.fyuselwp.model.FyuseInfo;
import com.beltevik.fyuselwp.model.FyuseItem;
import com.beltevik.fyuselwp.model.Resource;
import com.beltevik.fyuselwp.selection.ItemsObserver;
import com.beltevik.fyuselwp.selection.SelectionRepository;

import java.util.HashMap;
import java.util.List;

/** Lazy source. Used for the category map. Any changes to the list of wallpapers will cause a
 * refresh of this map.*/
final class CategoryMapSource implements Function {
    private final LWPSelectionViewModel viewModel;
    private final SelectionRepository repository;
    CategoryMapSource(LWPSelectionViewModel viewModel, SelectionRepository repository) {
        this.viewModel = viewModel;
        this.repository = repository;
    }

    @Override
    public final Object apply(Object object) {
        LiveData<Resource<List<FyuseItem>>> categories = viewModel.categories;
        MediatorLiveData<Resource<HashMap<FyuseItem, List<FyuseInfo>>>>
                wallpapersByCategory = new MediatorLiveData();
        // The new map starts as loading so observers never see an empty result before
        // ItemsObserver fills it in.
        wallpapersByCategory.setValue(Resource.loading(null));
        // The map observes the categories only while it is observed itself, so a map that a newer
        // one replaces lets go of the categories source.
        wallpapersByCategory.addSource(categories, new ItemsObserver(repository, wallpapersByCategory));
        return wallpapersByCategory;
    }
}
