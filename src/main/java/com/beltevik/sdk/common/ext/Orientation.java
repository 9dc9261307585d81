/*
 * Holds the capture record of one fyuse and moves it to and from properties text. saveToMagicFile
 * writes every field under a fixed key, and loadFromMagicFile parses the same keys back, so the
 * two key lists must stay in step. FyuseReader.read gives loadFromMagicFile the bytes of a fyuse's
 * magic member, then passes the camera and processed sizes on to a blender. Between those calls
 * the fields are plain state with getters and setters. The exception is the two device ids, which
 * only a load changes.
 */
package com.beltevik.sdk.common.ext;

import beltevik.vislib.FyuseSize;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The capture record of a fyuse (its "magic" file): frame counts, sizes, capture direction,
 * gravity, camera and loop. The magic file holds it as properties text.
 */
public final class Orientation {

  private float directionX;
  private float directionY;
  private float curvature;
  private int thumbnailIndex;
  private int numberOfProcessedFrames;
  private int numberOfStabilizedFrames;
  private int stabilizationDataFrameOffset;
  /**
   * Both sizes start at 0 by 0, so a record saved before any load writes zeros instead of failing
   * when it reads width or height.
   */
  private FyuseSize processedSize = new FyuseSize(0, 0);
  private FyuseSize cameraSize = new FyuseSize(0, 0);
  private float gravityX;
  private float gravityY;
  private boolean frontCamera;
  private boolean loopClosed;
  private int loopClosedEndFrame;
  /**
   * Neither id has a setter: a fresh record saves them as empty strings, and only
   * loadFromMagicFile replaces them.
   */
  private String deviceID = "";
  private String uniqueDeviceID = "";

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

  public float getCurvature() {
    return curvature;
  }

  public void setCurvature(float curvature) {
    this.curvature = curvature;
  }

  public int getThumbnailIndex() {
    return thumbnailIndex;
  }

  public void setThumbnailIndex(int thumbnailIndex) {
    this.thumbnailIndex = thumbnailIndex;
  }

  public int getNumberOfProcessedFrames() {
    return numberOfProcessedFrames;
  }

  public void setNumberOfProcessedFrames(int count) {
    this.numberOfProcessedFrames = count;
  }

  public int getNumberOfStabilizedFrames() {
    return numberOfStabilizedFrames;
  }

  public void setNumberOfStabilizedFrames(int count) {
    this.numberOfStabilizedFrames = count;
  }

  public int getStabilizationDataFrameOffset() {
    return stabilizationDataFrameOffset;
  }

  public void setStabilizationDataFrameOffset(int offset) {
    this.stabilizationDataFrameOffset = offset;
  }

  public FyuseSize getProcessedSize() {
    return processedSize;
  }

  public void setProcessedSize(FyuseSize size) {
    this.processedSize = size;
  }

  public FyuseSize getCameraSize() {
    return cameraSize;
  }

  public void setCameraSize(FyuseSize size) {
    this.cameraSize = size;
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
   * Gravity along the image's height means the phone was held upright.
   */
  public boolean isPortrait() {
    // Only magnitudes are compared, so the sign does not matter: gravity (0.3, -9.6) gives 9.6 >
    // 0.3, which is portrait. Equal magnitudes, including the 0, 0 of a fresh record, give
    // landscape.
    return Math.abs(gravityY) > Math.abs(gravityX);
  }

  public boolean wasRecordedUsingFrontCamera() {
    return frontCamera;
  }

  public void setWhetherRecordedWithFrontCamera(boolean frontCamera) {
    this.frontCamera = frontCamera;
  }

  public boolean isLoopClosed() {
    return loopClosed;
  }

  /**
   * Reads the same field as isLoopClosed, so both always agree with the last setLoopClosed or
   * load.
   */
  public boolean getLoop_closed_() {
    return loopClosed;
  }

  public void setLoopClosed(boolean loopClosed) {
    this.loopClosed = loopClosed;
  }

  /**
   * Returns the frame set by setLoopClosedEndFrame, or 0 until one is set or loaded.
   */
  public int getLoop_closed_end_frame_() {
    return loopClosedEndFrame;
  }

  public void setLoopClosedEndFrame(int frame) {
    this.loopClosedEndFrame = frame;
  }

  public String getDeviceID() {
    return deviceID;
  }

  public String getUniqueDeviceID() {
    return uniqueDeviceID;
  }

  public void saveToMagicFile(String path) throws IOException {
    // Each key here must match the one loadFromMagicFile parses, or a later load finds no value
    // for it. Floats are written with Float.toString, which Float.parseFloat reads back to the
    // same value.
    Properties magic = new Properties();
    magic.setProperty("directionX", Float.toString(directionX));
    magic.setProperty("directionY", Float.toString(directionY));
    magic.setProperty("curvature", Float.toString(curvature));
    magic.setProperty("thumbnailIndex", Integer.toString(thumbnailIndex));
    magic.setProperty("processedFrames", Integer.toString(numberOfProcessedFrames));
    magic.setProperty("stabilizedFrames", Integer.toString(numberOfStabilizedFrames));
    magic.setProperty("stabilizationDataFrameOffset", Integer.toString(stabilizationDataFrameOffset));
    // Sizes are written as decimal text with Double.toString, for example 1080.0, which is why the
    // load side uses parseDouble.
    magic.setProperty("processedWidth", Double.toString(processedSize.width));
    magic.setProperty("processedHeight", Double.toString(processedSize.height));
    magic.setProperty("cameraWidth", Double.toString(cameraSize.width));
    magic.setProperty("cameraHeight", Double.toString(cameraSize.height));
    magic.setProperty("gravityX", Float.toString(gravityX));
    magic.setProperty("gravityY", Float.toString(gravityY));
    magic.setProperty("frontCamera", Boolean.toString(frontCamera));
    magic.setProperty("loopClosed", Boolean.toString(loopClosed));
    magic.setProperty("loopClosedEndFrame", Integer.toString(loopClosedEndFrame));
    magic.setProperty("deviceID", deviceID);
    magic.setProperty("uniqueDeviceID", uniqueDeviceID);
    // FileOutputStream replaces any file already at the path. Properties.store adds a date comment
    // line and writes the entries in no fixed order.
    try (OutputStream out = new FileOutputStream(path)) {
      magic.store(out, null);
    }
  }

  /**
   * Reads a magic file as {@link #saveToMagicFile(String)} writes it.
   *
   * A missing value or one that is not a number throws a RuntimeException.
   */
  void loadFromMagicFile(InputStream in) throws IOException {
    // Fields are assigned one at a time, so a parse failure part way through leaves the earlier
    // fields loaded and the later ones as they were.
    Properties magic = new Properties();
    magic.load(in);
    directionX = Float.parseFloat(magic.getProperty("directionX"));
    directionY = Float.parseFloat(magic.getProperty("directionY"));
    curvature = Float.parseFloat(magic.getProperty("curvature"));
    thumbnailIndex = Integer.parseInt(magic.getProperty("thumbnailIndex"));
    numberOfProcessedFrames = Integer.parseInt(magic.getProperty("processedFrames"));
    numberOfStabilizedFrames = Integer.parseInt(magic.getProperty("stabilizedFrames"));
    stabilizationDataFrameOffset = Integer.parseInt(magic.getProperty("stabilizationDataFrameOffset"));
    processedSize = new FyuseSize(Double.parseDouble(magic.getProperty("processedWidth")),
        Double.parseDouble(magic.getProperty("processedHeight")));
    cameraSize = new FyuseSize(Double.parseDouble(magic.getProperty("cameraWidth")),
        Double.parseDouble(magic.getProperty("cameraHeight")));
    gravityX = Float.parseFloat(magic.getProperty("gravityX"));
    gravityY = Float.parseFloat(magic.getProperty("gravityY"));
    // These two never throw: Boolean.parseBoolean gives false for a missing key or for any text
    // other than true, ignoring case.
    frontCamera = Boolean.parseBoolean(magic.getProperty("frontCamera"));
    loopClosed = Boolean.parseBoolean(magic.getProperty("loopClosed"));
    loopClosedEndFrame = Integer.parseInt(magic.getProperty("loopClosedEndFrame"));
    // Only the two ids fall back to the empty string when their key is absent.
    deviceID = magic.getProperty("deviceID", "");
    uniqueDeviceID = magic.getProperty("uniqueDeviceID", "");
  }
}
