/*
 * Declares an empty abstract base type with no members or behavior.
 */
package com.beltevik.sdk.common.ext.job;

public abstract class EffectBase {
}
