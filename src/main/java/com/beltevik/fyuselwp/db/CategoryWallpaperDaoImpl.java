/*
 * Stores and reads the links between categories and wallpapers in SQLite through Room. Link rows
 * go into category_wallpaper_join through an insert adapter. FyuseItem and FyuseInfo objects are
 * written back to LiveCategory and LiveWallpaper through update adapters that find each row by its
 * id column. getWallpapersByCategory reads wallpapers back by joining the link table to
 * LiveWallpaper. Each write runs in its own transaction, and insertCategoriesAndWallpapers wraps
 * the base class's two updates in one outer transaction so both commit or neither does.
 */
package com.beltevik.fyuselwp.db;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.beltevik.fyuselwp.model.FyuseInfo;
import com.beltevik.fyuselwp.model.FyuseItem;
import com.beltevik.fyuselwp.model.IdNamePair;

import java.util.ArrayList;
import java.util.List;

public final class CategoryWallpaperDaoImpl extends CategoryWithWallpapersDao {
    /**
     * Every adapter and query here uses this database, and every transaction begins and ends on
     * it.
     */
    private final RoomDatabase database;

    /**
     * Writes one category_wallpaper_join row per IdNamePair, binding categoryId to the first
     * placeholder and wallpaperId to the second.
     */
    private final EntityInsertionAdapter __insertionAdapterOfIdNamePair;

    /**
     * Rewrites a LiveCategory row from a FyuseItem, finding the row by fyuseId.
     */
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfFyuseItem;

    /**
     * Rewrites a LiveWallpaper row from a FyuseInfo, finding the row by label.
     */
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfFyuseInfo;

    public CategoryWallpaperDaoImpl(RoomDatabase database) {
        this.database = database;
        this.__insertionAdapterOfIdNamePair = new EntityInsertionAdapter<IdNamePair>(database) {
            @Override
            public String createQuery() {
                // OR IGNORE skips a pair that breaks a table constraint, such as a repeated key,
                // instead of aborting the whole batch; a null wallpaperId is bound as SQL NULL.
                return "INSERT OR IGNORE INTO `category_wallpaper_join`(`categoryId`,`wallpaperId`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, IdNamePair value) {
                stmt.bindLong(1, value.categoryId);
                if (value.wallpaperId == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.wallpaperId);
                }
            }
        };
        this.__updateAdapterOfFyuseItem = new EntityDeletionOrUpdateAdapter<FyuseItem>(database) {
            @Override
            public String createQuery() {
                // The fifth placeholder repeats fyuseId, so the WHERE clause finds the row by the
                // same id the SET writes back; with OR REPLACE, a clash with another row's unique
                // key deletes the clashing row instead of failing the update.
                return "UPDATE OR REPLACE `LiveCategory` SET `id` = ?,`previewId` = ?,`name` = ?,`selected` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, FyuseItem value) {
                stmt.bindLong(1, value.fyuseId);
                if (value.coverUrl == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.coverUrl);
                }
                if (value.fyuseName == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.fyuseName);
                }
                // The flag is stored as an integer: true becomes 1 and false becomes 0.
                final int _tmp = value.selected ? 1 : 0;
                stmt.bindLong(4, _tmp);
                stmt.bindLong(5, value.fyuseId);
            }
        };
        this.__updateAdapterOfFyuseInfo = new EntityDeletionOrUpdateAdapter<FyuseInfo>(database) {
            @Override
            public String createQuery() {
                // The same column layout as LiveWallpaperDaoImpl: label to id, coverUrl to download,
                // thumbnailUrl to preview, enabled to selected.
                return "UPDATE OR REPLACE `LiveWallpaper` SET `id` = ?,`fileSize` = ?,`download` = ?,`preview` = ?,`selected` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, FyuseInfo value) {
                if (value.label == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.label);
                }
                stmt.bindDouble(2, value.fileSize);
                if (value.coverUrl == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.coverUrl);
                }
                if (value.thumbnailUrl == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.thumbnailUrl);
                }
                final int _tmp = value.enabled ? 1 : 0;
                stmt.bindLong(5, _tmp);
                // Placeholder 6 is the WHERE key and holds the same label as placeholder 1; a null
                // label binds NULL there, and since id = NULL is never true, no row is updated.
                if (value.label == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.label);
                }
            }
        };
    }

    @Override
    public void insertJoins(List<IdNamePair> join) {
        // Running the batch in one transaction makes the inserts all commit, or all roll back if
        // one throws.
        database.beginTransaction();
        try {
            __insertionAdapterOfIdNamePair.insert(join);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void insertCategoriesAndWallpapers(List<FyuseItem> categoryList,
                                              List<FyuseInfo> wallpaperList) {
        database.beginTransaction();
        try {
            // The base method calls updateCategories and then updateWallpapers, and each opens its
            // own transaction; on Android's SQLite those nest inside this one, so a failure in the
            // second also undoes the first.
            super.insertCategoriesAndWallpapers(categoryList, wallpaperList);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public List<FyuseInfo> getWallpapersByCategory(int categoryId) {
        final String _sql = "SELECT LiveWallpaper.* FROM LiveWallpaper "
                + "INNER JOIN category_wallpaper_join "
                + "ON livewallpaper.id = category_wallpaper_join.wallpaperId "
                + "WHERE category_wallpaper_join.categoryId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // The only placeholder is the category id; link rows whose wallpaperId matches no
        // LiveWallpaper id drop out of the inner join.
        _statement.bindLong(_argIndex, categoryId);
        final Cursor _cursor = database.query(_statement);
        try {
            // The column names differ from the FyuseInfo fields: id fills label, download fills
            // coverUrl, preview fills thumbnailUrl and selected fills enabled; a missing column
            // throws instead of returning -1.
            final int _cursorIndexOfLabel = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfFileSize = _cursor.getColumnIndexOrThrow("fileSize");
            final int _cursorIndexOfCoverUrl = _cursor.getColumnIndexOrThrow("download");
            final int _cursorIndexOfThumbnailUrl = _cursor.getColumnIndexOrThrow("preview");
            final int _cursorIndexOfEnabled = _cursor.getColumnIndexOrThrow("selected");
            // The list is presized to the row count; a category with no links gives an empty list,
            // never null.
            final List<FyuseInfo> _result = new ArrayList<FyuseInfo>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final FyuseInfo _item;
                final String _tmpLabel;
                _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
                final double _tmpFileSize;
                _tmpFileSize = _cursor.getDouble(_cursorIndexOfFileSize);
                final String _tmpCoverUrl;
                _tmpCoverUrl = _cursor.getString(_cursorIndexOfCoverUrl);
                final String _tmpThumbnailUrl;
                _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
                final boolean _tmpEnabled;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfEnabled);
                // Any non-zero stored value reads as true, so 1 maps to enabled and 0 to disabled.
                _tmpEnabled = _tmp != 0;
                _item = new FyuseInfo(_tmpLabel, _tmpFileSize, _tmpCoverUrl, _tmpThumbnailUrl, _tmpEnabled);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and the pooled query released whether the loop finished or
            // threw.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void updateCategories(List<FyuseItem> categories) {
        database.beginTransaction();
        try {
            // handleMultiple runs the update once per category; a category whose id is not in the
            // table changes nothing and is not added.
            __updateAdapterOfFyuseItem.handleMultiple(categories);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void updateWallpapers(List<FyuseInfo> wallpapers) {
        database.beginTransaction();
        try {
            // Each wallpaper's row is found by its label, and a label that is not stored leaves
            // the table unchanged.
            __updateAdapterOfFyuseInfo.handleMultiple(wallpapers);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
