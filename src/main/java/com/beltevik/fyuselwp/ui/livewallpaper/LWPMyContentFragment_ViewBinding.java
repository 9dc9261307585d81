/*
 * Binds the app bar and toolbar onto LWPMyContentFragment after the parent binding fills the
 * shared selection-screen fields; a missing id raises an error naming the field.
 */
package com.beltevik.fyuselwp.ui.livewallpaper;

import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.internal.Utils;

import com.beltevik.fyuselwp.R;

public class LWPMyContentFragment_ViewBinding extends BaseSelectionFragment_ViewBinding {
  public LWPMyContentFragment_ViewBinding(LWPMyContentFragment target, View source) {
    super(target, source);

    target.appBar = Utils.findRequiredViewAsType(source, R.id.appBar, "field 'appBar'", AppBarLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }
}
