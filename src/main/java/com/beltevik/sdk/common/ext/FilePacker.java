package com.beltevik.sdk.common.ext;

import android.graphics.Bitmap;

import com.beltevik.sdk.common.util.WorkspaceFiles;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

/**
 * Packs the members of a fyuse, written as files into {@link #outputDir}, into one fyuse file.
 * The file is laid out as:
 * <pre>
 *   int count                          member count (big-endian, as DataOutputStream writes)
 *   count x (UTF name, long length)    the members' names and byte lengths
 *   the members' bytes, in that order
 *   17-byte id block                   the fyuse id left-padded with '#', all '#' for none
 *   "#FYUSEv3"                         the format tag
 * </pre>
 * The id block is always there, so that FyuseUtils.writeFyuseId writes the id into it and never
 * takes the end of the members for one.
 */
public final class FilePacker {

  public static final String FORMAT_TAG = "#FYUSEv3";
  public static final int ID_BLOCK_SIZE = 17;

  public final File outputFile;
  public final File outputDir;

  /**
   * @param file the fyuse file to write, or a fyuse directory to write the fyuse file into
   */
  public FilePacker(File file) {
    this.outputFile = WorkspaceFiles.fyuseFileIn(file);
    // The members sit beside the output file, in a directory named after it with ".parts" added.
    this.outputDir = new File(outputFile.getPath() + ".parts");
  }

  /**
   * Makes an empty {@link #outputDir}.
   */
  public void prepare() throws IOException {
    // Clears what an earlier run left, so pack never takes in stale members.
    WorkspaceFiles.deleteRecursively(outputDir);
    // The directory was just removed, so false here means it could not be made.
    if (!outputDir.mkdirs()) {
      throw new IOException("Cannot create " + outputDir);
    }
  }

  /**
   * Writes the thumbnail member; a missing bitmap leaves the fyuse without one.
   */
  public void writeThumbnail(Bitmap thumbnail, Orientation orientation) throws IOException {
    if (thumbnail != null) {
      try (OutputStream out = new FileOutputStream(new File(outputDir, MediaConstants.THUMB_FILENAME))) {
        thumbnail.compress(Bitmap.CompressFormat.JPEG, 85, out);
      }
    }
  }

  /**
   * Writes the fyuse file from the files in {@link #outputDir}, replacing any file there was.
   *
   * @param removeParts whether to delete {@link #outputDir} afterwards
   */
  public void pack(boolean removeParts) throws IOException {
    File[] parts = outputDir.listFiles();
    // listFiles is null only if outputDir is not a readable directory; an empty one packs a fyuse
    // with count 0.
    if (parts == null) {
      throw new IOException("Nothing to pack in " + outputDir);
    }
    // Sorted by path, so the same members always pack in the same order.
    Arrays.sort(parts);
    // Written under another name and moved over, so a failed pack leaves any earlier fyuse file as
    // it was.
    File packing = new File(outputFile.getPath() + ".packing");
    try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(packing)))) {
      // The count, names and lengths come first, so a reader can find each member's offset before
      // its bytes; e.g. lengths 100 and 40 put the second member 100 bytes after the first.
      out.writeInt(parts.length);
      for (File part : parts) {
        // writeUTF takes names of at most 65535 encoded bytes and throws past that.
        out.writeUTF(part.getName());
        out.writeLong(part.length());
      }
      for (File part : parts) {
        Files.copy(part.toPath(), out);
      }
      // All '#': a new file has no id yet; writeFyuseId fills this block in place later.
      for (int i = 0; i < ID_BLOCK_SIZE; i++) {
        out.write('#');
      }
      out.write(FORMAT_TAG.getBytes(StandardCharsets.US_ASCII));
    }
    // Replaces an existing fyuse file in one move.
    Files.move(packing.toPath(), outputFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
    if (removeParts) {
      WorkspaceFiles.deleteRecursively(outputDir);
    }
  }
}
