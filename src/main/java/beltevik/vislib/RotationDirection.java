package beltevik.vislib;

import proguard.KeepNative;

/**
 * The direction of the rotation which we should expect to capture.
 */
@KeepNative
public enum RotationDirection {
  // The direction is unspecified
  UNSPECIFIED,

  // The capture is moving clockwise.
  CLOCKWISE,

  // The capture is moving counter clockwise.
  COUNTERCLOCKWISE,

  // The direction is selected automatically
  AUTOSELECT,
}
