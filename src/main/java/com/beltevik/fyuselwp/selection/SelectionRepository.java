/*
 * Holds the selection state for wallpapers (integer ids) and sets (string labels), plus the DAOs
 * and API service used to load and save them. Four static sets record which ids and labels were
 * turned on or off; the update methods keep each id or label in at most one set of a pair, read
 * back as true, false or unknown. KeysResource and IdsResource load through NetworkBoundResource,
 * and both save paths go through insertJoins, which holds back joins whose category is not stored
 * yet.
 */
package com.beltevik.fyuselwp.selection;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.support.v4.util.ArraySet;

import com.beltevik.fyuselwp.AppExecutors;
import com.beltevik.fyuselwp.api.ApiResponse;
import com.beltevik.fyuselwp.api.ApiService;
import com.beltevik.fyuselwp.api.RemoteFile;
import com.beltevik.fyuselwp.db.CategoryWithWallpapersDao;
import com.beltevik.fyuselwp.db.LiveWallpaperDao;
import com.beltevik.fyuselwp.db.WallpaperDao;
import com.beltevik.fyuselwp.model.FyuseInfo;
import com.beltevik.fyuselwp.model.FyuseItem;
import com.beltevik.fyuselwp.model.IdNamePair;
import com.beltevik.fyuselwp.model.Resource;
import com.beltevik.fyuselwp.ui.livewallpaper.LWPSelectionViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class SelectionRepository {

	final WallpaperDao selectionIdDao;
	final LiveWallpaperDao selectionStore;
	final CategoryWithWallpapersDao selectionKeyDao;
	final ApiService remoteSource;
	public final AppExecutors appExecutors;

	SelectionRepository(AppExecutors appExecutors, LiveWallpaperDao selectionStore, WallpaperDao selectionIdDao,
	                    CategoryWithWallpapersDao selectionKeyDao, ApiService remoteSource) {
		this.selectionStore = selectionStore;
		this.selectionIdDao = selectionIdDao;
		this.selectionKeyDao = selectionKeyDao;
		this.remoteSource = remoteSource;
		this.appExecutors = appExecutors;
	}

	// Selection state shared by all instances

	static final Set<String> selectedKeys = new ArraySet<>();

	/**
	 * Labels explicitly turned off; being absent from both key sets means no recorded choice.
	 */
	private static final Set<String> unselectedKeys = new ArraySet<>();

	private static final Set<Integer> selectedIds = new ArraySet<>();

	private static final Set<Integer> unselectedIds = new ArraySet<>();

	public static int selectedKeyCount() {
		return selectedKeys.size();
	}

	static final void postEmptyResult(MutableLiveData<Resource<HashMap<FyuseItem, List<FyuseInfo>>>> liveResult) {
		liveResult.setValue(Resource.loading(null));
	}

	static final void postResult(MutableLiveData<Resource<HashMap<FyuseItem, List<FyuseInfo>>>> liveResult,
			HashMap<FyuseItem, List<FyuseInfo>> itemsBySelection) {
		liveResult.setValue(Resource.success(itemsBySelection));
	}

	/**
	 * Turning a wallpaper on also turns on all its labels, and turning it off turns them all off.
	 * Example: updateIdSelection(5, ["a","b"], false) moves 5 and both labels to the unselected
	 * sets, even if "a" was enabled on its own earlier.
	 */
	public static void updateIdSelection(Integer id, List<String> labels, boolean enabled) {
		if (enabled) {
			SelectionRepository.selectedIds.add(id);
			SelectionRepository.unselectedIds.remove(id);
			SelectionRepository.selectedKeys.addAll(labels);
			SelectionRepository.unselectedKeys.removeAll(labels);
		} else {
			SelectionRepository.selectedIds.remove(id);
			SelectionRepository.unselectedIds.add(id);
			SelectionRepository.selectedKeys.removeAll(labels);
			SelectionRepository.unselectedKeys.addAll(labels);
		}
	}

	/**
	 * Moves one label between the two key sets, so a later keySelectionState reports true or false
	 * for it.
	 */
	public static void updateKeySelection(String label, boolean enabled) {
		if (enabled) {
			SelectionRepository.selectedKeys.add(label);
			SelectionRepository.unselectedKeys.remove(label);
		} else {
			SelectionRepository.selectedKeys.remove(label);
			SelectionRepository.unselectedKeys.add(label);
		}
	}

	public static boolean isIdSelected(FyuseItem wallpaper) {
		return SelectionRepository.selectedIds.contains(wallpaper.fyuseId);
	}

	public static boolean isKeySelected(FyuseInfo info) {
		return SelectionRepository.selectedKeys.contains(info.label);
	}

	public static int unselectedKeyCount() {
		return unselectedKeys.size();
	}

	public static boolean isIdUnselected(FyuseItem wallpaper) {
		return SelectionRepository.unselectedIds.contains(wallpaper.fyuseId);
	}

	public static boolean isKeyUnselected(FyuseInfo info) {
		return SelectionRepository.unselectedKeys.contains(info.label);
	}

	/**
	 * Tri-state result: true if the label is selected, false if only unselected, null if neither;
	 * selected is checked first.
	 */
	public static Boolean keySelectionState(FyuseInfo info) {
		if (SelectionRepository.isKeySelected(info)) {
			return true;
		} else if (SelectionRepository.isKeyUnselected(info)) {
			return false;
		} else {
			return null;
		}
	}

	/**
	 * Returns a read-only view, so callers see later updates but cannot modify the set.
	 */
	public static Set<Integer> getSelectedIds() {
		return Collections.unmodifiableSet(SelectionRepository.selectedIds);
	}

	public static Set<Integer> getUnselectedIds() {
		return Collections.unmodifiableSet(SelectionRepository.unselectedIds);
	}

	/**
	 * Empties all four sets, so every id and label reads as having no recorded choice.
	 */
	public static void clearSelections() {
		SelectionRepository.selectedIds.clear();
		SelectionRepository.unselectedIds.clear();
		SelectionRepository.selectedKeys.clear();
		SelectionRepository.unselectedKeys.clear();
	}

	/**
	 * Edits both lists in place on the caller's thread, so they must be modifiable: items with a
	 * recorded choice get enabled or selected from it, the rest are removed. Example: labels a
	 * (selected), b (unselected), c (unknown) leave a enabled, b disabled and c dropped.
	 */
	public final void applySelections(List<FyuseItem> wallpapers, List<FyuseInfo> sets,
			LWPSelectionViewModel.SelectionFilter callback) {

		Iterator<FyuseInfo> iterSets = sets.iterator();
		while (iterSets.hasNext()) {
			FyuseInfo info = iterSets.next();
			if (SelectionRepository.selectedKeys.contains(info.label)) {
				info.enabled = true;
			} else if (SelectionRepository.unselectedKeys.contains(info.label)) {
				info.enabled = false;
			} else {
				// Drop items with no recorded selection
				iterSets.remove();
			}
		}

		Iterator<FyuseItem> iterWallpapers = wallpapers.iterator();
		while (iterWallpapers.hasNext()) {
			FyuseItem wallpaper = iterWallpapers.next();
			if (SelectionRepository.selectedIds.contains(wallpaper.fyuseId)) {
				wallpaper.selected = true;
			} else if (SelectionRepository.unselectedIds.contains(wallpaper.fyuseId)) {
				wallpaper.selected = false;
			} else {
				// Drop items with no recorded selection
				iterWallpapers.remove();
			}
		}

		// The callback is called from the disk thread once the insert finishes, not from the main
		// thread.
		this.appExecutors.diskIO.execute(new ApplySelectionTask(this, wallpapers, sets, callback));
	}

	/**
	 * Joins whose category is not stored yet. A join row needs its category row (foreign key), and
	 * the categories may arrive after the files, so such joins wait here for the categories.
	 */
	private List<IdNamePair> pendingJoins = new ArrayList<>();

	/**
	 * Runs on diskIO. Stores the joins whose category is stored and keeps the others pending.
	 */
	final void insertJoins(List<IdNamePair> joins) {
		// Category ids already stored, taken from the wallpaper DAO's rows.
		Set<Integer> storedIds = new ArraySet<>();
		for (FyuseItem category : this.selectionIdDao.getWallpapers()) {
			storedIds.add(category.fyuseId);
		}
		List<IdNamePair> storable = new ArrayList<>();
		// A new list is assigned rather than clearing the old one, because the caller may pass
		// pendingJoins itself as joins; clearing would empty the input before the loop reads it.
		// Joins left pending by an earlier call and not passed in are dropped here.
		this.pendingJoins = new ArrayList<>();
		for (IdNamePair join : joins) {
			(storedIds.contains(join.categoryId) ? storable : this.pendingJoins).add(join);
		}
		// Example: joins (3,a) and (7,b) with stored ids {3} insert (3,a) now and keep (7,b) until
		// IdsResource stores category 7 and calls this again.
		this.selectionKeyDao.insertJoins(storable);
	}

	public final class KeysResource extends NetworkBoundResource<List<FyuseInfo>, List<RemoteFile>> {

		private boolean firstLoad;

		public KeysResource(AppExecutors executors) {
			super(executors);
			this.firstLoad = true;
		}

		// Usable from the base constructor, unlike a field assigned after super()
		SelectionRepository repository() {
			return SelectionRepository.this;
		}

		@Override
		protected final LiveData<List<FyuseInfo>> loadFromDatabase() {
			// Returns an empty LiveData at once; LoadKeysTask fills it from the disk executor, and
			// that first value triggers the base class's fetch decision.
			MutableLiveData<List<FyuseInfo>> liveResult = new MutableLiveData<>();
			this.repository().appExecutors.diskIO.execute(new LoadKeysTask(this, liveResult));
			return liveResult;
		}

		@Override
		protected final boolean shouldFetch(List<FyuseInfo> sets) {
			// Fetch when nothing is stored, and on first load
			return (sets == null || sets.size() == 0 || this.firstLoad);
		}

		@Override
		protected final LiveData<ApiResponse<List<RemoteFile>>> createCall() {
			return this.repository().remoteSource.getFiles();
		}

		/**
		 * Runs on the disk executor. Each remote file becomes one stored set plus one join per
		 * category id, keyed by the set's label; a file in categories [1, 2] yields two joins. The
		 * sets replace all stored ones before the joins are filtered.
		 */
		@Override
		protected final void saveCallResult(List<RemoteFile> remoteItems) {
			List<FyuseInfo> dbItems = new ArrayList<>();
			List<IdNamePair> joins = new ArrayList<>();
			for (RemoteFile remoteItem : remoteItems) {
				FyuseInfo fyuseInfo = new FyuseInfo(remoteItem);
				dbItems.add(fyuseInfo);
				for (Integer category : remoteItem.categories) {
					joins.add(new IdNamePair(category, fyuseInfo.label));
				}
			}
			this.repository().selectionStore.replaceAll(dbItems);
			this.repository().insertJoins(joins);
		}

	}

	public final class IdsResource extends NetworkBoundResource<List<FyuseItem>, List<FyuseItem>> {

		private boolean firstLoad;

		public IdsResource(AppExecutors executors) {
			super(executors);
			this.firstLoad = true;
		}

		// Usable from the base constructor, unlike a field assigned after super()
		SelectionRepository repository() {
			return SelectionRepository.this;
		}

		@Override
		protected final LiveData<List<FyuseItem>> loadFromDatabase() {
			// Same pattern as KeysResource: LoadIdsTask fills this on the disk executor.
			MutableLiveData<List<FyuseItem>> liveResult = new MutableLiveData<>();
			this.repository().appExecutors.diskIO.execute(new LoadIdsTask(this, liveResult));
			return liveResult;
		}

		@Override
		protected final boolean shouldFetch(List<FyuseItem> sets) {
			// Fetch when nothing is stored, and on first load
			return (sets == null || sets.size() == 0 || this.firstLoad);
		}

		@Override
		protected final LiveData<ApiResponse<List<FyuseItem>>> createCall() {
			return this.repository().remoteSource.getCategories();
		}

		/**
		 * Stores the fetched categories first, so that the retry of pendingJoins can find the new
		 * category ids.
		 */
		@Override
		protected final void saveCallResult(List<FyuseItem> remoteItems) {
			this.repository().selectionIdDao.replaceWallpapers(remoteItems);
			this.repository().insertJoins(this.repository().pendingJoins);
		}

	}

}
