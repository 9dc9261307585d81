/*
 * Assigns the two views of BaseSelectionFragment by looking them up by id in the given view.
 * Butter Knife's findRequiredViewAsType throws if a view is missing or has another type. The
 * quoted field name is used only in that error message. unbind clears nothing.
 */
package com.beltevik.fyuselwp.ui.livewallpaper;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;

import com.beltevik.fyuselwp.R;

public class BaseSelectionFragment_ViewBinding implements Unbinder
  {
    public BaseSelectionFragment_ViewBinding(BaseSelectionFragment target, View view)
      {
        target.recyclerView = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.swipeRefreshLayout = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
      }

    @Override
    public void unbind()
      {
      }
  }
