package com.beltevik.fyuselwp.di;

/**
 * Holds the process's component for the classes the system creates without injection (the
 * download job, the wallpaper service). CustomApplication sets it first thing.
 */
public final class Injector {
  private static final Injector INSTANCE = new Injector();

  /**
   * Null until CustomApplication.onCreate sets it; readers must run after that.
   */
  public ApplicationComponent component;

  public static Injector getInstance() {
    return INSTANCE;
  }
}
