/*
 * Binds views of a MineFragment layout to the fragment's fields and connects click listeners to
 * its handler methods, then undoes both on unbind. The constructor finds each view by id in the
 * source view and fails if one is missing. It keeps each clickable view in a private field so
 * unbind can detach its listener. Unbind works once; a second call throws.
 */
package com.QuariRia.SmartLife.Fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.QuariRia.SmartLife.R;

public class MineFragment_ViewBinding<T extends MineFragment> implements Unbinder {
  /**
   * Held until unbind and set to null afterwards, which is how unbind detects a repeated call.
   */
  protected T target;

  /**
   * Each of these fields keeps one view that was given a click listener, so unbind can remove it;
   * views bound only to a fragment field are not kept here.
   */
  private View view2131297506;

  private View view2131296898;

  private View view2131296940;

  private View view2131296900;

  private View view2131297469;

  private View view2131296769;

  @UiThread
  public MineFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.llMsgCenter = Utils.findRequiredViewAsType(source, R.id.ll_msg_center, "field 'llMsgCenter'", LinearLayout.class);
    // This view is both stored in a field and given a click handler, so it is found once and then
    // cast, and the error text names both uses.
    view = Utils.findRequiredView(source, R.id.tv_quit_login, "field 'tvQuitLogin' and method 'onQuitLogin'");
    target.tvQuitLogin = Utils.castView(view, R.id.tv_quit_login, "field 'tvQuitLogin'", TextView.class);
    view2131297506 = view;
    // The debouncing listener drops a repeat click that arrives before it is re-enabled, so a
    // double tap does not run onQuitLogin twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onQuitLogin();
      }
    });
    target.clUser = Utils.findRequiredViewAsType(source, R.id.cl_user, "field 'clUser'", ConstraintLayout.class);
    target.tvUser = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUser'", TextView.class);
    target.btnUser = Utils.findRequiredViewAsType(source, R.id.img_user, "field 'btnUser'", ImageView.class);
    target.couponCount = Utils.findRequiredViewAsType(source, R.id.tv_yh, "field 'couponCount'", TextView.class);
    target.tvRedPoint = Utils.findRequiredViewAsType(source, R.id.tv_msg_center, "field 'tvRedPoint'", TextView.class);
    target.rlOrder = Utils.findRequiredViewAsType(source, R.id.rl_order_title, "field 'rlOrder'", RelativeLayout.class);
    target.recyOrder = Utils.findRequiredViewAsType(source, R.id.recy_order, "field 'recyOrder'", RecyclerView.class);
    target.recyService = Utils.findRequiredViewAsType(source, R.id.recy_service, "field 'recyService'", RecyclerView.class);
    // The three cards share onCardClicked and pass in the clicked view, so that handler must tell
    // them apart by the view it receives.
    view = Utils.findRequiredView(source, R.id.ll_jf, "method 'onCardClicked'");
    view2131296898 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCardClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_yh, "method 'onCardClicked'");
    view2131296940 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCardClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_kb, "method 'onCardClicked'");
    view2131296900 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCardClicked(p0);
      }
    });
    // The text and the image both lead to onJumpAllOrderClicked, which takes no argument.
    view = Utils.findRequiredView(source, R.id.tv_order_more, "method 'onJumpAllOrderClicked'");
    view2131297469 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onJumpAllOrderClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.img_order, "method 'onJumpAllOrderClicked'");
    view2131296769 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onJumpAllOrderClicked();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // Checking target first makes a repeated unbind fail at once rather than calling
    // setOnClickListener on fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.llMsgCenter = null;
    target.tvQuitLogin = null;
    target.clUser = null;
    target.tvUser = null;
    target.btnUser = null;
    target.couponCount = null;
    target.tvRedPoint = null;
    target.rlOrder = null;
    target.recyOrder = null;
    target.recyService = null;

    // Removing the listeners drops the anonymous listeners' references to target, so the fragment
    // is not kept alive through views that outlive it.
    view2131297506.setOnClickListener(null);
    view2131297506 = null;
    view2131296898.setOnClickListener(null);
    view2131296898 = null;
    view2131296940.setOnClickListener(null);
    view2131296940 = null;
    view2131296900.setOnClickListener(null);
    view2131296900 = null;
    view2131297469.setOnClickListener(null);
    view2131297469 = null;
    view2131296769.setOnClickListener(null);
    view2131296769 = null;

    // Cleared last, so the check above rejects any later unbind.
    this.target = null;
  }
}
