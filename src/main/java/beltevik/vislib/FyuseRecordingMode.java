package beltevik.vislib;

/**
 * The different possible recording modes
 * 
 */

@proguard.KeepNative
public enum FyuseRecordingMode {

	/**
	 * Referenced from native code; keep names and order in step with it.
	 */
	MANUAL, OBJECT, PANORAMA, PORTRAIT, CAR,  TURNTABLE, TABLETOP

};
