/*
 * Connects CommunityAllModulesActivity's annotated fields to views inside the given source view,
 * and routes clicks on the four module containers to onModuleClicked. The constructor fills the
 * target's fields. Each container is also kept in a private field here, so unbind can later remove
 * its listener. unbind clears the target's fields, detaches every listener it set and drops the
 * target. A second call throws, so it must run at most once.
 */
package com.QuariRia.SmartLife.Activity.Part;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.QuariRia.SmartLife.R;

public class CommunityAllModulesActivity_ViewBinding<T extends CommunityAllModulesActivity> implements Unbinder {
  protected T target;

  private View view2131296464;

  private View view2131296459;

  private View view2131296470;

  private View view2131296469;

  @UiThread
  public CommunityAllModulesActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView and its typed variants throw with the quoted description if the id is
    // absent from source. A layout missing any of these views therefore fails at bind time rather
    // than on first use.
    target.tvTitleBig = Utils.findRequiredViewAsType(source, R.id.tv_title_big, "field 'tvTitleBig'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cl_notification, "field 'clNotification' and method 'onModuleClicked'");
    target.clNotification = Utils.castView(view, R.id.cl_notification, "field 'clNotification'", ConstraintLayout.class);
    view2131296464 = view;
    // DebouncingOnClickListener suppresses rapid repeated clicks before passing the view to
    // onModuleClicked, which then reads that view's id and tag.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onModuleClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_feedback, "field 'clFeedback' and method 'onModuleClicked'");
    target.clFeedback = Utils.castView(view, R.id.cl_feedback, "field 'clFeedback'", ConstraintLayout.class);
    view2131296459 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onModuleClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_repairs, "field 'clRepairs' and method 'onModuleClicked'");
    target.clRepairs = Utils.castView(view, R.id.cl_repairs, "field 'clRepairs'", ConstraintLayout.class);
    view2131296470 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onModuleClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_payment, "field 'clPayment' and method 'onModuleClicked'");
    target.clPayment = Utils.castView(view, R.id.cl_payment, "field 'clPayment'", ConstraintLayout.class);
    view2131296469 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onModuleClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTitleBig = null;
    target.clNotification = null;
    target.clFeedback = null;
    target.clRepairs = null;
    target.clPayment = null;

    // Listeners are removed through the held views rather than the target fields, because those
    // fields were set to null just above.
    view2131296464.setOnClickListener(null);
    view2131296464 = null;
    view2131296459.setOnClickListener(null);
    view2131296459 = null;
    view2131296470.setOnClickListener(null);
    view2131296470 = null;
    view2131296469.setOnClickListener(null);
    view2131296469 = null;

    this.target = null;
  }
}
