/*
 * Binds twenty views of a coupons screen into fields of a CouponsActivity, then clears them again.
 * The constructor looks up each view by id inside the given root view and assigns it to the
 * target. unbind sets each of those fields back to null and then drops the target. The two calls
 * must come in that order, and unbind can run only once.
 */
package com.QuariRia.SmartLife.Activity.Cards;

import android.support.annotation.CallSuper;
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

public class CouponsActivity_ViewBinding<T extends CouponsActivity> implements Unbinder {
  /**
   * The activity whose fields are filled. It becomes null after unbind, which is how a repeated
   * unbind is detected.
   */
  protected T target;
  @UiThread
  public CouponsActivity_ViewBinding(T target, View source) {
    this.target = target;
    target.sv0 = Utils.findRequiredViewAsType(source, R.id.sv_0, "field 'sv0'", ScrollView.class);
    target.sv1 = Utils.findRequiredViewAsType(source, R.id.sv_1, "field 'sv1'", ScrollView.class);
    target.sv2 = Utils.findRequiredViewAsType(source, R.id.sv_2, "field 'sv2'", ScrollView.class);
    target.imgEmpty = Utils.findRequiredViewAsType(source, R.id.img_empty, "field 'imgEmpty'", ImageView.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tvEmpty'", TextView.class);
    target.clEmpty = Utils.findRequiredViewAsType(source, R.id.cl_empty, "field 'clEmpty'", ConstraintLayout.class);
    target.ll0 = Utils.findRequiredViewAsType(source, R.id.ll_0, "field 'll0'", LinearLayout.class);
    target.ll1 = Utils.findRequiredViewAsType(source, R.id.ll_1, "field 'll1'", LinearLayout.class);
    target.ll2 = Utils.findRequiredViewAsType(source, R.id.ll_2, "field 'll2'", LinearLayout.class);
    target.tv0 = Utils.findRequiredViewAsType(source, R.id.tv_0, "field 'tv0'", TextView.class);
    target.tv1 = Utils.findRequiredViewAsType(source, R.id.tv_1, "field 'tv1'", TextView.class);
    target.tv2 = Utils.findRequiredViewAsType(source, R.id.tv_2, "field 'tv2'", TextView.class);
    target.llMain0 = Utils.findRequiredViewAsType(source, R.id.ll_main_0, "field 'llMain0'", LinearLayout.class);
    target.llMain1 = Utils.findRequiredViewAsType(source, R.id.ll_main_1, "field 'llMain1'", LinearLayout.class);
    target.llMain2 = Utils.findRequiredViewAsType(source, R.id.ll_main_2, "field 'llMain2'", LinearLayout.class);
    // The three bg views are kept as plain View with no cast, so any view type is accepted for
    // these ids.
    target.bg0 = Utils.findRequiredView(source, R.id.bg_0, "field 'bg0'");
    target.bg1 = Utils.findRequiredView(source, R.id.bg_1, "field 'bg1'");
    target.bg2 = Utils.findRequiredView(source, R.id.bg_2, "field 'bg2'");
    target.tvTitleBig = Utils.findRequiredViewAsType(source, R.id.tv_title_big, "field 'tvTitleBig'", TextView.class);
    target.layoutProperty = Utils.findRequiredViewAsType(source, R.id.layout_property, "field 'layoutProperty'", LinearLayout.class);
  }
  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails here instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.sv0 = null;
    target.sv1 = null;
    target.sv2 = null;
    target.imgEmpty = null;
    target.tvEmpty = null;
    target.clEmpty = null;
    target.ll0 = null;
    target.ll1 = null;
    target.ll2 = null;
    target.tv0 = null;
    target.tv1 = null;
    target.tv2 = null;
    target.llMain0 = null;
    target.llMain1 = null;
    target.llMain2 = null;
    target.bg0 = null;
    target.bg1 = null;
    target.bg2 = null;
    target.tvTitleBig = null;
    target.layoutProperty = null;
    // The target is cleared last, after its fields, so a repeated call reaches the check above.
    this.target = null;
  }
}
