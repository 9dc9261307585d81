/*
 * Keeps the LiveCategory table in step with FyuseItem objects through Room. Reads build FyuseItem
 * objects straight from the cursor. Writes go through an insert adapter that skips conflicting
 * rows and through a delete statement built with one placeholder per kept id. replaceWallpapers
 * wraps the inherited insert-then-delete sequence in one transaction so both steps commit together
 * or roll back together.
 */
package com.beltevik.fyuselwp.db;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.util.StringUtil;
import android.database.Cursor;

import com.beltevik.fyuselwp.model.FyuseItem;

import java.util.ArrayList;
import java.util.List;

public final class LiveCategoryDaoImpl extends LiveCategoryDao {
    private final RoomDatabase database;

    /**
     * Inserts FyuseItem rows, binding fyuseId, coverUrl, fyuseName and selected to the id,
     * previewId, name and selected columns.
     */
    private final EntityInsertionAdapter __insertionAdapterOfFyuseItem;

    public LiveCategoryDaoImpl(RoomDatabase database) {
        this.database = database;
        this.__insertionAdapterOfFyuseItem = new EntityInsertionAdapter<FyuseItem>(database) {
            @Override
            public String createQuery() {
                // OR IGNORE leaves the stored row as it was when a category breaks a table
                // constraint such as a repeated key, so inserting it again does not refresh its
                // name or preview.
                return "INSERT OR IGNORE INTO `LiveCategory`(`id`,`previewId`,`name`,`selected`) VALUES (?,?,?,?)";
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
                // true is stored as 1 and false as 0.
                final int _tmp = value.selected ? 1 : 0;
                stmt.bindLong(4, _tmp);
            }
        };
    }

    @Override
    public List<FyuseItem> getWallpapers() {
        final String _sql = "SELECT * FROM LiveCategory";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = database.query(_statement);
        try {
            final int _cursorIndexOfFyuseId = _cursor.getColumnIndexOrThrow("id");
            // The previewId column holds the FyuseItem coverUrl.
            final int _cursorIndexOfCoverUrl = _cursor.getColumnIndexOrThrow("previewId");
            final int _cursorIndexOfFyuseName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfSelected = _cursor.getColumnIndexOrThrow("selected");
            // An empty table gives an empty list.
            final List<FyuseItem> _result = new ArrayList<FyuseItem>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final FyuseItem _item;
                final int _tmpFyuseId;
                _tmpFyuseId = _cursor.getInt(_cursorIndexOfFyuseId);
                final String _tmpCoverUrl;
                _tmpCoverUrl = _cursor.getString(_cursorIndexOfCoverUrl);
                final String _tmpFyuseName;
                _tmpFyuseName = _cursor.getString(_cursorIndexOfFyuseName);
                final boolean _tmpSelected;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfSelected);
                _tmpSelected = _tmp != 0;
                // The constructor takes the name before the cover url, the reverse of the column
                // order read above.
                _item = new FyuseItem(_tmpFyuseId, _tmpFyuseName, _tmpCoverUrl, _tmpSelected);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void insertWallpapers(List<FyuseItem> wallpapers) {
        database.beginTransaction();
        try {
            // The whole batch runs in one transaction, so a failure partway rolls back the earlier
            // inserts.
            __insertionAdapterOfFyuseItem.insert(wallpapers);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    void deleteWallpaperIds(List<Integer> newIds) {
        final StringBuilder _stringBuilder = new StringBuilder();
        _stringBuilder.append("DELETE from LiveCategory WHERE id NOT IN (");
        // Adds one comma-separated ? per id, so ids 3 and 7 give DELETE from LiveCategory WHERE id
        // NOT IN (?,?). An empty list leaves the parentheses empty; SQLite accepts that and
        // matches every row, so every category is deleted.
        StringUtil.appendPlaceholders(_stringBuilder, newIds.size());
        final String _sql = _stringBuilder.append(")").toString();
        final SupportSQLiteStatement _stmt = database.compileStatement(_sql);
        int _argIndex = 1;
        for (Integer _item : newIds) {
            // A null entry binds SQL NULL, and id NOT IN a list that holds NULL is never true, so
            // in that case no row is deleted.
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindLong(_argIndex, _item);
            }
            _argIndex++;
        }
        // The statement is compiled and bound before the transaction opens; only its execution
        // runs inside it.
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void replaceWallpapers(List<FyuseItem> wallpapers) {
        database.beginTransaction();
        try {
            // The inherited insert and delete each open their own transaction, which nest inside
            // this one, so both commit together or roll back together.
            super.replaceWallpapers(wallpapers);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
