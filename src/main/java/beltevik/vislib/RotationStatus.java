package beltevik.vislib;

import proguard.KeepNative;

@KeepNative
public class RotationStatus {

  // The initial direction is backwards, while we expect the
  // user to move forward in the rotation.
  public boolean backwards_warning;

  // The user went the wrong way far enough to terminate.
  public boolean backwards_terminate;

  /**
   * Set together with progress; backwards flags are independent.
   */
  public RotationDirection direction;

  // The current user progress based on the provided rotation.
  public double progress;

}
