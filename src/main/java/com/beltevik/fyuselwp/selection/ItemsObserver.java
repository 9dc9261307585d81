/*
 * Turns a Resource holding a wallpaper list into a map from each wallpaper to its sets, published
 * through liveResult. A missing list posts a loading Resource on the main thread; otherwise
 * LoadSelectionTask builds the map on the disk executor and posts success.
 */
package com.beltevik.fyuselwp.selection;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;

import com.beltevik.fyuselwp.model.FyuseInfo;
import com.beltevik.fyuselwp.model.FyuseItem;
import com.beltevik.fyuselwp.model.Resource;

import java.util.HashMap;
import java.util.List;

public final class ItemsObserver implements Observer<Resource<List<FyuseItem>>> {

	private final SelectionRepository repository;
	private final MutableLiveData<Resource<HashMap<FyuseItem, List<FyuseInfo>>>> liveResult;

	public ItemsObserver(SelectionRepository repository, MutableLiveData<Resource<HashMap<FyuseItem,
			List<FyuseInfo>>>> liveResult) {
		this.repository = repository;
		this.liveResult = liveResult;
	}

	@Override
	public final void onChanged(Resource<List<FyuseItem>> wallpapers) {
		final HashMap<FyuseItem, List<FyuseInfo>> itemsBySelection = new HashMap<>();
		// Both a null Resource and one with null data take the empty path.
		if (wallpapers == null || wallpapers.data == null) {
			this.repository.appExecutors.mainThread.execute(() -> SelectionRepository.postEmptyResult(this.liveResult));
		} else {
			this.repository.appExecutors.diskIO.execute(new LoadSelectionTask(this.repository, wallpapers, itemsBySelection, this.liveResult));
		}
	}

}
