/*
 * Disk-executor task that writes the filtered wallpapers and sets prepared by
 * SelectionRepository.applySelections through the category DAO, then signals the callback.
 */
package com.beltevik.fyuselwp.selection;

import com.beltevik.fyuselwp.ui.livewallpaper.LWPSelectionViewModel;

import java.util.List;

final class ApplySelectionTask implements Runnable {

	private final SelectionRepository repository;
	private final List ids;
	private final List keys;
	private final LWPSelectionViewModel.SelectionFilter callback;

	ApplySelectionTask(SelectionRepository repo, List wallpapers, List sets, LWPSelectionViewModel.SelectionFilter callback) {
		this.repository = repo;
		this.ids = wallpapers;
		this.keys = sets;
		this.callback = callback;
	}

	@Override
	public final void run() {
		this.repository.selectionKeyDao.insertCategoriesAndWallpapers(this.ids, this.keys);
		// Runs only after the insert returns, still on the disk thread; the argument passed is
		// null.
		this.callback.test(null);
	}

}
