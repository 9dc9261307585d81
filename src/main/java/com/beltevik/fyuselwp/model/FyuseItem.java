/*
 * Item mapped by Gson from the JSON keys id, name, selected and cover. Equality and hash code use
 * only the id and the name.
 */
package com.beltevik.fyuselwp.model;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public final class FyuseItem {

    @SerializedName("id")
    public final int fyuseId;
    @SerializedName("name")
    public final String fyuseName;
    @SerializedName("selected")
    public boolean selected;
    @SerializedName("cover")
    public final String coverUrl;
    /**
     * Has no SerializedName, so Gson uses the field name as its JSON key.
     */
    public Boolean extraFlag;

    public FyuseItem(int fyuseId, String fyuseName, String coverUrl, boolean fyuseSelected) {
        this.fyuseId = fyuseId;
        this.fyuseName = fyuseName;
        this.coverUrl = coverUrl;
        this.selected = fyuseSelected;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        FyuseItem item = (FyuseItem) o;
        // selected, coverUrl and extraFlag are ignored, so two items differing only in selection
        // are equal.
        return fyuseId == item.fyuseId && Objects.equals(fyuseName, item.fyuseName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(fyuseId, fyuseName);
    }
}
