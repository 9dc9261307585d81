/*
 * Supplies LiveWallpaperDao: each get fetches the database from its provider and returns that
 * database's liveWallpaperDao, tying the DAO to the provider's instance.
 */
package com.beltevik.fyuselwp.di;

import com.beltevik.fyuselwp.db.LiveWallpaperDao;
import com.beltevik.fyuselwp.db.LiveWallpaperDb;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProvideLiveWallpaperDaoFactory implements Factory<LiveWallpaperDao> {
  private final Provider<LiveWallpaperDb> dbProvider;

  public ProvideLiveWallpaperDaoFactory(Provider<LiveWallpaperDb> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public LiveWallpaperDao get() {
    return dbProvider.get().liveWallpaperDao();
  }
}
