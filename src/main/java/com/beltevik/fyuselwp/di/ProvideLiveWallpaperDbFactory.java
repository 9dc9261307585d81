/*
 * Opens the database with the application as context; each get builds a new Room instance, so
 * sharing one database depends on how the graph caches this factory.
 */
package com.beltevik.fyuselwp.di;

import android.app.Application;
import android.arch.persistence.room.Room;

import com.beltevik.fyuselwp.db.LiveWallpaperDb;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Opens the wallpaper database (schema version 3), migrating older files in place.
 */
public final class ProvideLiveWallpaperDbFactory implements Factory<LiveWallpaperDb> {
  static final String DATABASE_NAME = "livewallpaper.db";

  private final Provider<Application> applicationProvider;

  public ProvideLiveWallpaperDbFactory(Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public LiveWallpaperDb get() {
    // The migrations chain, so a version 1 file goes 1 to 2, then 2 to 3; Room fails to open the
    // file if a needed step is missing.
    return Room.databaseBuilder(applicationProvider.get(), LiveWallpaperDb.class, DATABASE_NAME)
        .addMigrations(LiveWallpaperDb.MIGRATION_1_2, LiveWallpaperDb.MIGRATION_2_3)
        .build();
  }
}
