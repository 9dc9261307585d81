package beltevik.vislib;

import com.beltevik.sdk.ar.impl.ARAndroidImageSource;

/**
 * The native recording logic. Each frame and each IMU event need to be passed
 * to this object via the processFrame and processIMU method.
 */
@proguard.KeepNative
public class FyuseRecordingLogic {
	/**
	 * Read by the native code through JNI, so field names and types must stay as they are.
	 */
	@proguard.KeepNative
	public static class Settings {
		// The recording mode
		public FyuseRecordingMode recording_mode = FyuseRecordingMode.MANUAL;

		// Folder where the created fyuse will be stored
		public String fyuse_dir = null;

		// Record all frames in the recorder (even frames that will be discarded
		// later)
		public boolean record_all_frames = false;
	};

	@proguard.KeepNative
	public static class SensorSynchronizationSettings {
		public boolean use_gravity = true;
		public boolean use_user_acceleration = true;
		public boolean use_magnetic_field = true;
	}

	// Result of processing a frame
	@proguard.KeepNative
	public static class ProcessFrameResult {
		/**
		 * Native code maps results to these constants, so their order and names must match it.
		 */
		@proguard.KeepNative
		public enum Status {
			SUCCESS, SUCCESS_STOP_RECORDING, FAILURE
		};

		public Status status;
		public FrameDroppingInformation frame_dropping_information;
		public Convexity convexity;
	};

	// Stop recording status
	@proguard.KeepNative
	public enum StopRecordingStatus {
		SUCCESS, FAILURE, FAILURE_WRITE_TO_ISD, FAILURE_WRITE_TO_MOTION_DATA_FILE
	};

	// Process motion sensor (IMU) sample status
	@proguard.KeepNative
	public static class ProcessIMUResult {
		@proguard.KeepNative
		public enum Status {
			SUCCESS, FAILURE, FAILURE_IMU_DEFECT, FAILURE_OUT_OF_MEMORY
		};

		public ProcessIMUResult.Status status;
		public RotationStatus rotation_status;
	};

	// Handle of the native object
	private long ptr = 0;

	/**
	 * Initialize the native object
	 */
	public native boolean initialize(Settings settings, SensorSynchronizationSettings imu_sync_settings);

	/**
	 * De-initialize the native object
	 */
	public native void deinitialize();

	/**
	 * Whether the native object is initialized
	 */
	public native boolean isInitialized();

	/**
	 * Pass a native AR frame to the native recording logic
	 */
	public native ProcessFrameResult processFrame(ARAndroidImageSource frame);

	/**
	 * Process IMU data
	 */
	public native ProcessIMUResult processIMU(SensorEvent event);

	/**
	 * Stop recording
	 */
	public native StopRecordingStatus stopRecording();
}
