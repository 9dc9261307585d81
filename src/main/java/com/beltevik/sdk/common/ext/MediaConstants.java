/*
 * Holds the SDK's shared media settings as mutable public static fields: frame sizes, frame and
 * buffer limits, quality and scale bounds, and workspace file names. Loading the class first loads
 * the vislib_jni native library, then runs field initializers and static blocks in textual order.
 * The aliases at the end copy the values set above them.
 */
package com.beltevik.sdk.common.ext;

import com.beltevik.sdk.common.Dimensions;
import com.beltevik.sdk.common.util.WorkspaceFiles;

public final class MediaConstants {

	static {
		// Runs on first use of the class; if the library cannot be found, loading throws and class
		// initialization fails.
		System.loadLibrary("vislib_jni");
		new Size2(4032, 2268);
		new Size2(3840, 2160);
	}

	// SIZES
	public static Size2 SIZE_1080P = new Size2(1920, 1080);
	public static Size2 SIZE_720P = new Size2(1280, 720);
	public static Size2 SIZE_640P = new Size2(1136, 640);

	public static Dimensions DIMENSIONS_720P = new Dimensions(1280.0, 720.0);
	public static int MIN_FRAMES = 10;
	public static int FRAME_RATE = 30;
	public static int MIN_FRAME_RATE = 15;
	/**
	 * 3 × 1024 × 1024 = 3,145,728 bytes.
	 */
	public static int SMALL_BUFFER_SIZE = 3 * 1024 * 1024;
	/**
	 * 12 × 1024 × 1024 = 12,582,912 bytes.
	 */
	public static int LARGE_BUFFER_SIZE = 12 * 1024 * 1024;
	public static int KEYFRAME_INTERVAL = 5;
	public static float TOLERANCE = 0.01F;
	public static int MAX_FRAMES = 100;

	public static boolean LEGACY_MODE = false;
	public static int PREVIEW_WIDTH = 320;

	public static boolean AUTO_ADJUST = true;
	public static int MAX_PREVIEW_SIZE = 200;

	public static int ENCODING_MODE = 1;
	public static int MIN_QUALITY = 40;
	public static float MIN_SCALE = 0.5F;
	public static float MAX_SCALE = 0.85F;

	public static int MAX_QUALITY = 100;
	public static int THUMBNAIL_WIDTH = 320;
	public static int MAX_SLICES = 34;

	public static boolean DEBUG_OUTPUT = false;

	// Filenames

	public static String SMALL_THUMB_FILENAME = "thumb_125x125.jpg";
	
	public static String THUMB_FILENAME = "thumb.jpg";
	public static String MAGIC_FILENAME = "fyuse.magic";
	

	public static String RAW_VIDEO_FILENAME = "fyuse_raw.mp4";


	public static String OFFSETS_FILENAME = "offsets.dat";
	public static String MOTION_FILENAME = "motion.dat";
	public static String PROGRESS_FILENAME = "progress.dat";
	/**
	 * Copies the WorkspaceFiles value once, at class initialization, so later changes to that
	 * field are not seen here.
	 */
	public static String FYUSE_FILENAME = WorkspaceFiles.fyuseFileName;
	public static String TEMP_DIRNAME = "temp";
	public static String CAR_DIRNAME = "car";
	public static String ISD_MAGIC_FILENAME = "isd_magic.dat";
	public static String TWEEN_MAGIC_FILENAME = "tween.magic";

	public static String H264_SLICE_PREFIX = "fyuse_h264_slice";

	static {
		new StringBuilder().append(H264_SLICE_PREFIX).append("%s.mp4");
	}

	public static String MJPEG_VIDEO_FILENAME = "fyuse_mjpeg.mp4";
	public static String MJPEG_INDEX_FILENAME = "fyuse_mjpeg.idx";
	public static String IFF_EXTENSION = ".iff";
	public static String H264_VIDEO_FILENAME = "fyuse_h264.mp4";
	/**
	 * The %d slot takes an integer slice index, so String.format with 2 gives
	 * fyuse_h264_slice2.mp4.
	 */
	public static String H264_SLICE_FILENAME_FORMAT = "fyuse_h264_slice%d.mp4";
	/**
	 * The %s slot takes a base name, so a base name of name gives name_H.iff.
	 */
	public static String IFF_H_FORMAT = "%s_H.iff";
	public static String JPEG_H_FORMAT = "%s_H.jpeg";

	// The names the rest of the SDK reads the values above by
	public static Size2 fullHdSize = SIZE_1080P;
	/**
	 * Each alias must stay below its source field, because an initializer placed earlier would
	 * read null. Reassigning a source field later does not update its alias.
	 */
	public static Size2 hdSize = SIZE_720P;
	public static Size2 lowSize = SIZE_640P;
	public static String ENTRY_FILE_NAME = FYUSE_FILENAME;
	public static String magicFileName = MAGIC_FILENAME;
	public static String tweenMagicName = TWEEN_MAGIC_FILENAME;
	public static String rawVideoName = RAW_VIDEO_FILENAME;
	public static String motionFileName = MOTION_FILENAME;
	public static String offsetsFileName = OFFSETS_FILENAME;
	public static String isdMagicName = ISD_MAGIC_FILENAME;
}
