package com.beltevik.sdk.viewer.internal;

/**
 * A sampler provide an interpolation between two different images. So for instance
 * if you are moving in an imaginary plane from one image to another you might want to
 * display varying intermediate images.
 */
public interface FrameSampler {

     /**
     * Will interpolate between two elements in the frame of viewer and return
     * as fractional index between the two elements that should be displayed.
     * @param from Origin value
     * @param to Destination value
     * @param degree Linear offset between \code from and \code to.
     * @param range Number of element available.
     * @return A value between from and to that defines the image index available
     */
    public abstract double interpolate(double from, double to, double degree,
            int range);

    /**
     * Feeds a motion delta with curvature, frame size, vertical influence and focal length into
     * the sampler.
     */
    public void applyMotion(double x, double y, double curvature, int w,
            int h, boolean verticalInfluence, float focalLength);
}
