package com.beltevik.sdk.common;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * Describes a fyuse: its id, owner and capture metadata, and the low resolution preview slice.
 */
public final class FyuseDescriptor {

  private String id;
  private String name;
  private String userName;
  private int timeStamp;
  private String url;
  private int previewWidth;
  private int previewHeight;
  /**
   * Decides whether getWidth(false) and getHeight(false) give the preview size.
   */
  private boolean hasLowResolutionSlice;
  private Magic magic;
  private Bitmap blurImage;

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setUserName(String userName) {
    this.userName = userName;
  }

  public void setTimeStamp(int timeStamp) {
    this.timeStamp = timeStamp;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public void setPreviewWidth(int previewWidth) {
    this.previewWidth = previewWidth;
  }

  public void setPreviewHeight(int previewHeight) {
    this.previewHeight = previewHeight;
  }

  public void setHasLowResolutionSlice(boolean hasLowResolutionSlice) {
    this.hasLowResolutionSlice = hasLowResolutionSlice;
  }

  public Magic getMagic() {
    return magic;
  }

  public void setMagic(Magic magic) {
    this.magic = magic;
  }

  public Bitmap getBlurImage() {
    return blurImage;
  }

  public void setBlurImage(Bitmap blurImage) {
    this.blurImage = blurImage;
  }

  /**
   * @param full true for the full fyuse, false for its low resolution slice when it has one
   */
  public int getWidth(boolean full) {
    // The preview size only when asked for and present; otherwise the magic's full size, or 0
    // while there is no magic.
    return !full && hasLowResolutionSlice ? previewWidth : (magic != null ? magic.getWidth() : 0);
  }

  public int getHeight(boolean full) {
    return !full && hasLowResolutionSlice ? previewHeight : (magic != null ? magic.getHeight() : 0);
  }

  /**
   * @return the slices in the order a full traversal loads them
   */
  public List<Integer> sliceTraversalIndex() {
    // Plain order 0 to n-1; an empty list when there is no magic or the magic has no slices.
    List<Integer> slices = new ArrayList<>();
    for (int i = 0; magic != null && i < magic.getSlicesLength(); i++) {
      slices.add(i);
    }
    return slices;
  }
}
