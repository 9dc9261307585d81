package com.beltevik.sdk.common.ext.effect.vignette;

import com.beltevik.sdk.common.ext.effect.EffectParams;

/**
 * A filter of a given {@link FilterType} that its parameters switch on and off.
 */
public abstract class ControlledFilter {

  public final int id;
  /**
   * False until a subclass's applyParams sets it.
   */
  public boolean enabled;

  protected ControlledFilter(int id) {
    this.id = id;
  }

  /**
   * Subclasses read their own parameters and set {@link #enabled}.
   */
  public void applyParams(EffectParams params) {
  }
}
