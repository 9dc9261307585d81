/*
 * Declares an empty public class with no fields or methods.
 */
package com.beltevik.sdk.ar.impl;

import proguard.KeepNative;

@KeepNative
public class ARAndroidSceneModel {

}
