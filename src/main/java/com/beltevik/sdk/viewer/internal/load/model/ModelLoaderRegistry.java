package com.beltevik.sdk.viewer.internal.load.model;

import com.beltevik.sdk.viewer.ModelRegistry;

import java.util.ArrayList;
import java.util.List;

/**
 * The model loader factories by model class, in the order they were added.
 */
public final class ModelLoaderRegistry {

  private static final class Entry {
    final Class<?> modelClass;
    final Class<?> dataClass;
    final ModelLoaderFactory<?, ?> factory;

    Entry(Class<?> modelClass, Class<?> dataClass, ModelLoaderFactory<?, ?> factory) {
      this.modelClass = modelClass;
      this.dataClass = dataClass;
      this.factory = factory;
    }
  }

  private final List<Entry> entries = new ArrayList<>();

  /**
   * Order matters: the first matching entry wins.
   */
  public synchronized <M, D> void add(Class<M> modelClass, Class<D> dataClass, ModelLoaderFactory<M, D> factory) {
    entries.add(new Entry(modelClass, dataClass, factory));
  }

  /**
   * @return the first loader registered for the model's class that can load this model
   * @throws ModelRegistry.NoModelLoaderException if there is none
   */
  @SuppressWarnings("unchecked")
  public synchronized <M, D> ModelLoader<M, D> getModelLoader(M model, Class<D> dataClass) {
    for (Entry entry : entries) {
      // An entry matches when its data class is the requested one or a subclass of it.
      if (entry.modelClass.isInstance(model) && dataClass.isAssignableFrom(entry.dataClass)) {
        // A new loader for each candidate, even one that then turns out invalid.
        ModelLoader<M, D> loader = (ModelLoader<M, D>) entry.factory.create();
        if (loader.isValid(model)) {
          return loader;
        }
      }
    }
    throw new ModelRegistry.NoModelLoaderException(model);
  }
}
