package com.beltevik.fyuselwp.ui.livewallpaper;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;

import com.beltevik.fyuselwp.R;

/**
 * Assigns the four views of LWPAllContentFragment by looking them up by id in the given view.
 * Butter Knife's findRequiredViewAsType throws if a view is missing or is not of the expected
 * type. The quoted field name appears only in that exception message. unbind leaves the fields as
 * they are. The fragment calls ButterKnife.bind in onCreateView, before any of these fields are
 * used.
 */
public class LWPAllContentFragment_ViewBinding implements Unbinder
  {
    public LWPAllContentFragment_ViewBinding(LWPAllContentFragment target, View view)
      {
        target.appBar = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.appBar, "field 'appBar'", AppBarLayout.class);
        target.toolbar = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.tabs = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.tabs, "field 'tabs'", TabLayout.class);
        target.viewPager = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.viewPager, "field 'viewPager'", ViewPager.class);
      }

    @Override
    public void unbind()
      {
      }
  }
