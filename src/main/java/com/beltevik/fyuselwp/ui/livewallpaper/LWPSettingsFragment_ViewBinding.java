/*
 * Binds the settings fragment's views. The constructor finds each view by id in the given root and
 * assigns it to the matching field, checking the class where one is given. A missing id makes the
 * lookup throw an exception that names the field, so the layout must contain every id listed.
 */
package com.beltevik.fyuselwp.ui.livewallpaper;

import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltevik.fyuselwp.R;
import com.beltevik.fyuselwp.ui.widget.RemoteAppFyuseView;

public class LWPSettingsFragment_ViewBinding implements Unbinder {

    /**
     * ButterKnife.bind in the fragment builds this with the fragment and its inflated root. Fields
     * typed as plain View use findRequiredView, which does no class check.
     */
    public LWPSettingsFragment_ViewBinding(LWPSettingsFragment target, View source) {
        target.appBar = Utils.findRequiredViewAsType(source, R.id.appBar, "field 'appBar'", AppBarLayout.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.fyuseView = Utils.findRequiredViewAsType(source, R.id.fyuseView, "field 'fyuseView'", RemoteAppFyuseView.class);
        target.gestureTilting = Utils.findRequiredView(source, R.id.gestureTilting, "field 'gestureTilting'");
        target.gestureTiltingCheckbox = Utils.findRequiredViewAsType(source, R.id.gestureTiltingCheckbox, "field 'gestureTiltingCheckbox'", AppCompatImageView.class);
        target.opacity = Utils.findRequiredViewAsType(source, R.id.opacitySeekbar, "field 'opacity'", AppCompatSeekBar.class);
        target.smoothnessTitle = Utils.findRequiredView(source, R.id.smoothnessSeekbarTitle, "field 'smoothnessTitle'");
        target.smoothnessDescr = Utils.findRequiredView(source, R.id.smoothnessSeekbarDescr, "field 'smoothnessDescr'");
        target.smoothness = Utils.findRequiredViewAsType(source, R.id.smoothnessSeekbar, "field 'smoothness'", AppCompatSeekBar.class);
        target.rotationFrequency = Utils.findRequiredView(source, R.id.rotationFrequency, "field 'rotationFrequency'");
        target.rotationFrequencyTitle = Utils.findRequiredViewAsType(source, R.id.rotationFrequencyTitle, "field 'rotationFrequencyTitle'", TextView.class);
        target.termsOfServiceButton = Utils.findRequiredView(source, R.id.termsOfService, "field 'termsOfServiceButton'");
        target.dimOverlay = Utils.findRequiredView(source, R.id.dimOverlay, "field 'dimOverlay'");
        target.scrimOverlay = Utils.findRequiredViewAsType(source, R.id.scrimOverlay, "field 'scrimOverlay'", RelativeLayout.class);
    }

    /**
     * Does nothing, so the fragment's fields keep their views after unbinding.
     */
    @Override
    public void unbind() {
    }
}
