/*
 * Wires thirty views of an OrdersActivity's layout into its fields and clears them again on
 * unbind. The views come as five index-numbered groups, 0 through 4. Each group has a label
 * TextView, a plain View, a LinearLayout, and a main LinearLayout paired with a ScrollView. There
 * are also a title, a set of empty-state views and one more container. The constructor must run
 * before unbind, and unbind may run only once.
 */
package com.QuariRia.SmartLife.Activity.Order;

import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.QuariRia.SmartLife.R;

public final class OrdersActivity_ViewBinding implements Unbinder {
  private OrdersActivity target;

  @UiThread
  public OrdersActivity_ViewBinding(OrdersActivity target, View source) {
    this.target = target;

    // Layout ids use underscores, such as tv_title_big, while field names are camel case, such as
    // tvTitleBig. A renamed id or field has to be changed in both the lookup and unbind.
    target.tvTitleBig = Utils.findRequiredViewAsType(source, R.id.tv_title_big, "field 'tvTitleBig'", TextView.class);
    target.tv0 = Utils.findRequiredViewAsType(source, R.id.tv_0, "field 'tv0'", TextView.class);
    // Utils.findRequiredView returns an uncast View. The bg fields therefore accept any widget
    // class the layout uses for those ids, and no type mismatch can occur here.
    target.bg0 = Utils.findRequiredView(source, R.id.bg_0, "field 'bg0'");
    target.tv1 = Utils.findRequiredViewAsType(source, R.id.tv_1, "field 'tv1'", TextView.class);
    target.bg1 = Utils.findRequiredView(source, R.id.bg_1, "field 'bg1'");
    target.tv2 = Utils.findRequiredViewAsType(source, R.id.tv_2, "field 'tv2'", TextView.class);
    target.bg2 = Utils.findRequiredView(source, R.id.bg_2, "field 'bg2'");
    target.tv3 = Utils.findRequiredViewAsType(source, R.id.tv_3, "field 'tv3'", TextView.class);
    target.bg3 = Utils.findRequiredView(source, R.id.bg_3, "field 'bg3'");
    target.tv4 = Utils.findRequiredViewAsType(source, R.id.tv_4, "field 'tv4'", TextView.class);
    target.bg4 = Utils.findRequiredView(source, R.id.bg_4, "field 'bg4'");
    // These three empty-state views are looked up unconditionally. The layout must contain them
    // even when the list has content, or construction throws.
    target.imgEmpty = Utils.findRequiredViewAsType(source, R.id.img_empty, "field 'imgEmpty'", ImageView.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tvEmpty'", TextView.class);
    target.clEmpty = Utils.findRequiredViewAsType(source, R.id.cl_empty, "field 'clEmpty'", ConstraintLayout.class);
    target.ll0 = Utils.findRequiredViewAsType(source, R.id.ll_0, "field 'll0'", LinearLayout.class);
    target.ll1 = Utils.findRequiredViewAsType(source, R.id.ll_1, "field 'll1'", LinearLayout.class);
    target.ll2 = Utils.findRequiredViewAsType(source, R.id.ll_2, "field 'll2'", LinearLayout.class);
    target.ll3 = Utils.findRequiredViewAsType(source, R.id.ll_3, "field 'll3'", LinearLayout.class);
    target.ll4 = Utils.findRequiredViewAsType(source, R.id.ll_4, "field 'll4'", LinearLayout.class);
    target.layoutProperty = Utils.findRequiredViewAsType(source, R.id.layout_property, "field 'layoutProperty'", LinearLayout.class);
    // Each llMain entry is followed by its sv entry with the same index. Adding a sixth group
    // means adding both lookups here and both nulls in unbind.
    target.llMain0 = Utils.findRequiredViewAsType(source, R.id.ll_main_0, "field 'llMain0'", LinearLayout.class);
    target.sv0 = Utils.findRequiredViewAsType(source, R.id.sv_0, "field 'sv0'", ScrollView.class);
    target.llMain1 = Utils.findRequiredViewAsType(source, R.id.ll_main_1, "field 'llMain1'", LinearLayout.class);
    target.sv1 = Utils.findRequiredViewAsType(source, R.id.sv_1, "field 'sv1'", ScrollView.class);
    target.llMain2 = Utils.findRequiredViewAsType(source, R.id.ll_main_2, "field 'llMain2'", LinearLayout.class);
    target.sv2 = Utils.findRequiredViewAsType(source, R.id.sv_2, "field 'sv2'", ScrollView.class);
    target.llMain3 = Utils.findRequiredViewAsType(source, R.id.ll_main_3, "field 'llMain3'", LinearLayout.class);
    target.sv3 = Utils.findRequiredViewAsType(source, R.id.sv_3, "field 'sv3'", ScrollView.class);
    target.llMain4 = Utils.findRequiredViewAsType(source, R.id.ll_main_4, "field 'llMain4'", LinearLayout.class);
    target.sv4 = Utils.findRequiredViewAsType(source, R.id.sv_4, "field 'sv4'", ScrollView.class);
  }

  @Override
  public void unbind() {
    OrdersActivity target = this.target;
    // A null target means unbind already ran, so a repeated call throws IllegalStateException
    // rather than returning quietly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTitleBig = null;
    target.tv0 = null;
    target.bg0 = null;
    target.tv1 = null;
    target.bg1 = null;
    target.tv2 = null;
    target.bg2 = null;
    target.tv3 = null;
    target.bg3 = null;
    target.tv4 = null;
    target.bg4 = null;
    target.imgEmpty = null;
    target.tvEmpty = null;
    target.clEmpty = null;
    target.ll0 = null;
    target.ll1 = null;
    target.ll2 = null;
    target.ll3 = null;
    target.ll4 = null;
    target.layoutProperty = null;
    target.llMain0 = null;
    target.sv0 = null;
    target.llMain1 = null;
    target.sv1 = null;
    target.llMain2 = null;
    target.sv2 = null;
    target.llMain3 = null;
    target.sv3 = null;
    target.llMain4 = null;
    target.sv4 = null;

    // Dropping the reference ends with the activity's fields already nulled, so neither side keeps
    // hold of the other's views.
    this.target = null;
  }
}
