package com.beltevik.sdk.common;

import android.os.Bundle;

/**
 * The level at which each part of the SDK runs, from the manifest's meta-data
 * ({@code <component>.<part>}, an int); a part the meta-data does not name runs at level 1, and
 * level 0 turns it off.
 */
public final class ComponentSettings {

  private static final ComponentSettings INSTANCE = new ComponentSettings();

  public static ComponentSettings getInstance() {
    return INSTANCE;
  }

  public int getLevel(String component, String part) {
    Bundle metaData = FyuseSDK.getMetaData();
    // With no meta-data, or no application yet, every part runs at level 1, as an unnamed key
    // does.
    return metaData != null ? metaData.getInt(component + "." + part, 1) : 1;
  }
}
