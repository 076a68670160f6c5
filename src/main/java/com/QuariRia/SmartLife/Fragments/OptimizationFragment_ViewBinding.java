/*
 * Connects OptimizationFragment to its layout by filling its tab and pager fields and sending
 * clicks on the search view to onSearchClicked. unbind reverses this by clearing the fields and
 * the click listener, and may be called only once.
 */
package com.QuariRia.SmartLife.Fragments;

import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.QuariRia.SmartLife.R;

public final class OptimizationFragment_ViewBinding implements Unbinder {
    private OptimizationFragment target;

    /**
     * Keeps the search view so that unbind can remove its click listener.
     */
    private View view2131296926;

    @UiThread
    public OptimizationFragment_ViewBinding(OptimizationFragment target, View source) {
        this.target = target;

        target.tb_opt = Utils.findRequiredViewAsType(source, R.id.tb_opt, "field 'tb_opt'", TabLayout.class);
        target.vp_opt = Utils.findRequiredViewAsType(source, R.id.vp_opt, "field 'vp_opt'", ViewPager.class);
        view2131296926 = Utils.findRequiredView(source, R.id.ll_search, "method 'onSearchClicked'");
        // DebouncingOnClickListener suppresses repeated clicks in quick succession, so a fast
        // double tap calls onSearchClicked once.
        view2131296926.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSearchClicked();
            }
        });
    }

    @Override
    public void unbind() {
        OptimizationFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Target is cleared before the fields, so a second unbind call fails at the check above.
        this.target = null;

        target.tb_opt = null;
        target.vp_opt = null;

        // Removing the listener drops the view's reference to the fragment through the anonymous
        // click handler.
        view2131296926.setOnClickListener(null);
        view2131296926 = null;
    }
}
