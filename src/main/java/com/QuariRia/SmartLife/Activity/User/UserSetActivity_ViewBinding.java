/*
 * Binds UserSetActivity's account-info views from the inflated layout, routes clicks on three
 * views to its handler methods, and undoes all of it on unbind. The constructor runs on the UI
 * thread once the layout is set; unbind may run only once, after which the target's bound fields
 * are null and the three views have no click listener.
 */
package com.QuariRia.SmartLife.Activity.User;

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

public class UserSetActivity_ViewBinding<T extends UserSetActivity> implements Unbinder {
  protected T target;

  /**
   * The three click-bound views are kept here only so unbind can remove their listeners.
   */
  private View viewLlAccountSecurity;

  private View viewLlBgUser;

  private View viewTvQuitLogin;

  @UiThread
  public UserSetActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view is of another type; the quoted text
    // names the field in that error.
    target.imgUserBg = Utils.findRequiredViewAsType(source, R.id.img_bg_user, "field 'imgUserBg'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_acount_name, "field 'tvName'", TextView.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_acount_phone, "field 'tvPhone'", TextView.class);
    target.tvGender = Utils.findRequiredViewAsType(source, R.id.tv_acount_gender, "field 'tvGender'", TextView.class);
    target.tvBirth = Utils.findRequiredViewAsType(source, R.id.tv_acount_birth, "field 'tvBirth'", TextView.class);
    target.llAcountName = Utils.findRequiredViewAsType(source, R.id.ll_acount_name, "field 'llAcountName'", LinearLayout.class);
    target.llAcountPhone = Utils.findRequiredViewAsType(source, R.id.ll_acount_phone, "field 'llAcountPhone'", LinearLayout.class);
    target.llAcountGender = Utils.findRequiredViewAsType(source, R.id.ll_acount_gender, "field 'llAcountGender'", LinearLayout.class);
    target.textView13 = Utils.findRequiredViewAsType(source, R.id.textView13, "field 'textView13'", TextView.class);
    target.llAcountBirth = Utils.findRequiredViewAsType(source, R.id.ll_acount_birth, "field 'llAcountBirth'", LinearLayout.class);
    target.llRoomInfo = Utils.findRequiredViewAsType(source, R.id.ll_room_info, "field 'llRoomInfo'", LinearLayout.class);
    target.clMain = Utils.findRequiredViewAsType(source, R.id.cl_main, "field 'clMain'", LinearLayout.class);
    target.llChangePwd = Utils.findRequiredViewAsType(source, R.id.ll_chg_pwd, "field 'llChangePwd'", LinearLayout.class);
    // The account-security row is wired to onDeleteAccountClicked; this view only needs to exist,
    // not to have a specific type.
    view = Utils.findRequiredView(source, R.id.ll_account_security, "method 'onDeleteAccountClicked'");
    viewLlAccountSecurity = view;
    // DebouncingOnClickListener drops repeat clicks that arrive in quick succession, so a double
    // tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteAccountClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_bg_user, "method 'ChangeUserPictrue'");
    viewLlBgUser = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ChangeUserPictrue();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_quit_login, "method 'onQuitLogin'");
    viewTvQuitLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onQuitLogin();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Fails fast on a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imgUserBg = null;
    target.tvName = null;
    target.tvPhone = null;
    target.tvGender = null;
    target.tvBirth = null;
    target.llAcountName = null;
    target.llAcountPhone = null;
    target.llAcountGender = null;
    target.textView13 = null;
    target.llAcountBirth = null;
    target.llRoomInfo = null;
    target.clMain = null;
    target.llChangePwd = null;

    // Removing the listeners drops their reference to target, which each anonymous listener
    // captures, so the views no longer keep the activity reachable.
    viewLlAccountSecurity.setOnClickListener(null);
    viewLlAccountSecurity = null;
    viewLlBgUser.setOnClickListener(null);
    viewLlBgUser = null;
    viewTvQuitLogin.setOnClickListener(null);
    viewTvQuitLogin = null;

    // Cleared last, which is what makes a later unbind throw above.
    this.target = null;
  }
}
