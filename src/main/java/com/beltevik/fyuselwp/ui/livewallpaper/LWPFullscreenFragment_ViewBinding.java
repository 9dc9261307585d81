/*
 * Assigns the four views of the full-screen layout to LWPFullscreenFragment's fields by id. Each
 * lookup is required and typed, so a missing id or a wrong view class raises an error naming the
 * field.
 */
package com.beltevik.fyuselwp.ui.livewallpaper;

import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltevik.fyuselwp.R;
import com.beltevik.fyuselwp.ui.widget.RemoteAppFyuseView;

public class LWPFullscreenFragment_ViewBinding implements Unbinder {
  public LWPFullscreenFragment_ViewBinding(LWPFullscreenFragment target, View source) {
    target.appBar = Utils.findRequiredViewAsType(source, R.id.appBar, "field 'appBar'", AppBarLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.fyuseView = Utils.findRequiredViewAsType(source, R.id.fyuseView, "field 'fyuseView'", RemoteAppFyuseView.class);
    target.topScrim = Utils.findRequiredViewAsType(source, R.id.topScrim, "field 'topScrim'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
  }
}
