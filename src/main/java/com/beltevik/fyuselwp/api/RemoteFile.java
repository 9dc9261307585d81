package com.beltevik.fyuselwp.api;

import java.util.List;

/**
 * One wallpaper file as the content server lists it (Gson model).
 */
public class RemoteFile {
    /** The fyuse id, stored as the wallpaper's id. */
    public String uid;
    /** File size in bytes. */
    public double size;
    /**
     * Field names are the JSON keys Gson maps by; renaming one leaves it unset.
     */
    public String download;
    public String preview;
    /** Ids of the categories the wallpaper belongs to. */
    public List<Integer> categories;
}
