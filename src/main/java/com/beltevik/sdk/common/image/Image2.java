package com.beltevik.sdk.common.image;

/**
 * Common interface for representing on-device images. Implementers have a path they're stored at
 * (defined by {@link #getPath()}) and need to be clonable (see {@link #clone()}).
 */
public interface Image2<T> extends Cloneable {
    /**
     * Filesystem path where this image's bytes are stored
     * @return path containing image bytes
     */
    String getPath();

    /**
     * Count of parsed frames in this bundle
     * @return Frame count
     */
    int getCount();

    /**
     * Scale factor of this image bundle; its meaning is defined by each implementer.
     */
    float getScale();

    /**
     * Redeclared public so callers can clone through the interface; implementers may still refuse
     * by throwing.
     */
    Object clone() throws CloneNotSupportedException;

    /**
     * Checks if this frame is ready to be rendered.
     * @return true iff the frame is ready
     */
    boolean isReady ();
}
