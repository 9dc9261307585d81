/*
 * Binds the category screen's own views onto LWPCategoryFragment, after the parent binding has
 * filled the fields shared by selection screens.
 */
package com.beltevik.fyuselwp.ui.livewallpaper;

import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.internal.Utils;

import com.beltevik.fyuselwp.R;

public class LWPCategoryFragment_ViewBinding extends BaseSelectionFragment_ViewBinding {
  public LWPCategoryFragment_ViewBinding(LWPCategoryFragment target, View source) {
    // The parent constructor runs first, so the inherited fields are set before the
    // category-specific ones.
    super(target, source);

    // findRequiredViewAsType fails with an error naming the field if the id is missing or the view
    // has another type, so the layout ids and the field types must stay in step.
    target.appBar = Utils.findRequiredViewAsType(source, R.id.appBar, "field 'appBar'", AppBarLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.subscriptionBox = Utils.findRequiredViewAsType(source, R.id.categorySubscription_checkBox, "field 'subscriptionBox'", AppCompatCheckBox.class);
    // The wrapper is fetched without a type check, so any View fits.
    target.subscriptionBoxWrapper = Utils.findRequiredView(source, R.id.categorySubscription_checkBoxWrapper, "field 'subscriptionBoxWrapper'");
  }
}
