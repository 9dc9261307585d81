/*
 * Stand-in for the native vision library vislib_jni (the maker's, not served): which frames the
 * recording logic dropped; filled by native code.
 */
package beltevik.vislib;

public class FrameDroppingInformation {
}
