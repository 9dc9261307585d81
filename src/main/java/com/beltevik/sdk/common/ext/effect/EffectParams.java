package com.beltevik.sdk.common.ext.effect;

/**
 * The parameters of an effect; each effect reads its own kind.
 */
public class EffectParams {
}
