/*
 * Connects ShopDetailActivity's annotated view fields to the views in the given source, looking
 * them up by id, and later clears them. The constructor looks up each required view with a type
 * check. Unbind nulls every field and the stored target, so a second unbind throws
 * IllegalStateException.
 */
package com.QuariRia.SmartLife.module.shop;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.QuariRia.SmartLife.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class ShopDetailActivity_ViewBinding<T extends ShopDetailActivity> implements Unbinder {
    protected T target;

    @UiThread
    public ShopDetailActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup fails with the quoted field name in its message if the id is absent or the
        // view has another type.
        target.couponRecycler = Utils.findRequiredViewAsType(source, R.id.coupon_recycler, "field 'couponRecycler'", RecyclerView.class);
        target.goodsRecycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'goodsRecycler'", RecyclerView.class);
        target.logo = Utils.findRequiredViewAsType(source, R.id.shop_logo, "field 'logo'", ImageView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.introduce = Utils.findRequiredViewAsType(source, R.id.introduce, "field 'introduce'", TextView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // Guards against a repeated unbind, since target is cleared at the end.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.couponRecycler = null;
        target.goodsRecycler = null;
        target.logo = null;
        target.name = null;
        target.introduce = null;
        target.refreshLayout = null;

        // Cleared last; the fields above are reached through the local copy.
        this.target = null;
    }
}
