/*
 * Stand-in for the native vision library vislib_jni (the maker's, not served): whether a recording
 * turned around its subject; filled by native code.
 */
package beltevik.vislib;

public class Convexity {
}
