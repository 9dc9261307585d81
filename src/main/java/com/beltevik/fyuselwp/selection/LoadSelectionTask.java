/*
 * Disk-executor task started by ItemsObserver: for every wallpaper in the Resource it queries the
 * sets linked to that wallpaper's id, applies the recorded selection state, and fills the shared
 * map, which is posted as success on the main thread once the loop ends.
 */
package com.beltevik.fyuselwp.selection;

import android.arch.lifecycle.MutableLiveData;

import com.beltevik.fyuselwp.model.FyuseInfo;
import com.beltevik.fyuselwp.model.FyuseItem;
import com.beltevik.fyuselwp.model.Resource;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

final class LoadSelectionTask implements Runnable {

	private final SelectionRepository repository;
	private final Resource resource;
	private final HashMap itemsBySelection;
	private final MutableLiveData liveResult;

	LoadSelectionTask(SelectionRepository repo, Resource res, HashMap hashMap, MutableLiveData liveResult) {
		this.repository = repo;
		this.resource = res;
		this.itemsBySelection = hashMap;
		this.liveResult = liveResult;
	}

	@Override
	public final void run() {
		for (FyuseItem item : (List<FyuseItem>) resource.data) {
			// Get sets related to wallpaper
			List<FyuseInfo> sets = repository.selectionKeyDao.getWallpapersByCategory(item.fyuseId);
			// Apply recorded selection state
			for (FyuseInfo set : sets) {
				set.extraFlag = SelectionRepository.keySelectionState(set);
			}
			// The read-only wrapper stops observers from changing the lists; a repeated item
			// replaces its earlier entry.
			itemsBySelection.put(item, Collections.unmodifiableList(sets));
		}
		repository.appExecutors.mainThread.execute(() -> SelectionRepository.postResult(liveResult, itemsBySelection));
	}

}
