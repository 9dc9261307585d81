/*
 * Disk-executor task behind IdsResource.loadFromDatabase: reads the stored wallpapers, marks each
 * with its recorded selection state, and hands the list to the main thread.
 */
package com.beltevik.fyuselwp.selection;

import android.arch.lifecycle.MutableLiveData;

import com.beltevik.fyuselwp.model.FyuseItem;

import java.util.List;

final class LoadIdsTask implements Runnable {

	private final SelectionRepository.IdsResource idsResource;
	private final MutableLiveData liveResult;

	LoadIdsTask(SelectionRepository.IdsResource idsResource, MutableLiveData liveResult) {
		this.idsResource = idsResource;
		this.liveResult = liveResult;
	}

	@Override
	public final void run() {
		// Get saved wallpapers
		List<FyuseItem> sets = this.idsResource.repository().selectionIdDao.getWallpapers();
		for (FyuseItem set : sets) {
			// extraFlag is TRUE for a selected id, FALSE for an unselected one and null when
			// nothing is recorded.
			set.extraFlag = SelectionRepository.isIdSelected(set) ? Boolean.TRUE :
					(SelectionRepository.isIdUnselected(set) ? Boolean.FALSE : null);
		}
		this.idsResource.repository().appExecutors.mainThread.execute(() -> this.liveResult.setValue(sets));
	}

}
