/*
 * Concrete Room database at schema version 3. It builds the open helper that creates, drops, opens
 * and validates the three tables, and lazily creates one DAO per accessor. A fresh database gets
 * its tables from createAllTables, which also records the identity hash. A migrated one is checked
 * table by table in validateMigration against the same expected structure, which throws on any
 * difference. On each open the connection is stored, foreign-key enforcement is turned on and
 * invalidation tracking starts before registered callbacks run. clearAllTables empties all three
 * tables in one transaction.
 */
package com.beltevik.fyuselwp.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public class LiveWallpaperDb_Impl extends LiveWallpaperDb {
    /**
     * Volatile so that the unsynchronized fast path in the accessors sees a fully built instance
     * once another thread has published it.
     */
    private volatile LiveWallpaperDao liveWallpaperDaoInstance;
    private volatile WallpaperDao wallpaperDaoInstance;
    private volatile CategoryWithWallpapersDao _categoryWithWallpapersDao;

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Only these tables are watched for changes. A table left out of this list never notifies
        // observers.
        return new InvalidationTracker(this, "LiveWallpaper","LiveCategory","category_wallpaper_join");
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Version 3 matches the target of MIGRATION_2_3. The first hash string passed after this
        // delegate must stay equal to the one written into room_master_table.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // This DDL and the TableInfo expectations in validateMigration must describe the
                // same structure. Fresh and migrated databases are meant to end up identical.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `LiveWallpaper` (`id` TEXT NOT NULL, `fileSize` REAL NOT NULL, `download` TEXT, `preview` TEXT, `selected` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `LiveCategory` (`id` INTEGER NOT NULL, `previewId` TEXT NOT NULL, `name` TEXT NOT NULL, `selected` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `category_wallpaper_join` (`categoryId` INTEGER NOT NULL, `wallpaperId` TEXT NOT NULL, PRIMARY KEY(`categoryId`, `wallpaperId`), FOREIGN KEY(`categoryId`) REFERENCES `LiveCategory`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`wallpaperId`) REFERENCES `LiveWallpaper`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                _db.execSQL("CREATE  INDEX `index_category_wallpaper_join_categoryId` ON `category_wallpaper_join` (`categoryId`)");
                _db.execSQL("CREATE  INDEX `index_category_wallpaper_join_wallpaperId` ON `category_wallpaper_join` (`wallpaperId`)");
                // room_master_table is not in dropAllTables. INSERT OR REPLACE overwrites its
                // single row instead of failing when the table already holds one.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"4dad8d3d9449054b3b361e07ab82c708\")");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Runs when the library rebuilds the schema instead of migrating, and all rows in
                // the three tables are lost. createAllTables then recreates them.
                _db.execSQL("DROP TABLE IF EXISTS `LiveWallpaper`");
                _db.execSQL("DROP TABLE IF EXISTS `LiveCategory`");
                _db.execSQL("DROP TABLE IF EXISTS `category_wallpaper_join`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                // mCallbacks is null when no callbacks were registered. The loop caches the size
                // and walks by index.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The connection is stored before anything else so the base class can use it
                // during the steps below.
                mDatabase = _db;
                _db.execSQL("PRAGMA foreign_keys = ON");
                // Tracking is set up on this connection before user callbacks run, so their writes
                // are already observed.
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            protected void validateMigration(SupportSQLiteDatabase _db) {
                // Each Column gives name, type, not-null flag and position in the primary key,
                // where 0 means not part of it. Here id is the only key column, at position 1.
                final HashMap<String, TableInfo.Column> _columnsLiveWallpaper = new HashMap<String, TableInfo.Column>(5);
                _columnsLiveWallpaper.put("id", new TableInfo.Column("id", "TEXT", true, 1));
                _columnsLiveWallpaper.put("fileSize", new TableInfo.Column("fileSize", "REAL", true, 0));
                _columnsLiveWallpaper.put("download", new TableInfo.Column("download", "TEXT", false, 0));
                _columnsLiveWallpaper.put("preview", new TableInfo.Column("preview", "TEXT", false, 0));
                _columnsLiveWallpaper.put("selected", new TableInfo.Column("selected", "INTEGER", true, 0));
                // LiveWallpaper is expected to have no foreign keys and no indices, so an extra
                // index left by a migration fails the check.
                final HashSet<TableInfo.ForeignKey> _foreignKeysLiveWallpaper = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesLiveWallpaper = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoLiveWallpaper = new TableInfo("LiveWallpaper", _columnsLiveWallpaper, _foreignKeysLiveWallpaper, _indicesLiveWallpaper);
                final TableInfo _existingLiveWallpaper = TableInfo.read(_db, "LiveWallpaper");
                // TableInfo.read reads the live schema. Any difference throws with both
                // descriptions, which aborts opening the database.
                if (!_infoLiveWallpaper.equals(_existingLiveWallpaper)) {
                    throw new IllegalStateException("Migration didn't properly handle LiveWallpaper(com.beltevik.fyuselwp.vo.LiveWallpaper).\n"
                            + " Expected:\n" + _infoLiveWallpaper + "\n"
                            + " Found:\n" + _existingLiveWallpaper);
                }
                // Columns are keyed by name in a HashMap. MIGRATION_2_3 declaring name before
                // previewId and createAllTables the reverse still compare equal.
                final HashMap<String, TableInfo.Column> _columnsLiveCategory = new HashMap<String, TableInfo.Column>(4);
                _columnsLiveCategory.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsLiveCategory.put("previewId", new TableInfo.Column("previewId", "TEXT", true, 0));
                _columnsLiveCategory.put("name", new TableInfo.Column("name", "TEXT", true, 0));
                _columnsLiveCategory.put("selected", new TableInfo.Column("selected", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysLiveCategory = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesLiveCategory = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoLiveCategory = new TableInfo("LiveCategory", _columnsLiveCategory, _foreignKeysLiveCategory, _indicesLiveCategory);
                final TableInfo _existingLiveCategory = TableInfo.read(_db, "LiveCategory");
                if (!_infoLiveCategory.equals(_existingLiveCategory)) {
                    throw new IllegalStateException("Migration didn't properly handle LiveCategory(com.beltevik.fyuselwp.vo.LiveCategory).\n"
                            + " Expected:\n" + _infoLiveCategory + "\n"
                            + " Found:\n" + _existingLiveCategory);
                }
                final HashMap<String, TableInfo.Column> _columnsCategoryWallpaperJoin = new HashMap<String, TableInfo.Column>(2);
                // Key positions 1 and 2 follow PRIMARY KEY(categoryId, wallpaperId). Swapping the
                // order in the DDL would fail this check.
                _columnsCategoryWallpaperJoin.put("categoryId", new TableInfo.Column("categoryId", "INTEGER", true, 1));
                _columnsCategoryWallpaperJoin.put("wallpaperId", new TableInfo.Column("wallpaperId", "TEXT", true, 2));
                final HashSet<TableInfo.ForeignKey> _foreignKeysCategoryWallpaperJoin = new HashSet<TableInfo.ForeignKey>(2);
                // Arguments are the referenced table, the ON DELETE action, the ON UPDATE action,
                // the local columns and the referenced columns. They match the CASCADE and NO
                // ACTION in the DDL.
                _foreignKeysCategoryWallpaperJoin.add(new TableInfo.ForeignKey("LiveCategory", "CASCADE", "NO ACTION",Arrays.asList("categoryId"), Arrays.asList("id")));
                _foreignKeysCategoryWallpaperJoin.add(new TableInfo.ForeignKey("LiveWallpaper", "CASCADE", "NO ACTION",Arrays.asList("wallpaperId"), Arrays.asList("id")));
                final HashSet<TableInfo.Index> _indicesCategoryWallpaperJoin = new HashSet<TableInfo.Index>(2);
                // Both indices are non-unique. A wallpaper can belong to many categories and a
                // category can hold many wallpapers.
                _indicesCategoryWallpaperJoin.add(new TableInfo.Index("index_category_wallpaper_join_categoryId", false, Arrays.asList("categoryId")));
                _indicesCategoryWallpaperJoin.add(new TableInfo.Index("index_category_wallpaper_join_wallpaperId", false, Arrays.asList("wallpaperId")));
                final TableInfo _infoCategoryWallpaperJoin = new TableInfo("category_wallpaper_join", _columnsCategoryWallpaperJoin, _foreignKeysCategoryWallpaperJoin, _indicesCategoryWallpaperJoin);
                final TableInfo _existingCategoryWallpaperJoin = TableInfo.read(_db, "category_wallpaper_join");
                if (!_infoCategoryWallpaperJoin.equals(_existingCategoryWallpaperJoin)) {
                    throw new IllegalStateException("Migration didn't properly handle category_wallpaper_join(com.beltevik.fyuselwp.vo.CategoryWallpaperJoin).\n"
                            + " Expected:\n" + _infoCategoryWallpaperJoin + "\n"
                            + " Found:\n" + _existingCategoryWallpaperJoin);
                }
            }
        }, "4dad8d3d9449054b3b361e07ab82c708", "dd44dda10b2d3175ca46f2cdb09ef92c");
        // The name and callback go into a helper configuration, and the factory from the Room
        // configuration builds the actual SQLite helper.
        final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
        _sqliteConfigBuilder.name(configuration.name);
        _sqliteConfigBuilder.callback(_openCallback);
        return configuration.sqliteOpenHelperFactory.create(_sqliteConfigBuilder.build());
    }

    @Override
    public void clearAllTables() {
        // Rejects calls from the main thread, since the deletes below block.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // endTransaction in finally rolls back all three deletes if any of them throws before
            // setTransactionSuccessful.
            super.beginTransaction();
            // Join rows go first. Deleting a parent first would also remove them through the
            // enabled ON DELETE CASCADE, so the order changes the work done, not the end state.
            _db.execSQL("DELETE FROM `category_wallpaper_join`");
            _db.execSQL("DELETE FROM `LiveWallpaper`");
            _db.execSQL("DELETE FROM `LiveCategory`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
        }
    }

    @Override
    public LiveWallpaperDao liveWallpaperDao() {
        // Double-checked lazy creation: the check outside the lock avoids locking once the DAO
        // exists. The check inside it ensures racing threads build only one instance.
        if (liveWallpaperDaoInstance != null) {
            return liveWallpaperDaoInstance;
        } else {
            synchronized(this) {
                if(liveWallpaperDaoInstance == null) {
                    liveWallpaperDaoInstance = new LiveWallpaperDaoImpl(this);
                }
                return liveWallpaperDaoInstance;
            }
        }
    }

    @Override
    public WallpaperDao wallpaperDao() {
        // Same lazy, lock-guarded creation as liveWallpaperDao.
        if (wallpaperDaoInstance != null) {
            return wallpaperDaoInstance;
        } else {
            synchronized(this) {
                if(wallpaperDaoInstance == null) {
                    wallpaperDaoInstance = new LiveCategoryDaoImpl(this);
                }
                return wallpaperDaoInstance;
            }
        }
    }

    @Override
    public CategoryWithWallpapersDao categoryDao() {
        // Same lazy, lock-guarded creation as liveWallpaperDao.
        if (_categoryWithWallpapersDao != null) {
            return _categoryWithWallpapersDao;
        } else {
            synchronized(this) {
                if(_categoryWithWallpapersDao == null) {
                    _categoryWithWallpapersDao = new CategoryWallpaperDaoImpl(this);
                }
                return _categoryWithWallpapersDao;
            }
        }
    }
}
