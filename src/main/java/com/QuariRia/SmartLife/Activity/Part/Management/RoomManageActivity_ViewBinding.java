/*
 * Binds the views of a room-management screen to the activity's fields and sends clicks on the
 * quit-room view to onQuitRoomClicked. The constructor looks up each view by id under source and
 * stores it on target, keeping the clickable view in view2131297507. unbind() later nulls every
 * field and removes that listener. It can run only once: a second call finds target null and
 * throws IllegalStateException.
 */
package com.QuariRia.SmartLife.Activity.Part.Management;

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

public class RoomManageActivity_ViewBinding<T extends RoomManageActivity> implements Unbinder {
  protected T target;

  private View view2131297507;

  @UiThread
  public RoomManageActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The quoted text names the field in the error that Utils raises when the id is missing or the
    // view has another type.
    target.tvPartName = Utils.findRequiredViewAsType(source, R.id.tv_part_name, "field 'tvPartName'", TextView.class);
    target.tvPartInfo = Utils.findRequiredViewAsType(source, R.id.tv_part_info, "field 'tvPartInfo'", TextView.class);
    target.imgMember1 = Utils.findRequiredViewAsType(source, R.id.img_member1, "field 'imgMember1'", ImageView.class);
    target.imgMember2 = Utils.findRequiredViewAsType(source, R.id.img_member2, "field 'imgMember2'", ImageView.class);
    target.imgMember3 = Utils.findRequiredViewAsType(source, R.id.img_member3, "field 'imgMember3'", ImageView.class);
    target.tvPartMember = Utils.findRequiredViewAsType(source, R.id.tv_part_member, "field 'tvPartMember'", TextView.class);
    target.llMembers = Utils.findRequiredViewAsType(source, R.id.ll_members, "field 'llMembers'", LinearLayout.class);
    target.llSharePart = Utils.findRequiredViewAsType(source, R.id.ll_share_part, "field 'llSharePart'", LinearLayout.class);
    // The view is fetched once as a plain View so the same reference serves both the field and the
    // click listener; castView then checks its type.
    view = Utils.findRequiredView(source, R.id.tv_quit_room, "field 'tvQuitRoom' and method 'onQuitRoomClicked'");
    target.tvQuitRoom = Utils.castView(view, R.id.tv_quit_room, "field 'tvQuitRoom'", TextView.class);
    view2131297507 = view;
    // The debouncing listener ignores a click that comes right after a previous one, so a fast
    // double tap calls onQuitRoomClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onQuitRoomClicked();
      }
    });
    target.clMain = Utils.findRequiredViewAsType(source, R.id.cl_main, "field 'clMain'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvPartName = null;
    target.tvPartInfo = null;
    target.imgMember1 = null;
    target.imgMember2 = null;
    target.imgMember3 = null;
    target.tvPartMember = null;
    target.llMembers = null;
    target.llSharePart = null;
    target.tvQuitRoom = null;
    target.clMain = null;

    // Removing the listener drops the anonymous class's hold on target, so the view no longer
    // keeps the activity reachable.
    view2131297507.setOnClickListener(null);
    view2131297507 = null;

    this.target = null;
  }
}
