/*
 * Dagger factory that builds a SelectionRepository from five providers. Each get() call asks every
 * provider for its current value and constructs a new repository, passing them in the
 * constructor's order: executors, live wallpaper DAO, wallpaper DAO, category join DAO, API
 * service. Since selection state lives in static fields, separate instances still share it.
 */
package com.beltevik.fyuselwp.selection;

import com.beltevik.fyuselwp.AppExecutors;
import com.beltevik.fyuselwp.api.ApiService;
import com.beltevik.fyuselwp.db.CategoryWithWallpapersDao;
import com.beltevik.fyuselwp.db.LiveWallpaperDao;
import com.beltevik.fyuselwp.db.WallpaperDao;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RepositoryFactory implements Factory<SelectionRepository> {

	private final Provider<AppExecutors> appExecutorsProvider;
	private final Provider<LiveWallpaperDao> selectionStoreProvider;
	private final Provider<WallpaperDao> selectionIdDaoProvider;
	private final Provider<CategoryWithWallpapersDao> selectionKeyDaoProvider;
	private final Provider<ApiService> remoteApiProvider;

	public RepositoryFactory(Provider<AppExecutors> appExecutorsProvider,
	                         Provider<LiveWallpaperDao> selectionStoreProvider,
	                         Provider<WallpaperDao> selectionIdDaoProvider,
	                         Provider<CategoryWithWallpapersDao> selectionKeyDaoProvider,
	                         Provider<ApiService> remoteApiProvider) {
		this.appExecutorsProvider = appExecutorsProvider;
		this.selectionStoreProvider = selectionStoreProvider;
		this.selectionIdDaoProvider = selectionIdDaoProvider;
		this.selectionKeyDaoProvider = selectionKeyDaoProvider;
		this.remoteApiProvider = remoteApiProvider;
	}

	@Override
	public final SelectionRepository get() {
		// No instance is cached here, so two get() calls give two repositories.
		return new SelectionRepository(
				this.appExecutorsProvider.get(),
				this.selectionStoreProvider.get(),
				this.selectionIdDaoProvider.get(),
				this.selectionKeyDaoProvider.get(),
				this.remoteApiProvider.get());
	}
}
