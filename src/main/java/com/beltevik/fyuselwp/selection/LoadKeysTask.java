/*
 * Disk-executor task behind KeysResource.loadFromDatabase: reads all stored sets, tags each with
 * keySelectionState, publishes the list on the main thread, and then makes sure some wallpaper is
 * selected.
 */
package com.beltevik.fyuselwp.selection;

import android.arch.lifecycle.MutableLiveData;

import com.beltevik.fyuselwp.model.FyuseInfo;

import java.util.List;

final class LoadKeysTask implements Runnable {

	private final SelectionRepository.KeysResource keysResource;
	private final MutableLiveData liveResult;

	LoadKeysTask(SelectionRepository.KeysResource keysResource, MutableLiveData liveResult) {
		this.keysResource = keysResource;
		this.liveResult = liveResult;
	}

	@Override
	public final void run() {
		// Get saved sets
		List<FyuseInfo> sets = this.keysResource.repository().selectionStore.getAll();
		for (FyuseInfo set : sets) {
			set.extraFlag = SelectionRepository.keySelectionState(set);
		}
		this.keysResource.repository().appExecutors.mainThread.execute(() -> this.liveResult.setValue(sets));
		// Select a wallpaper if none
		if (this.keysResource.repository().selectionStore.countSelected() <= 0 &&
				SelectionRepository.selectedKeys.size() <= 0) {
			this.keysResource.repository().selectionStore.selectWallpaper("vvpeqb27a5", true);
		}
	}

}
