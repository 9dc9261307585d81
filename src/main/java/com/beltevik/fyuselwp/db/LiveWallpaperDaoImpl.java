/*
 * Stores FyuseInfo wallpapers in the LiveWallpaper table through Room and reads them back. Writes
 * go through an insert adapter that skips conflicting rows and an update adapter that finds each
 * row by label. getById, getAll and countSelected run pooled queries and map cursor rows to
 * FyuseInfo. replaceAll and selectWallpaper wrap the inherited insert-then-delete and
 * read-then-update sequences in an outer transaction, so the transactions opened by insertAll,
 * update and deleteNotIn nest inside it and every step commits or rolls back as one.
 */
package com.beltevik.fyuselwp.db;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.util.StringUtil;
import android.database.Cursor;

import com.beltevik.fyuselwp.model.FyuseInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Room data access for LiveWallpaper, where label is stored as id, coverUrl as
 * download and thumbnailUrl as preview.
 */
public final class LiveWallpaperDaoImpl extends LiveWallpaperDao {
    /**
     * Every query and transaction here runs on this database.
     */
    private final RoomDatabase database;

    /**
     * Used only by insertAll.
     */
    private final EntityInsertionAdapter __insertionAdapterOfFyuseInfo;

    /**
     * Used only by update, which rewrites the row found by its label.
     */
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfFyuseInfo;

    public LiveWallpaperDaoImpl(RoomDatabase database) {
        this.database = database;
        this.__insertionAdapterOfFyuseInfo = new EntityInsertionAdapter<FyuseInfo>(database) {
            @Override
            public String createQuery() {
                // OR IGNORE skips a wallpaper that breaks a table constraint, such as a repeated
                // id, so the stored row keeps its old file size, urls and selected flag.
                return "INSERT OR IGNORE INTO `LiveWallpaper`(`id`,`fileSize`,`download`,`preview`,`selected`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, FyuseInfo value) {
                if (value.label == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.label);
                }
                // fileSize is bound as a double and read back with getDouble.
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
                final int _tmp;
                // enabled is stored as 1 or 0.
                _tmp = value.enabled ? 1 : 0;
                stmt.bindLong(5, _tmp);
            }
        };
        this.__updateAdapterOfFyuseInfo = new EntityDeletionOrUpdateAdapter<FyuseInfo>(database) {
            @Override
            public String createQuery() {
                // With OR REPLACE, if the new values clash with another row's unique key, the
                // clashing row is removed and the update goes through.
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
                final int _tmp;
                _tmp = value.enabled ? 1 : 0;
                stmt.bindLong(5, _tmp);
                // Placeholder 6 is the WHERE key and matches placeholder 1, so the id never
                // changes, and a label missing from the table updates nothing.
                if (value.label == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.label);
                }
            }
        };
    }

    @Override
    public void insertAll(List<FyuseInfo> wallpapers) {
        database.beginTransaction();
        try {
            // The whole list is inserted in one transaction, so a throw partway rolls back the
            // earlier rows.
            __insertionAdapterOfFyuseInfo.insert(wallpapers);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void replaceAll(List<FyuseInfo> wallpapers) {
        database.beginTransaction();
        try {
            // insertAll and deleteNotIn open their own transactions, which nest inside this one,
            // so the new rows and the pruning commit together.
            super.replaceAll(wallpapers);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    protected FyuseInfo getById(String wallpaperId) {
        final String _sql = "SELECT * FROM LiveWallpaper WHERE id = ? LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null id binds SQL NULL, and id = NULL is never true, so the method then returns null.
        if (wallpaperId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, wallpaperId);
        }
        final Cursor _cursor = database.query(_statement);
        try {
            // The column names differ from the FyuseInfo fields, and getColumnIndexOrThrow throws
            // on a missing column instead of returning -1.
            final int _cursorIndexOfLabel = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfFileSize = _cursor.getColumnIndexOrThrow("fileSize");
            final int _cursorIndexOfCoverUrl = _cursor.getColumnIndexOrThrow("download");
            final int _cursorIndexOfThumbnailUrl = _cursor.getColumnIndexOrThrow("preview");
            final int _cursorIndexOfEnabled = _cursor.getColumnIndexOrThrow("selected");
            final FyuseInfo _result;
            // LIMIT 1 leaves at most one row; no row yields null, which selectWallpaper treats as
            // an unknown id.
            if(_cursor.moveToFirst()) {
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
                // Any non-zero stored value reads as true.
                _tmpEnabled = _tmp != 0;
                _result = new FyuseInfo(_tmpLabel, _tmpFileSize, _tmpCoverUrl, _tmpThumbnailUrl, _tmpEnabled);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed and the query returned to Room's pool even if mapping throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<FyuseInfo> getAll() {
        final String _sql = "SELECT * FROM LiveWallpaper";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = database.query(_statement);
        try {
            final int _cursorIndexOfLabel = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfFileSize = _cursor.getColumnIndexOrThrow("fileSize");
            final int _cursorIndexOfCoverUrl = _cursor.getColumnIndexOrThrow("download");
            final int _cursorIndexOfThumbnailUrl = _cursor.getColumnIndexOrThrow("preview");
            final int _cursorIndexOfEnabled = _cursor.getColumnIndexOrThrow("selected");
            // The list is presized to the row count; an empty table gives an empty list.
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
                _tmpEnabled = _tmp != 0;
                _item = new FyuseInfo(_tmpLabel, _tmpFileSize, _tmpCoverUrl, _tmpThumbnailUrl, _tmpEnabled);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void update(FyuseInfo wallpaper) {
        database.beginTransaction();
        try {
            // handle runs the update for one object, changing the row whose id equals its label.
            __updateAdapterOfFyuseInfo.handle(wallpaper);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void selectWallpaper(String wallpaperId, boolean selected) {
        database.beginTransaction();
        try {
            // The inherited method reads the row with getById and writes it with update; this
            // transaction makes the read and the write commit as one unit, and a failed update
            // leaves the row as it was.
            super.selectWallpaper(wallpaperId, selected);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public int countSelected() {
        // Counts rows whose selected flag is 1, which is how the adapters store enabled as true;
        // COUNT(*) returns one row, so the zero branch below only serves if the cursor is empty.
        final String _sql = "SELECT COUNT(*) FROM LiveWallpaper WHERE selected = '1'";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = database.query(_statement);
        try {
            final int _result;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    void deleteNotIn(List<String> newIds) {
        final StringBuilder _stringBuilder = new StringBuilder();
        _stringBuilder.append("DELETE from LiveWallpaper WHERE id NOT IN (");
        // Adds one ? per id, so ids a and b give DELETE from LiveWallpaper WHERE id NOT IN (?,?).
        // An empty list leaves the parentheses empty, which SQLite matches against every row, so
        // the whole table is emptied.
        StringUtil.appendPlaceholders(_stringBuilder, newIds.size());
        final String _sql = _stringBuilder.append(")").toString();
        final SupportSQLiteStatement _stmt = database.compileStatement(_sql);
        int _argIndex = 1;
        for (String _item : newIds) {
            // A null id binds SQL NULL, and NOT IN against a list that holds NULL is never true,
            // so in that case no row is deleted.
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        // Only the execution runs inside the transaction; compiling and binding happen before it
        // opens.
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
