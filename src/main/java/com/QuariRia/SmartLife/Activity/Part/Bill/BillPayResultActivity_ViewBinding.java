/*
 * Attaches the pay result screen's four views to the activity's fields and routes taps on the
 * detail link to onJumpToBillClicked. A missing or wrongly typed view makes the constructor fail.
 * unbind nulls every field, detaches the click listener held through view2131297533, and throws if
 * it is called again.
 */
package com.QuariRia.SmartLife.Activity.Part.Bill;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.QuariRia.SmartLife.R;

public class BillPayResultActivity_ViewBinding<T extends BillPayResultActivity> implements Unbinder {
  protected T target;

  private View view2131297533;

  @UiThread
  public BillPayResultActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.imgOk = Utils.findRequiredViewAsType(source, R.id.img_ok, "field 'imgOk'", ImageView.class);
    target.tvJoinStatus = Utils.findRequiredViewAsType(source, R.id.tv_join_status, "field 'tvJoinStatus'", TextView.class);
    View view;
    // A single lookup supplies both the tvShowJoinDetail field and the view that receives the
    // click listener.
    view = Utils.findRequiredView(source, R.id.tv_show_join_detail, "field 'tvShowJoinDetail' and method 'onJumpToBillClicked'");
    target.tvShowJoinDetail = Utils.castView(view, R.id.tv_show_join_detail, "field 'tvShowJoinDetail'", TextView.class);
    view2131297533 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The handler takes no arguments, so the tapped view p0 is not passed on.
        target.onJumpToBillClicked();
      }
    });
    target.layoutProperty = Utils.findRequiredViewAsType(source, R.id.layout_property, "field 'layoutProperty'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imgOk = null;
    target.tvJoinStatus = null;
    target.tvShowJoinDetail = null;
    target.layoutProperty = null;

    // Detaching the listener stops the view from keeping the activity reachable after unbind.
    view2131297533.setOnClickListener(null);
    view2131297533 = null;

    this.target = null;
  }
}
