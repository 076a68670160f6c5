/*
 * Looks up the cart screen's views in a source layout by resource ID and assigns them to fields of
 * a CartActivity target. It also sends clicks on the create-order view to the target's onClicked,
 * while unbind nulls those fields and detaches the listener. The constructor must run first, and
 * unbind may be called only once.
 */
package com.QuariRia.SmartLife.Activity.Cart;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.QuariRia.SmartLife.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class CartActivity_ViewBinding<T extends CartActivity> implements Unbinder {
	protected T target;

	/**
	 * Keeps the create-order view so unbind can still remove its listener after the target's field
	 * is nulled.
	 */
	private View viewToCreateOrder;

	@UiThread
	public CartActivity_ViewBinding(final T target, View source) {
		this.target = target;

		// Fails if the ID is missing or the view has another type, and the message names the
		// field.
		target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
		target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_opt, "field 'recyclerView'", RecyclerView.class);
		target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.cl_empty, "field 'emptyLayout'", ConstraintLayout.class);
		target.cb_choose_all = Utils.findRequiredViewAsType(source, R.id.cb_choose_all, "field 'cb_choose_all'", CheckBox.class);
		target.tv_all_money = Utils.findRequiredViewAsType(source, R.id.tv_all_money, "field 'tv_all_money'", TextView.class);
		// Found once as a plain View so the same instance serves as both the typed field and the
		// click source.
		View view = Utils.findRequiredView(source, R.id.tv_to_create_order, "field 'tv_to_create_order' and method 'onClicked'");
		target.tv_to_create_order = Utils.castView(view, R.id.tv_to_create_order, "field 'tv_to_create_order'", TextView.class);
		viewToCreateOrder = view;
		// The debouncing listener ignores rapid repeated taps, so one burst calls onClicked once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClicked();
			}
		});
		target.tv_money_title = Utils.findRequiredViewAsType(source, R.id.tv_money_title, "field 'tv_money_title'", TextView.class);
		target.tv_delete_all = Utils.findRequiredViewAsType(source, R.id.tv_delete_all, "field 'tv_delete_all'", TextView.class);
		target.ll_bottom=Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'll_bottom'", LinearLayout.class);
        }
	@Override
	@CallSuper
	public void unbind() {
		T target = this.target;
		// A null target means unbind already ran, so a second call throws.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.smartRefreshLayout = null;
		target.recyclerView = null;
		target.emptyLayout = null;
		target.cb_choose_all = null;
		target.tv_all_money = null;
		target.tv_to_create_order = null;
		target.tv_money_title = null;
		target.tv_delete_all = null;
		target.ll_bottom=null;
		// Removing the listener stops the view from holding a reference to the target.
		viewToCreateOrder.setOnClickListener(null);
		viewToCreateOrder = null;

		this.target = null;
	}
}
