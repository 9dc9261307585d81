/*
 * switchMap function for the view model's reload trigger: it ignores the trigger value and returns
 * a fresh wallpaper LiveData, so each reload builds a new source.
 */
package com.beltevik.fyuselwp.ui.livewallpaper;

import android.arch.core.util.Function;

import com.beltevik.fyuselwp.selection.SelectionRepository;

/** Lazy source for wallpaper list. */
final class WallpaperListSource implements Function {
    private final SelectionRepository repository;
    WallpaperListSource(SelectionRepository repository) {
        this.repository = repository;
    }

    @Override
    public final Object apply(Object object) {
        return LWPSelectionViewModel.wallpaperLiveData(repository);
    }
}
