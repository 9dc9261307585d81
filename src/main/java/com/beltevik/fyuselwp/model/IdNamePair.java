package com.beltevik.fyuselwp.model;

/**
 * Immutable pairing of a category id with the id of one of its wallpapers.
 */
public final class IdNamePair {
    public final int categoryId;
    public final String wallpaperId;

    public IdNamePair(int categoryId, String wallpaperId) {
        this.categoryId = categoryId;
        this.wallpaperId = wallpaperId;
    }
}
