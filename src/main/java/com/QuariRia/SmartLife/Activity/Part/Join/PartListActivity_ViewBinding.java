/*
 * Connects a PartListActivity's view fields and click handlers to the views found under a source
 * view, using ButterKnife's Utils lookups. The constructor stores each required view in the
 * target's field. It gives four clickable views a DebouncingOnClickListener that forwards each
 * click to a target method; both the city hint text and the current-city row call showCityData.
 * Those four views are also kept in this object's own fields so unbind can detach their listeners.
 * unbind is meant to run once: it nulls the target's fields, removes the listeners and drops the
 * target, and a second call throws.
 */
package com.QuariRia.SmartLife.Activity.Part.Join;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.UI.ClearEditTextView;
import com.QuariRia.SmartLife.UI.WaveSideBar;

public class PartListActivity_ViewBinding<T extends PartListActivity> implements Unbinder {
    /**
     * Held until unbind and null afterwards, which is how a repeated unbind is detected.
     */
    protected T target;

    /**
     * Views that get listeners, kept so unbind can clear each one; the target has no field for the
     * last two.
     */
    private View view2131296928;
    private View view2131297378;
    private View view2131296779;
    private View view2131296882;

    @UiThread
    public PartListActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.imgNoneData = Utils.findRequiredViewAsType(source, R.id.img_none_data, "field 'imgNoneData'", ImageView.class);
        target.llSearchPart = Utils.findRequiredViewAsType(source, R.id.ll_search_part, "field 'llSearchPart'", LinearLayout.class);
        target.edtPart = Utils.findRequiredViewAsType(source, R.id.edt_part, "field 'edtPart'", ClearEditTextView.class);
        View view;
        // Found as a plain View first because the same view both fills a field and gets a
        // listener; castView then checks that it is a LinearLayout, and the description string
        // names both in any error.
        view = Utils.findRequiredView(source, R.id.ll_search_part_hint, "field 'llSearchPartHint' and method 'onShowSearchEdtClicked'");
        target.llSearchPartHint = Utils.castView(view, R.id.ll_search_part_hint, "field 'llSearchPartHint'", LinearLayout.class);
        view2131296928 = view;
        // DebouncingOnClickListener forwards a click to doClick and drops further clicks until the
        // main thread re-enables it.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onShowSearchEdtClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_current_city_hint, "field 'tvCurrCityHint' and method 'showCityData'");
        target.tvCurrCityHint = Utils.castView(view, R.id.tv_current_city_hint, "field 'tvCurrCityHint'", TextView.class);
        view2131297378 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showCityData();
            }
        });
        target.clEmpty = Utils.findRequiredViewAsType(source, R.id.cl_empty, "field 'clEmpty'", ConstraintLayout.class);
        target.recyMain = Utils.findRequiredViewAsType(source, R.id.recy_part, "field 'recyMain'", RecyclerView.class);
        target.imgCurrCity = Utils.findRequiredViewAsType(source, R.id.img_curr_city, "field 'imgCurrCity'", ImageView.class);
        target.tvCurrCity = Utils.findRequiredViewAsType(source, R.id.tv_curr_city, "field 'tvCurrCity'", TextView.class);
        target.sideBar = Utils.findRequiredViewAsType(source, R.id.side_bar, "field 'sideBar'", WaveSideBar.class);

        // Only a listener is bound here, so a missing view is reported just by the method name.
        view  = Utils.findRequiredView(source, R.id.img_search_part, "method 'onSearchPartClicked'");
        view2131296779 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSearchPartClicked();
            }
        });
        // Second route to showCityData, so tapping either the hint text or this row runs the same
        // handler.
        view = Utils.findRequiredView(source, R.id.ll_curr_city, "method 'showCityData'");
        view2131296882 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showCityData();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A null target means unbind already ran, so a second call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.imgNoneData = null;
        target.llSearchPart = null;
        target.edtPart = null;
        target.llSearchPartHint = null;
        target.tvCurrCityHint = null;
        target.clEmpty = null;
        target.recyMain = null;
        target.imgCurrCity = null;
        target.tvCurrCity = null;
        target.sideBar = null;

        // Each listener is removed so the views stop holding the anonymous classes that reference
        // the target.
        view2131296928.setOnClickListener(null);
        view2131296928 = null;
        view2131297378.setOnClickListener(null);
        view2131297378 = null;
        view2131296779.setOnClickListener(null);
        view2131296779 = null;
        view2131296882.setOnClickListener(null);
        view2131296882 = null;

        // Cleared last, so any later unbind call throws at the check above.
        this.target = null;
    }
}
