/*
 * Declares the category and wallpaper storage operations and adds one combined write that saves
 * categories and then wallpapers through the abstract update methods; subclasses decide the
 * transactions around it.
 */
package com.beltevik.fyuselwp.db;

import com.beltevik.fyuselwp.model.FyuseInfo;
import com.beltevik.fyuselwp.model.FyuseItem;
import com.beltevik.fyuselwp.model.IdNamePair;

import java.util.List;

public abstract class CategoryWithWallpapersDao {
    public abstract void insertJoins(List<IdNamePair> join);

    public abstract void updateCategories(List<FyuseItem> categories);

    public abstract void updateWallpapers(List<FyuseInfo> wallpapers);

    public void insertCategoriesAndWallpapers(List<FyuseItem> categoryList, List<FyuseInfo> wallpaperList)
    {
        updateCategories(categoryList);
        updateWallpapers(wallpaperList);
    }

    public abstract List<FyuseInfo> getWallpapersByCategory(int categoryId);
}
