/*
 * Declares category storage and builds replaceWallpapers from an insert followed by a delete of
 * every row whose id is not in the given list.
 */
package com.beltevik.fyuselwp.db;

import com.beltevik.fyuselwp.model.FyuseItem;

import java.util.ArrayList;
import java.util.List;

public abstract class LiveCategoryDao extends WallpaperDao {

    public abstract void insertWallpapers(List<FyuseItem> wallpapers);

    public abstract List<FyuseItem> getWallpapers();

    abstract void deleteWallpaperIds(List<Integer> newIds);

    // Inserts the given categories and removes every stored category that is not among them.
    public void replaceWallpapers(List<FyuseItem> wallpapers) {
        insertWallpapers(wallpapers);

        List<Integer> newIds = new ArrayList<>(wallpapers.size());
        for (FyuseItem wallpper : wallpapers) {
            newIds.add(wallpper.fyuseId);
        }
        // The delete must follow the insert and uses ids taken from the same input: categories 3
        // and 7 keep rows 3 and 7 and drop all others.
        deleteWallpaperIds(newIds);
    }
}
