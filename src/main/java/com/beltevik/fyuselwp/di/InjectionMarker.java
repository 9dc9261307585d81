package com.beltevik.fyuselwp.di;

/**
 * Marks the fragments that are injected when they attach (see CustomApplication).
 */
public interface InjectionMarker {
}
