/*
 * Checks the live wallpaper database's schema steps on a real SQLite file. The first test builds
 * version 1 by hand and reopens it at 2 so that MIGRATION_1_2 runs. It then lets the injected Room
 * database take the file to 3 and probes the new tables and foreign keys. The second test checks a
 * fresh Room database's callbacks and a DAO update.
 */
package com.beltevik.fyuselwp.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.db.framework.FrameworkSQLiteOpenHelperFactory;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.database.Cursor;

import com.beltevik.fyuselwp.di.ProvideLiveWallpaperDbFactory;
import com.beltevik.fyuselwp.model.FyuseInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperDbMigrationTest {
  private final Application app = RuntimeEnvironment.getApplication();

  /** Opens the database file at the given schema version; version 2 comes from 1 by MIGRATION_1_2. */
  private SupportSQLiteDatabase open(int version) {
    // Uses the file name the second test also gives Room, so both opens here work on one file.
    return new FrameworkSQLiteOpenHelperFactory().create(SupportSQLiteOpenHelper.Configuration.builder(app)
        .name("livewallpaper.db")
        .callback(new SupportSQLiteOpenHelper.Callback(version) {
          // Runs only when the file is new, at open(1): it builds the version-1 table with lwp001
          // (1.5, selected) and lwp002 (2.5, not selected).
          @Override public void onCreate(SupportSQLiteDatabase db) {
            db.execSQL("CREATE TABLE LiveWallpaper (id TEXT NOT NULL, fileSize REAL NOT NULL, selected INTEGER NOT NULL, PRIMARY KEY(id))");
            db.execSQL("INSERT INTO LiveWallpaper VALUES (?, ?, ?), (?, ?, ?)",
                new Object[] {"lwp001", 1.5, 1, "lwp002", 2.5, 0});
          }

          // Runs when the stored version is below the one asked for. Here 1 is only ever followed
          // by 2, so applying MIGRATION_1_2 whatever from and to are is enough.
          @Override public void onUpgrade(SupportSQLiteDatabase db, int from, int to) {
            LiveWallpaperDb.MIGRATION_1_2.migrate(db);
          }
        }).build()).getWritableDatabase();
  }

  @Test public void migrations1To2To3KeepAndReshapeData() throws Exception {
    // Closing right away leaves a version-1 file, so the next open upgrades it.
    open(1).close();
    SupportSQLiteDatabase v2 = open(2);
    // The query only compiles if the migration added download and preview.
    Cursor kept = v2.query("SELECT id, fileSize, selected, download, preview FROM LiveWallpaper ORDER BY id");
    assertEquals(2, kept.getCount());
    kept.moveToFirst();
    assertEquals("lwp001", kept.getString(0));
    assertEquals(1.5, kept.getDouble(1), 0);
    assertEquals(1, kept.getInt(2));
    // Rows from before the migration get null in the new download column.
    assertNull(kept.getString(3));
    kept.close();
    v2.close();

    // The app's database opens it at version 3: 2 to 3 rebuilds the wallpapers (refetched later) and
    // adds the categories and their joins, which Room then checks against the schema.
    LiveWallpaperDb db = new ProvideLiveWallpaperDbFactory(() -> app).get();
    SupportSQLiteDatabase v3 = db.getOpenHelper().getWritableDatabase();
    assertEquals(0, count(v3, "LiveWallpaper"));
    // Category 1 and lwp001 exist before the join row refers to both.
    v3.execSQL("INSERT INTO LiveCategory VALUES (?, ?, ?, ?)", new Object[] {1, "Nature", "lwp001", 0});
    v3.execSQL("INSERT INTO LiveWallpaper VALUES (?, ?, NULL, NULL, ?)", new Object[] {"lwp001", 1.5, 0});
    v3.execSQL("INSERT INTO category_wallpaper_join VALUES (?, ?)", new Object[] {1, "lwp001"});
    // Foreign keys are on: dropping the category drops its joins.
    v3.execSQL("DELETE FROM LiveCategory");
    assertEquals(0, count(v3, "category_wallpaper_join"));
    db.close();
  }

  @Test public void freshDatabaseRunsItsCallbacksAndAWallpaperCanBeDeselected() {
    List<String> hooks = new ArrayList<>();
    // A new file runs onCreate then onOpen, once each. allowMainThreadQueries lets the DAO run on
    // the test thread, which Room otherwise refuses.
    LiveWallpaperDb db = Room.databaseBuilder(app, LiveWallpaperDb.class, "livewallpaper.db")
        .addCallback(new RoomDatabase.Callback() {
          @Override public void onCreate(SupportSQLiteDatabase db) {
            hooks.add("create");
          }

          @Override public void onOpen(SupportSQLiteDatabase db) {
            hooks.add("open");
          }
        }).allowMainThreadQueries().build();
    LiveWallpaperDao dao = db.liveWallpaperDao();
    dao.insertAll(Collections.singletonList(new FyuseInfo("lwp001", 1.5, null, null, true)));
    dao.selectWallpaper("lwp001", false);
    assertEquals(0, dao.countSelected());
    assertEquals(Arrays.asList("create", "open"), hooks);
    db.close();
  }

  /**
   * Reads the single COUNT(*) row; table names come only from the test's own constants.
   */
  private static int count(SupportSQLiteDatabase db, String table) {
    Cursor cursor = db.query("SELECT COUNT(*) FROM " + table);
    cursor.moveToFirst();
    int count = cursor.getInt(0);
    cursor.close();
    return count;
  }
}
