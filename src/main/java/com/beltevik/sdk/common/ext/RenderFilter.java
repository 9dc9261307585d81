package com.beltevik.sdk.common.ext;

/**
 * A filter the stabilizer renders frames through; none is set, so frames pass unfiltered.
 */
public interface RenderFilter {
}
