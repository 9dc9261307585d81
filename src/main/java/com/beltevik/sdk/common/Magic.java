/*
 * A mutable holder of a fyuse's capture metadata, filled through its setters and read through its
 * getters. Most members are plain fields. A few methods derive values from them: the main capture
 * direction, convexity, portrait mode and a display angle computed from gravity. Slices are rows
 * that setSlicesLength allocates and addSlice then fills in order.
 */
package com.beltevik.sdk.common;

/**
 * Capture metadata of a fyuse: frame range and slices, sizes, capture direction, gravity and
 * camera.
 */
public final class Magic {

  /**
   * One stored direction backs the plain, swipe and IMU getters alike, so all three pairs return
   * the same values.
   */
  private float directionX;
  private float directionY;
  private int numProcessedFrames;
  private float curvature;
  private int thumbnailIndex;
  private int frontCamera;
  private boolean android;
  private int flags;
  private int[] bounds;
  // start, end and a third value per slice
  private int[][] slices = new int[0][];
  /**
   * Index of the next row that addSlice fills; setSlicesLength resets it to 0.
   */
  private int sliceCount;
  private int thumbSlice;
  // unset until given, see FyuseDescriptorParser
  private int startFrame = -1;
  private int endFrame = -1;
  private int stabilizationDataFrameOffset;
  private boolean horiz;
  private int rotationMode;
  private int width;
  private int height;
  private int cameraWidth;
  private int cameraHeight;
  private float gravityX;
  private float gravityY;
  private boolean loopClosed;
  private int loopClosedEndFrame;
  private String deviceId;
  private String uniqueDeviceId;

  public float getDirectionX() {
    return directionX;
  }

  public void setDirectionX(float directionX) {
    this.directionX = directionX;
  }

  public float getDirectionY() {
    return directionY;
  }

  public void setDirectionY(float directionY) {
    this.directionY = directionY;
  }

  public float getSwipeDirectionX() {
    return directionX;
  }

  public float getSwipeDirectionY() {
    return directionY;
  }

  public float getIMUDirectionX() {
    return directionX;
  }

  public float getIMUDirectionY() {
    return directionY;
  }

  /**
   * @return true if the capture ran along its main direction's positive side
   */
  public boolean isForward() {
    // The axis with the larger magnitude decides, and a tie goes to x. For example, direction
    // (-0.2, 0.9) uses y and gives true, while (-0.5, 0.5) uses x and gives false. A zero
    // component on the chosen axis counts as forward.
    return (Math.abs(directionX) >= Math.abs(directionY) ? directionX : directionY) >= 0;
  }

  public int getNumProcessedFrames() {
    return numProcessedFrames;
  }

  public void setNumProcessedFrames(int numProcessedFrames) {
    this.numProcessedFrames = numProcessedFrames;
  }

  public float getCurvature() {
    return curvature;
  }

  public void setCurvature(float curvature) {
    this.curvature = curvature;
  }

  /**
   * @return true if the camera moved around the subject rather than turning away from it
   */
  public boolean isConvex() {
    // Zero curvature counts as convex.
    return curvature >= 0;
  }

  public int getThumbnailIndex() {
    return thumbnailIndex;
  }

  public void setThumbnailIndex(int thumbnailIndex) {
    this.thumbnailIndex = thumbnailIndex;
  }

  public void setFrontCamera(int frontCamera) {
    this.frontCamera = frontCamera;
  }

  public boolean isFromFrontCamera() {
    // Any positive value counts as the front camera; 0 and negative values do not.
    return frontCamera > 0;
  }

  public void setAndroid(boolean android) {
    this.android = android;
  }

  public void setFlags(int flags) {
    this.flags = flags;
  }

  public void setBounds(int[] bounds) {
    this.bounds = bounds;
  }

  public void setSlicesLength(int length) {
    // Replaces all earlier slices with length empty rows. Call it before addSlice, which fills
    // rows 0 to length - 1 and throws ArrayIndexOutOfBoundsException on one call more.
    slices = new int[length][];
    sliceCount = 0;
  }

  public void addSlice(int start, int end, int x) {
    slices[sliceCount++] = new int[] {start, end, x};
  }

  public int getSlicesLength() {
    // Counts the rows allocated, not the slices added so far. A row that has not been added is
    // null, so call the slice getters only on slices already added.
    return slices.length;
  }

  public int getSliceFrames(int slice) {
    // End minus start; for example, slice (10, 40, x) gives 30.
    return slices[slice][1] - slices[slice][0];
  }

  public int getSliceStartFrame(int slice) {
    return slices[slice][0];
  }

  public int getThumbSlice() {
    return thumbSlice;
  }

  public void setThumbSlice(int thumbSlice) {
    this.thumbSlice = thumbSlice;
  }

  public int getStartFrame() {
    return startFrame;
  }

  public void setStartFrame(int startFrame) {
    this.startFrame = startFrame;
  }

  public int getEndFrame() {
    return endFrame;
  }

  public void setEndFrame(int endFrame) {
    this.endFrame = endFrame;
  }

  public int getStabilizationDataFrameOffset() {
    return stabilizationDataFrameOffset;
  }

  public void setStabilizationDataFrameOffset(int offset) {
    this.stabilizationDataFrameOffset = offset;
  }

  public boolean getHoriz() {
    return horiz;
  }

  public void setHoriz(boolean horiz) {
    this.horiz = horiz;
  }

  public int getRotationMode() {
    return rotationMode;
  }

  public void setRotation_mode(int rotationMode) {
    this.rotationMode = rotationMode;
  }

  /**
   * Rotation mode 2 is a portrait capture.
   */
  public boolean isPortrait() {
    // Any other mode, including the default 0, is not portrait.
    return rotationMode == 2;
  }

  public int getWidth() {
    return width;
  }

  public void setWidth(int width) {
    this.width = width;
  }

  public int getHeight() {
    return height;
  }

  public void setHeight(int height) {
    this.height = height;
  }

  public int getCameraWidth() {
    return cameraWidth;
  }

  public void setCameraWidth(int cameraWidth) {
    this.cameraWidth = cameraWidth;
  }

  public int getCameraHeight() {
    return cameraHeight;
  }

  public void setCameraHeight(int cameraHeight) {
    this.cameraHeight = cameraHeight;
  }

  public float getGravityX() {
    return gravityX;
  }

  public void setGravityX(float gravityX) {
    this.gravityX = gravityX;
  }

  public float getGravityY() {
    return gravityY;
  }

  public void setGravityY(float gravityY) {
    this.gravityY = gravityY;
  }

  /**
   * The angle in degrees (0 to 360) that turns the frames so that the capture's gravity points
   * down the display, e.g. 270 for gravity (0, 1) on an unturned display.
   *
   * @param displayRotation the display's rotation in quarter turns, as Surface.ROTATION_* give it
   */
  public float computeGravityOrientation(int displayRotation) {
    // atan2 gives gravity's angle in the range -180 to 180. The angle is then turned half way
    // round, plus a quarter turn for each display rotation. For example, gravity (0, 1) at
    // rotation 0 gives 90 + 180 = 270, and gravity (1, 0) at rotation 1 gives 0 + 180 + 90 = 270.
    double angle = Math.toDegrees(Math.atan2(gravityY, gravityX)) + 180 + 90 * displayRotation;
    // Java's % keeps the sign of its dividend, so adding 360 and taking % again maps any sum,
    // negative or not, into 0 up to but not including 360. For example, 630, from gravity (-1, 0)
    // at rotation 3, becomes 270.
    return (float) (((angle % 360) + 360) % 360);
  }

  public boolean isLoopClosed() {
    return loopClosed;
  }

  public void setLoopClosed(boolean loopClosed) {
    this.loopClosed = loopClosed;
  }

  public int getLoopClosedEndFrame() {
    return loopClosedEndFrame;
  }

  public void setLoopClosedEndFrame(int loopClosedEndFrame) {
    this.loopClosedEndFrame = loopClosedEndFrame;
  }

  public String getDeviceId() {
    return deviceId;
  }

  public void setDeviceId(String deviceId) {
    this.deviceId = deviceId;
  }

  public String getUniqueDeviceId() {
    return uniqueDeviceId;
  }

  public void setUniqueDeviceId(String uniqueDeviceId) {
    this.uniqueDeviceId = uniqueDeviceId;
  }
}
