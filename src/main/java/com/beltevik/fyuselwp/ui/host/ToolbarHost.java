/*
 * Implemented by fragment hosts so that BaseFragment can reach their support action bar.
 */
package com.beltevik.fyuselwp.ui.host;

import android.support.v7.widget.Toolbar;

public interface ToolbarHost {
    android.support.v7.app.ActionBar setupToolbar(Toolbar toolbar);

    android.support.v7.app.ActionBar getSupportActionBar();
}
