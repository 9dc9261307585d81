package com.beltevik.sdk.common.ext;

import com.beltevik.sdk.common.IFrameBlender;
import com.beltevik.sdk.common.Log2;
import com.beltevik.sdk.common.image.Image2;
import com.beltevik.sdk.common.util.WorkspaceFiles;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads a fyuse file as {@link FilePacker} writes it, or the fyuse file in a fyuse directory.
 */
public final class FyuseReader {

  private final FileStore store;
  private final File file;
  private FyuseFrames frames;

  public FyuseReader(FileStore store, File file) {
    this.store = store;
    this.file = WorkspaceFiles.fyuseFileIn(file);
  }

  /**
   * Reads the result of processing a capture: the processed file once it is written, else the
   * capture itself.
   */
  public FyuseReader(FileStore store, File capture, File processed) {
    // The processed file is used only once it exists; until then the capture is read.
    this(store, processed != null && processed.exists() ? processed : capture);
  }

  /**
   * @return the processing state the file's progress member records; a fyuse without one is ready
   *     for view
   * @throws IOException if the file is missing or not a whole fyuse file
   */
  public UploadTask.UploadState getState() throws IOException {
    try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
      Map<String, long[]> members = readMembers(in);
      if (members == null) {
        throw new IOException("Not a fyuse file: " + file);
      }
      long[] progress = members.get(MediaConstants.PROGRESS_FILENAME);
      if (progress == null) {
        return UploadTask.UploadState.READY_FOR_VIEW;
      }
      // The progress member holds the state code as ASCII digits, e.g. "2" for READY_FOR_VIEW.
      byte[] code = new byte[(int) progress[1]];
      in.seek(progress[0]);
      in.readFully(code);
      for (UploadTask.UploadState state : UploadTask.UploadState.values()) {
        // The text must match exactly; "2" followed by a newline matches no state and throws
        // below.
        if (Integer.toString(state.stateCode).equals(new String(code, StandardCharsets.US_ASCII))) {
          return state;
        }
      }
      throw new IOException("Unknown processing state in " + file);
    }
  }

  /**
   * Writes each member of the file into the directory as a file of its own.
   */
  public void unpack(File dir) throws IOException {
    try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
      Map<String, long[]> members = readMembers(in);
      if (members == null) {
        throw new IOException("Not a fyuse file: " + file);
      }
      // Member names are used as file names in the directory as they stand.
      for (Map.Entry<String, long[]> member : members.entrySet()) {
        try (FileOutputStream out = new FileOutputStream(new File(dir, member.getKey()))) {
          in.getChannel().transferTo(member.getValue()[0], member.getValue()[1], out.getChannel());
        }
      }
    }
  }

  /**
   * Fills the orientation from the file's magic, finds its frames and gives the blender its tween
   * data, if it has any.
   *
   * @return false if the file is not a whole fyuse file
   */
  public boolean read(Orientation orientation, IFrameBlender blender) {
    try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
      Map<String, long[]> members = readMembers(in);
      // A file that is not a fyuse gives null members, and with them no magic and no raw member.
      long[] magic = members != null ? members.get(MediaConstants.MAGIC_FILENAME) : null;
      long[] raw = members != null ? members.get(MediaConstants.RAW_VIDEO_FILENAME) : null;
      if (magic == null || raw == null) {
        Log2.warn("FyuseReader", "Not a fyuse file: " + file);
        return false;
      }
      byte[] magicData = new byte[(int) magic[1]];
      in.seek(magic[0]);
      in.readFully(magicData);
      orientation.loadFromMagicFile(new ByteArrayInputStream(magicData));
      // Frames are kept from here on, even if the tween step below then fails and false is
      // returned.
      frames = new FyuseFrames(file, raw[0], raw[1], store);

      long[] tween = members.get(MediaConstants.TWEEN_MAGIC_FILENAME);
      if (tween != null && blender != null) {
        // the blender reads its tween data from a file of its own
        File tweenFile = new File(store.dirFor(file), MediaConstants.TWEEN_MAGIC_FILENAME);
        try (FileOutputStream out = new FileOutputStream(tweenFile)) {
          in.getChannel().transferTo(tween[0], tween[1], out.getChannel());
        }
        blender.setTweeningFileAndSizes(tweenFile.getPath(),
            (int) orientation.getCameraSize().width, (int) orientation.getCameraSize().height,
            (int) orientation.getProcessedSize().width, (int) orientation.getProcessedSize().height, -1);
      }
      return true;
    } catch (IOException | RuntimeException e) {
      Log2.error("FyuseReader", "Unable to read " + file, e);
      return false;
    }
  }

  /**
   * @return the frames found by {@link #read}, none before it succeeded
   */
  public List<Image2> readImages(Orientation orientation) {
    return frames != null ? Collections.<Image2>singletonList(frames) : Collections.<Image2>emptyList();
  }

  /**
   * @return each member's offset and length by name; null unless the members end exactly where the
   *     id block begins
   */
  private static Map<String, long[]> readMembers(RandomAccessFile in) throws IOException {
    // Layout: an int count, count pairs of UTF name and long length, the member data in that
    // order, the id block, then the format tag.
    byte[] tag = new byte[FilePacker.FORMAT_TAG.length()];
    long end = in.length() - tag.length;
    // The file is shorter than the tag.
    if (end < 0) {
      return null;
    }
    in.seek(end);
    in.readFully(tag);
    if (!FilePacker.FORMAT_TAG.equals(new String(tag, StandardCharsets.US_ASCII))) {
      return null;
    }
    in.seek(0);
    int count = in.readInt();
    List<String> names = new ArrayList<>();
    List<Long> lengths = new ArrayList<>();
    for (int i = 0; i < count; i++) {
      names.add(in.readUTF());
      lengths.add(in.readLong());
    }
    // A repeated name keeps the later member's range, though the offset still advances past both.
    Map<String, long[]> members = new HashMap<>();
    long offset = in.getFilePointer();
    for (int i = 0; i < count; i++) {
      members.put(names.get(i), new long[] {offset, lengths.get(i)});
      offset += lengths.get(i);
    }
    // Two members of 10 and 20 bytes after a header ending at 30 lie at 30 and 40 and end at 60;
    // the file must then be 60 + ID_BLOCK_SIZE + tag bytes long.
    return offset == end - FilePacker.ID_BLOCK_SIZE ? members : null;
  }
}
