/*
 * Assigns the seven intro-screen views to LWPIntroFragment's fields by id. The two overlays are
 * fetched as plain Views with no type check. The other lookups must match their declared class. A
 * missing id in any lookup raises an error that names the field, so the layout resource and these
 * fields must be changed together.
 */
package com.beltevik.fyuselwp.ui.livewallpaper;

import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltevik.fyuselwp.R;
import com.beltevik.fyuselwp.ui.widget.RemoteAppFyuseView;

public class LWPIntroFragment_ViewBinding implements Unbinder {
  public LWPIntroFragment_ViewBinding(LWPIntroFragment target, View source) {
    target.appBar = Utils.findRequiredViewAsType(source, R.id.appBar, "field 'appBar'", AppBarLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.fyuseView = Utils.findRequiredViewAsType(source, R.id.fyuseView, "field 'fyuseView'", RemoteAppFyuseView.class);
    target.buttonActivate = Utils.findRequiredViewAsType(source, R.id.activate, "field 'buttonActivate'", Button.class);
    target.buttonSelect = Utils.findRequiredViewAsType(source, R.id.selection, "field 'buttonSelect'", Button.class);
    target.dimOverlay = Utils.findRequiredView(source, R.id.dimOverlay, "field 'dimOverlay'");
    target.scrimOverlay = Utils.findRequiredView(source, R.id.scrimOverlay, "field 'scrimOverlay'");
  }

  @Override
  public void unbind() {
  }
}
