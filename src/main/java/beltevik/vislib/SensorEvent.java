package beltevik.vislib;

import proguard.KeepNative;

/**
 * Motion tracking event values. <br/>
 * Attitude: quaternion describing the rotation of the device relative to arbitrary frame, with elements [x, y, z, w]. <br/>
 * Rotation rate: the current rotation rate of the device in radians per second. <br/>
 * Gravity: the gravity vector expressed in the device's reference frame. Note that the total acceleration is a sum of gravity and user acceleration. <br/>
 * User acceleration: the acceleration that the user is giving to the device. <br/>
 * Magnetic field: the magnetic field vector in the device's natural frame (three-vector: x, y and z values). <br/>
 */
@KeepNative
public class SensorEvent {
  /**
   * Kept by name for native code, so renaming or reordering constants needs matching native
   * changes.
   */
  @KeepNative
  public static enum Type {
    ATTITUDE, ROTATION_RATE, GRAVITY, USER_ACCELERATION, MAGNETIC_FIELD
  };

  public Type type;
  public double timestamp;
  /**
   * Length depends on type: four elements for ATTITUDE quaternion, three for the vector types.
   */
  public double[] data;
}
