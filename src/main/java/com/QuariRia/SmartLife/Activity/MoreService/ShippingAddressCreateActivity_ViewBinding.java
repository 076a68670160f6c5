/*
 * Connects ShippingAddressCreateActivity's fields and click handlers to its layout through
 * ButterKnife. The constructor looks up each required view in source and assigns it to the
 * matching target field. It also attaches debouncing click listeners to the commit button and the
 * region and part rows, which call the target's handler methods. The three clickable views are
 * remembered so that unbind can detach their listeners. unbind then nulls every bound field and
 * reference, and a second call throws.
 */
package com.QuariRia.SmartLife.Activity.MoreService;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.UI.ClearEditTextView;

public class ShippingAddressCreateActivity_ViewBinding<T extends ShippingAddressCreateActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses null here to detect that bindings were
   * already cleared.
   */
  protected T target;

  /**
   * Holds the commit view so unbind can remove its click listener; the next two fields do the same
   * for the region and part rows.
   */
  private View view2131297366;

  private View view2131296924;

  private View view2131296915;

  @UiThread
  public ShippingAddressCreateActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A missing view or one of the wrong type throws here, with the quoted description naming the
    // field in the error.
    target.edtName = Utils.findRequiredViewAsType(source, R.id.edt_name, "field 'edtName'", ClearEditTextView.class);
    target.vName = Utils.findRequiredView(source, R.id.v_name, "field 'vName'");
    target.edtPhone = Utils.findRequiredViewAsType(source, R.id.edt_phone, "field 'edtPhone'", ClearEditTextView.class);
    target.vPhone = Utils.findRequiredView(source, R.id.v_phone, "field 'vPhone'");
    target.tvRegion = Utils.findRequiredViewAsType(source, R.id.tv_region, "field 'tvRegion'", TextView.class);
    target.tvPart = Utils.findRequiredViewAsType(source, R.id.tv_part, "field 'tvPart'", TextView.class);
    target.edtOtherPart = Utils.findRequiredViewAsType(source, R.id.edt_other_part, "field 'edtOtherPart'", ClearEditTextView.class);
    // The commit view is both a bound field and a click target, so it is fetched as a plain View,
    // cast for the field and kept for its listener.
    view = Utils.findRequiredView(source, R.id.tv_commit, "field 'tvCommit' and method 'onCreateAddressClicked'");
    target.tvCommit = Utils.castView(view, R.id.tv_commit, "field 'tvCommit'", TextView.class);
    view2131297366 = view;
    // The debouncing listener drops rapid repeat taps, so one quick double tap doesn't call
    // onCreateAddressClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCreateAddressClicked();
      }
    });
    target.tvNameHint = Utils.findRequiredViewAsType(source, R.id.tv_name_hint, "field 'tvNameHint'", TextView.class);
    target.tvPhoneHint = Utils.findRequiredViewAsType(source, R.id.tv_phone_hint, "field 'tvPhoneHint'", TextView.class);
    // The region and part rows are only click targets and are never stored on the target.
    view = Utils.findRequiredView(source, R.id.ll_region, "method 'showSelectRegionDialog'");
    view2131296924 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showSelectRegionDialog();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_part, "method 'showSelectPartDialog'");
    view2131296915 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showSelectPartDialog();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.edtName = null;
    target.vName = null;
    target.edtPhone = null;
    target.vPhone = null;
    target.tvRegion = null;
    target.tvPart = null;
    target.edtOtherPart = null;
    target.tvCommit = null;
    target.tvNameHint = null;
    target.tvPhoneHint = null;

    // Listeners are removed before the references are dropped so the views no longer point back at
    // the activity.
    view2131297366.setOnClickListener(null);
    view2131297366 = null;
    view2131296924.setOnClickListener(null);
    view2131296924 = null;
    view2131296915.setOnClickListener(null);
    view2131296915 = null;

    this.target = null;
  }
}
