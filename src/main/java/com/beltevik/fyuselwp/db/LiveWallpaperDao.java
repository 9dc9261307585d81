package com.beltevik.fyuselwp.db;

import com.beltevik.fyuselwp.model.FyuseInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract data access for the LiveWallpaper table; the implementation makes the compound
 * operations transactional.
 */
public abstract class LiveWallpaperDao {

    public abstract void insertAll(List<FyuseInfo> wallpapers);

    public abstract int countSelected();

    protected abstract FyuseInfo getById(String wallpaperId);

    public abstract List<FyuseInfo> getAll();

    public abstract void update(FyuseInfo wallpaper);

    /**
     * A found wallpaper is set to enabled or disabled as given. An unknown id does nothing.
     */
    public void selectWallpaper(String wallpaperId, boolean selected) {
        FyuseInfo wallpaper = getById(wallpaperId);
        if (wallpaper != null) {
            wallpaper.enabled = selected;
            update(wallpaper);
        }
    }

    abstract void deleteNotIn(List<String> newIds);

    // Inserts the given wallpapers and removes every stored wallpaper that is not among them.
    public void replaceAll(List<FyuseInfo> wallpapers) {
        insertAll(wallpapers);
        // Labels are the stored ids, so these are the rows the delete step keeps.
        List<String> ids = new ArrayList<>(wallpapers.size());
        for (FyuseInfo wallpper : wallpapers) {
            ids.add(wallpper.label);
        }
        deleteNotIn(ids);
    }
}
