package com.beltevik.fyuselwp.ui.base;

import android.support.v7.widget.RecyclerView;
import android.widget.CompoundButton;

import com.b.a.l;

/**
 * Forwards a check change to its binder only when the holder still has both an adapter and an
 * item.
 */
final class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    private final CheckableItemBinder binder;
    private final RecyclerView.w holder;

    CheckChangeListener(CheckableItemBinder binder, RecyclerView.w holder) {
        this.binder = binder;
        this.holder = holder;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        CheckableItemBinder binder = this.binder;
        RecyclerView.w holder = this.holder;
        com.b.a.b_2 adapter = CheckableItemBinder.b(holder);
        l item = CheckableItemBinder.c(holder);
        // A holder that was recycled or removed can lack either, and the event is then dropped.
        if (adapter != null && item != null) {
            holder.d();
            binder.onItemChecked(CheckableItemBinder.c(holder), isChecked);
        }
    }
}
