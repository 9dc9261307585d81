/*
 * Packs a loaded fyuse into the target file. The loader calls setResource and onResourceReady,
 * which stores the fyuse and runs packFile synchronously. packFile waits briefly for the frame
 * source to finish, then builds an Orientation from the descriptor's Magic. It writes that
 * orientation, the tween file if present, a thumbnail and the raw video into the packer's output
 * directory, and then packs it. The optional listener receives onPackComplete on success or
 * onPackError on failure; the other lifecycle callbacks do nothing.
 */
package com.beltevik.sdk.viewer.ext.localfyuse.filetarget;

import android.graphics.drawable.Drawable;
import android.util.Log;

import com.beltevik.sdk.common.FyuseDescriptor;
import com.beltevik.sdk.common.Magic;
import com.beltevik.sdk.common.FrameSource;
import com.beltevik.sdk.common.Log2;
import com.beltevik.sdk.common.ext.FileOps;
import com.beltevik.sdk.common.ext.MediaConstants;
import com.beltevik.sdk.common.ext.Orientation;
import com.beltevik.sdk.common.ext.FilePacker;
import com.beltevik.sdk.common.ext.util.FyuseUtils;
import com.beltevik.sdk.common.util.WorkspaceFiles;
import com.beltevik.sdk.util.TimeUtils;
import com.beltevik.sdk.viewer.internal.load.model.Fyuse;
import com.beltevik.sdk.viewer.internal.request.Request;
import com.beltevik.sdk.viewer.texture.TextureLoader;

import beltevik.vislib.FyuseSize;

import java.io.File;
import java.io.FileInputStream;

/**
 * Provides ability to load {@link Fyuse} object and save it to file.
 */
public final class FyuseFileTarget implements TextureLoader {

  /**
   * Set by setResource, or by the first onResourceReady if still null; packFile reads it and
   * assumes it is non-null.
   */
  private Fyuse resource;
  private File file;
  private Request request;
  /**
   * Optional callback; every notification is skipped when it is null.
   */
  public PackListener listener;

  /**
   * Creates a new load target that packs the loaded fyuse into the given {@code file}.
   * @param file File to which contents of load target will be stored.
   */
  public FyuseFileTarget(File file) {
    this.file = file;
  }

  private void packFile() throws Exception {
    FilePacker packer = new FilePacker(file);

    FrameSource frameSource = resource.getFrameSource(null);
    if (frameSource == null) {
      if (listener != null) {
        new Exception("Unexpected null data source");
        listener.onPackError();
      }
      Log2.debug("FyuseFileTarget", "Unexpected null data source");
      return;
    }

    // Polls up to three times, each a wait of up to 500 ms on this object's monitor, so packing
    // stalls at most about 1.5 s unless notify wakes it earlier; the loop re-checks completeness
    // after each wake.
    int tryCount;
    synchronized (FyuseFileTarget.this) {
      tryCount = 0;
      int waitMillis = 500;
      while (!frameSource.isComplete() && tryCount < 3) {
        tryCount++;
        Log.d("FyuseFileTarget", "Downloaded data is not complete yet, count: " + tryCount);
        wait(waitMillis);
      }
    }

    // Only gives up if all three waits ran and the source is still incomplete; completing during
    // the last wait lets packing continue.
    if (tryCount == 3 && !frameSource.isComplete()) {
      if (listener != null) {
        new Exception("Wait too long. Data is not completed");
        listener.onPackError();
      }
      return;
    }

    File videoFile = frameSource.getFile();

    // The resource's own Magic takes priority over its stored thumbnail index, and negative values
    // are clamped, so an index of -1 becomes frame 0.
    int thumbnailFrameIndex = 0;
    if (resource.getMagic() != null) {
      thumbnailFrameIndex = resource.getMagic().getThumbnailIndex();
    } else {
      thumbnailFrameIndex = resource.getThumbnailIndex();
    }

    thumbnailFrameIndex = Math.max(0, thumbnailFrameIndex);

    FyuseDescriptor info = resource.getDescriptor();
    Orientation orientation = new Orientation();

    Magic magic = info.getMagic();
    orientation.setDirectionX(magic.getDirectionX());
    orientation.setDirectionY(magic.getDirectionY());
    orientation.setNumberOfProcessedFrames(magic.getNumProcessedFrames());
    orientation.setNumberOfStabilizedFrames(magic.getNumProcessedFrames());
    orientation.setCurvature(magic.getCurvature());
    orientation.setThumbnailIndex(magic.getThumbnailIndex());
    orientation.setWhetherRecordedWithFrontCamera(magic.isFromFrontCamera());
    orientation.setStabilizationDataFrameOffset(magic.getStabilizationDataFrameOffset());

    orientation.setProcessedSize(new FyuseSize(magic.getWidth(), magic.getHeight()));
    orientation.setCameraSize(new FyuseSize(magic.getCameraWidth(), magic.getCameraHeight()));

    orientation.setLoopClosed(magic.isLoopClosed());
    orientation.setLoopClosedEndFrame(magic.getLoopClosedEndFrame());

    orientation.setGravityX(magic.getGravityX());
    orientation.setGravityY(magic.getGravityY());

    // The thumbnail stream is opened from the chosen frame before the output directory is
    // prepared, and it is decoded later with the orientation's settings.
    FileInputStream is = resource.getFrame(thumbnailFrameIndex).openInputStream();
    File tweensDir = resource.tweenFile;

    // prepare runs before anything is written under packer.outputDir, and the magic file is saved
    // first.
    packer.prepare();
    orientation.saveToMagicFile(new File(packer.outputDir, MediaConstants.magicFileName).getPath());

    // The tween file is optional: a null or missing path simply leaves it out of the package.
    if (tweensDir != null && tweensDir.exists()) {
      WorkspaceFiles.copyFile(tweensDir, new File(packer.outputDir, MediaConstants.tweenMagicName));
    }

    packer.writeThumbnail(FyuseUtils.decodeBitmap(is, orientation), orientation);

    WorkspaceFiles.copyFile(videoFile, new File(packer.outputDir, MediaConstants.rawVideoName));

    // remove existing old motions, if any
    FileOps.delete(new File(packer.outputDir, MediaConstants.motionFileName));
    FileOps.delete(new File(packer.outputDir, MediaConstants.offsetsFileName));
    FileOps.delete(new File(packer.outputDir, MediaConstants.isdMagicName));

    // Any exception thrown up to here propagates to onResourceReady, which reports it through
    // onPackError.
    packer.pack(true);
    if (listener != null) {
      File outputFile = packer.outputFile;
      listener.onPackComplete();
    }
  }

  public interface PackListener {
    void onPackComplete();

    void onPackError();
  }

  @Override
  public final Request getRequest() {
    return this.request;
  }

  @Override
  public final void onStart() {
  }

  @Override
  public final void onStop() {
  }

  @Override
  public final void onDestroy() {

  }

  @Override
  public final void onLoadFailed() {

  }

  @Override
  public final void onLoadCleared() {

  }

  @Override
  public final void setRequest(Request request) {
    this.request = request;
  }

  @Override
  public final void onLoadStarted(Drawable placeholder) {

  }

  @Override
  public final void onProgress(int progress) {

  }

  @Override
  public final void onResourceReady(Object resource) {
    Fyuse fyuse = (Fyuse) resource;
    Log.d("FyuseFileTarget", "onResourceReady: " + fyuse);
    try {
      // A resource already supplied through setResource wins over the argument passed here.
      if (this.resource == null) {
        this.resource = fyuse;
      }
      long startTimestamp = TimeUtils.nowNanos();
      packFile();
      long elapisedMills = TimeUtils.elapsedMillis(startTimestamp);
      Log.d("FyuseFileTarget", "pack took: " + elapisedMills);
    } catch (Exception e) {
      if (listener != null) {
        listener.onPackError();
      }
      Log2.error("FyuseFileTarget", "Exception in onResourceReady", e);
    }
  }

  @Override
  public final void setResource(Object resource) {
    this.resource = (Fyuse) resource;
  }

  @Override
  public final Object getModel() {
    return file;
  }
}
