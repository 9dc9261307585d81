package com.beltevik.fyuselwp.model;

/**
 * Immutable pairing of a fyuse id with its name.
 */
public final class IdNamePair {
    public final int fyuseId;
    public final String fyuseName;

    public IdNamePair(int fyuseId, String fyuseName) {
        this.fyuseId = fyuseId;
        this.fyuseName = fyuseName;
    }
}
