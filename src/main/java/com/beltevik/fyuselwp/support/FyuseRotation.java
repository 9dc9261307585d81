package com.beltevik.fyuselwp.support;

import android.content.SharedPreferences;

/**
 * Holds a rotation position that is read from {@link android.content.SharedPreferences} under a key
 * derived from the given name.
 */
public final class FyuseRotation<T> {

    public String key;
    public SharedPreferences prefs;
    public int position = 0;

    public FyuseRotation(SharedPreferences prefs, String key) {
        // For example, "wall" is stored as "wall_RotatingItemProvider". When the key is absent,
        // the position is 0.
        this.key = key + "_RotatingItemProvider";
        this.prefs = prefs;
        this.position = prefs.getInt(this.key, 0);
    }
}
