package com.evernote.android.job;

/** android-job keeps a static JobManager bound to the first Application; Robolectric makes a new one per test. */
public final class JobManagerTestAccess {
  private JobManagerTestAccess() {}

  /**
   * Destroys the static manager, so the next test creates one bound to its own Application.
   */
  public static void reset() {
    try {
      // instance() throws IllegalStateException when no manager was created yet.
      JobManager.instance().destroy(); // package-private
    } catch (IllegalStateException notCreated) {
      // nothing to reset
    }
  }
}
