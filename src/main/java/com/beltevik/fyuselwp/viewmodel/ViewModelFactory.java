/*
 * ViewModelProvider.Factory backed by a map from ViewModel classes to providers. It looks up the
 * exact class first. Failing that, it takes the first entry, in the map's iteration order, whose
 * key is a subclass of the requested class. If nothing matches it throws IllegalArgumentException;
 * any exception from the chosen provider is rethrown wrapped in a RuntimeException.
 */
package com.beltevik.fyuselwp.viewmodel;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;

import java.util.Iterator;
import java.util.Map;

import javax.inject.Provider;

public final class ViewModelFactory implements ViewModelProvider.Factory {
    private final Map<Class<? extends ViewModel>, Provider<ViewModel>> providers;

    public ViewModelFactory(Map<Class<? extends ViewModel>, Provider<ViewModel>> creators) {
        this.providers = creators;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final <T extends ViewModel> T create(Class<T> modelClass) {
        Provider<? extends ViewModel> creator = this.providers.get(modelClass);

        // fall back to the first provider registered for a subclass of the requested class
        for (Iterator<Map.Entry<Class<? extends ViewModel>, Provider<ViewModel>>> it = this.providers.entrySet().iterator(); creator == null && it
            .hasNext(); ) {
            final Map.Entry<Class<? extends ViewModel>, Provider<ViewModel>> entry = it.next();
            // Example: a request for a base class matches an entry keyed by its subclass, because
            // the base class is assignable from that key.
            if (modelClass.isAssignableFrom(entry.getKey())) {
                creator = entry.getValue();
            }
        }

        if (creator == null) {
            throw new IllegalArgumentException("unknown model class " + modelClass);
        } else {
            try {
                // The cast is unchecked, but the provider came from an entry whose key is the
                // requested class or a subclass of it.
                return (T) creator.get();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }
}
