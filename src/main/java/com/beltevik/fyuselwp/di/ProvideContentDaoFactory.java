/*
 * Supplies CategoryWithWallpapersDao: each get asks the database provider for the database and
 * returns its categoryDao, so the DAO shares whichever database instance that provider hands out.
 */
package com.beltevik.fyuselwp.di;

import com.beltevik.fyuselwp.db.CategoryWithWallpapersDao;
import com.beltevik.fyuselwp.db.LiveWallpaperDb;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProvideContentDaoFactory implements Factory<CategoryWithWallpapersDao> {
  private final Provider<LiveWallpaperDb> dbProvider;

  public ProvideContentDaoFactory(Provider<LiveWallpaperDb> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public CategoryWithWallpapersDao get() {
    return dbProvider.get().categoryDao();
  }
}
