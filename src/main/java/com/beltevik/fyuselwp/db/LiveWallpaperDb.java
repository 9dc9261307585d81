/*
 * Declares the Room database for live wallpapers and categories: three DAO accessors, plus the
 * schema migrations from version 1 to 2 and from 2 to 3. The concrete subclass supplies the
 * accessors and runs these migrations' results through its schema check.
 */
package com.beltevik.fyuselwp.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.migration.Migration;

public abstract class LiveWallpaperDb extends RoomDatabase {
    public abstract LiveWallpaperDao liveWallpaperDao();
    public abstract WallpaperDao wallpaperDao();
    public abstract CategoryWithWallpapersDao categoryDao();

    /**
     * Adds two nullable TEXT columns. Existing rows get NULL in both, so no default is needed.
     */
    public static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE LiveWallpaper " + " ADD COLUMN download TEXT");
            database.execSQL("ALTER TABLE LiveWallpaper " + " ADD COLUMN preview TEXT");
        }
    };

    public static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Dropping the table discards every stored wallpaper row, including the columns added
            // by MIGRATION_1_2. The table is then recreated with id as its primary key.
            database.execSQL("DROP TABLE LiveWallpaper");
            database.execSQL("CREATE TABLE LiveWallpaper (id TEXT NOT NULL, fileSize REAL NOT NULL, download TEXT, preview TEXT, selected INTEGER NOT NULL, PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE LiveCategory (id INTEGER NOT NULL, name TEXT NOT NULL, previewId TEXT NOT NULL, selected INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(id))");
            // ON DELETE CASCADE removes a join row when its category or wallpaper is deleted. It
            // only fires while SQLite foreign keys are enabled.
            database.execSQL("CREATE TABLE category_wallpaper_join (categoryId INTEGER NOT NULL, wallpaperId TEXT NOT NULL, PRIMARY KEY(categoryId, wallpaperId), FOREIGN KEY(categoryId) REFERENCES LiveCategory(id) ON UPDATE NO ACTION ON DELETE CASCADE, FOREIGN KEY(wallpaperId) REFERENCES LiveWallpaper(id) ON UPDATE NO ACTION ON DELETE CASCADE)");
            // These index names must equal the ones the schema check expects, or opening the
            // database after this migration throws IllegalStateException.
            database.execSQL("CREATE INDEX index_category_wallpaper_join_categoryId ON category_wallpaper_join(categoryId)");
            database.execSQL("CREATE INDEX index_category_wallpaper_join_wallpaperId ON category_wallpaper_join(wallpaperId)");
        }
    };
}
