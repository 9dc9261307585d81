package com.beltevik.fyuselwp.db;

import com.beltevik.fyuselwp.model.FyuseItem;

import java.util.ArrayList;
import java.util.List;

public abstract class WallpaperDao {
    public abstract List<FyuseItem> getWallpapers();

    public abstract void insertWallpapers(List<FyuseItem> wallpapers);

    abstract void deleteWallpaperIds(List<Integer> ids);

    /**
     * Inserts first, then deletes every stored row whose id is not in the list.
     */
    public void replaceWallpapers(List<FyuseItem> wallpapers) {
        insertWallpapers(wallpapers);
        // An empty list inserts nothing and deletes with an empty id list.
        List<Integer> ids = new ArrayList<>(wallpapers.size());
        for (FyuseItem item : wallpapers) {
            ids.add(item.fyuseId);
        }
        deleteWallpaperIds(ids);
    }
}
