package com.beltevik.fyuselwp.ui.livewallpaper;

import android.support.design.widget.BottomNavigationView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;

import com.beltevik.fyuselwp.R;

/**
 * Assigns the container and bottomNav fields of LWPBottomNavigationFragment from the bound view.
 * Butter Knife's findRequiredViewAsType throws when either id is missing or has another view type.
 * unbind does nothing.
 */
public class LWPBottomNavigationFragment_ViewBinding implements Unbinder
  {
    public LWPBottomNavigationFragment_ViewBinding(LWPBottomNavigationFragment target, View view)
      {
        target.container = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.container, "field 'container'", ViewGroup.class);
        target.bottomNav = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.bottomNav, "field 'bottomNav'", BottomNavigationView.class);
      }

    @Override
    public void unbind()
      {
      }
  }
