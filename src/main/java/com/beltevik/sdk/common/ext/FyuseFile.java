package com.beltevik.sdk.common.ext;

import android.content.Context;

import com.beltevik.sdk.common.ext.UploadTask.UploadState;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * A local capture in processing: the fyuse file it was recorded to and the file its result is
 * written to. The processing state goes into the result as its progress member.
 */
public final class FyuseFile {

  /**
   * Where the result is written.
   */
  public final File file;
  private final File source;

  /**
   * The context is not kept. Source and result may be the same file, as write unpacks the source
   * fully before pack replaces it.
   */
  public FyuseFile(Context context, File source, File result) {
    this.source = source;
    this.file = result;
  }

  /**
   * @throws IOException if the capture is missing or not a whole fyuse file
   */
  public UploadState readState() throws IOException {
    return new FyuseReader(Settings.get(), source).getState();
  }

  /**
   * Fills the magic from the capture.
   *
   * @return false if the capture is not a whole fyuse file
   */
  public boolean read(Orientation magic) {
    return new FyuseReader(Settings.get(), source).read(magic, null);
  }

  /**
   * Writes the result: the capture's members with the given magic and state.
   */
  public void write(Orientation magic, UploadState state) throws IOException {
    FilePacker packer = new FilePacker(file);
    // prepare must come first: it empties outputDir, and unpack then writes into it.
    packer.prepare();
    new FyuseReader(Settings.get(), source).unpack(packer.outputDir);
    // Written after unpack, so it wins over a magic member of the same name from the capture.
    magic.saveToMagicFile(new File(packer.outputDir, MediaConstants.MAGIC_FILENAME).getPath());
    // The state code as ASCII decimal text, e.g. "3" for code 3.
    Files.write(new File(packer.outputDir, MediaConstants.PROGRESS_FILENAME).toPath(),
        Integer.toString(state.stateCode).getBytes(StandardCharsets.US_ASCII));
    // Deletes the parts directory once the result is in place.
    packer.pack(true);
  }
}
