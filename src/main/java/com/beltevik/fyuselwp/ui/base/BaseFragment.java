/*
 * Base support-library fragment whose dependencies are written from outside by
 * BaseFragmentInjector's static setters, and which tracks its host as a ToolbarHost between attach
 * and detach. onAttach and onDetach are final, so subclasses cannot override this handling.
 * toolbarHost is non-null only while the fragment is attached to a host that implements
 * ToolbarHost.
 */
package com.beltevik.fyuselwp.ui.base;

import android.arch.lifecycle.ViewModelProvider;
import android.content.Context;

import com.beltevik.fyuselwp.di.InjectionMarker;
import com.beltevik.fyuselwp.manager.ManagerViewModel;
import com.beltevik.fyuselwp.manager.PreferencesManager;
import com.beltevik.fyuselwp.ui.host.ToolbarHost;

public class BaseFragment extends android.support.v4.app.Fragment implements InjectionMarker {
    protected ViewModelProvider.Factory viewModelFactory;
    protected ManagerViewModel appManager;
    protected PreferencesManager preferencesManager;
    protected Navigator navigator;
    protected ToolbarHost toolbarHost;

    public BaseFragment() {
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);

        // A host that does not implement ToolbarHost only logs; toolbarHost stays null, so
        // callers must check it.
        try {
            this.toolbarHost = (ToolbarHost) context;
        } catch (ClassCastException e) {
            timber.log.Timber.d("It is recommended that your " + context.toString() + " implements ToolbarHost");
        }

    }

    @Override
    public final void onDetach() {
        super.onDetach();
        // Cleared on detach so the fragment does not keep a reference to the old host context.
        this.toolbarHost = null;
    }
}
