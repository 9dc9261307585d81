/*
 * A single test checks that applyParams sets the vignette's enabled flag from the amount, turning
 * it on above 0.01 and off at 0.01.
 */
package com.beltevik.sdk.common.ext.effect.vignette;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.beltevik.sdk.common.ext.effect.VignetteParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VignetteEffectTest {

  @Test public void anAmountAboveOneHundredthSwitchesTheVignetteOn() {
    VignetteEffect effect = new VignetteEffect();
    VignetteParams params = new VignetteParams();
    // 0.3 is above the threshold; start is set, but the test never checks it.
    params.amount = 0.3f;
    params.start = 0.2f;
    effect.applyParams(params);
    assertTrue(effect.enabled);

    // an amount of 0.01 or less switches it off
    params.amount = 0.01f;
    // Reusing the same params object shows that each applyParams call works out enabled again from
    // scratch.
    effect.applyParams(params);
    assertFalse(effect.enabled);
  }
}
