package com.beltevik.sdk.viewer;

import com.beltevik.sdk.common.Log2;
import com.beltevik.sdk.viewer.internal.load.model.ModelLoaderFactory;
import com.beltevik.sdk.viewer.internal.load.model.ModelLoaderRegistry;
import com.beltevik.sdk.viewer.internal.util.library.LibraryInit;

/**
 * A central point for registering model loaders and the file loader.
 */
final public class ModelRegistry {

    /**
     * Base exception for registry errors.
     */
    public static class RegistryException extends RuntimeException {
        public RegistryException(String msg) {
            super(msg);
        }
    }

    /**
     * Exception thrown when no valid ModelLoaders were found for a given model.
     */
    public static final class NoModelLoaderException extends RegistryException {
        public NoModelLoaderException(Object message) {
            super("Failed to find any ModelLoaders for model: " + message);
        }
    }

    public final ModelLoaderRegistry loaders;
    public FileLoader fileLoader;

    /**
     * Native library setup runs before the loader registry is built, for every registry created.
     */
    public ModelRegistry() {
        LibraryInit.init();
        loaders = new ModelLoaderRegistry();
    }

    /**
     * Registers a model loader factory for the given model and data classes.
     *
     * @param modelClass Model class
     * @param dataClass  Data class
     * @param factory    Loader factory
     * @param <Model>    Type of the loader model
     * @param <Data>     Type of the loader data
     * @return this registry
     */
    public final <Model, Data> ModelRegistry register(Class<Model> modelClass, Class<Data> dataClass, ModelLoaderFactory<Model, Data> factory) {
        Log2.log("Registry", "Register module: " + modelClass.getSimpleName() + ":" + dataClass.getSimpleName() + ":" + factory + " " + this);
        loaders.add(modelClass, dataClass, factory);
        return this;
    }
}
