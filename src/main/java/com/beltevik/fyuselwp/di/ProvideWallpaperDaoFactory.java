/*
 * Supplies WallpaperDao: the database comes from the provider on every get, and that database's
 * wallpaperDao is returned, so both share one instance.
 */
package com.beltevik.fyuselwp.di;

import com.beltevik.fyuselwp.db.WallpaperDao;
import com.beltevik.fyuselwp.db.LiveWallpaperDb;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProvideWallpaperDaoFactory implements Factory<WallpaperDao> {
  private final Provider<LiveWallpaperDb> dbProvider;

  public ProvideWallpaperDaoFactory(Provider<LiveWallpaperDb> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public WallpaperDao get() {
    return dbProvider.get().wallpaperDao();
  }
}
