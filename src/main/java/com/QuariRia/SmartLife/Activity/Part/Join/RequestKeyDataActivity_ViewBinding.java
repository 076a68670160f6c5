/*
 * Fills five fields of a RequestKeyDataActivity with views found under a source view: three text
 * views, a RecyclerView and a WaveSideBar. unbind clears them again. No listeners are bound and no
 * views are kept here, so unbind only resets the target's fields and the target reference. unbind
 * is meant to run once; a second call finds target null and throws.
 */
package com.QuariRia.SmartLife.Activity.Part.Join;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.UI.WaveSideBar;

public class RequestKeyDataActivity_ViewBinding<T extends RequestKeyDataActivity> implements Unbinder {
    protected T target;

    @UiThread
    public RequestKeyDataActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup throws with the quoted field name if the id is missing or the view has
        // another type, so the layout must contain all five.
        target.tvTextShow = Utils.findRequiredViewAsType(source, R.id.text_show, "field 'tvTextShow'", TextView.class);
        target.tvSelectedText = Utils.findRequiredViewAsType(source, R.id.building_selected_text, "field 'tvSelectedText'", TextView.class);
        target.tvTextEmpty = Utils.findRequiredViewAsType(source, R.id.text_empty, "field 'tvTextEmpty'", TextView.class);
        target.recyMain = Utils.findRequiredViewAsType(source, R.id.recy_area, "field 'recyMain'", RecyclerView.class);
        target.sideBar = Utils.findRequiredViewAsType(source, R.id.building_side_bar, "field 'sideBar'", WaveSideBar.class);

    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A null target means unbind already ran.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvTextShow = null;
        target.tvSelectedText = null;
        target.tvTextEmpty = null;
        target.recyMain = null;
        target.sideBar = null;
        // Dropped so this object no longer keeps the activity reachable.
        this.target = null;
    }
}
