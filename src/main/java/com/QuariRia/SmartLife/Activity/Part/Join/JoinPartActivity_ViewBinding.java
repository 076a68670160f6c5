/*
 * Wires a JoinPartActivity to its layout. The constructor looks up each view by id in the source
 * view and stores it in the activity's fields. It also attaches click listeners that forward to
 * the activity's selectType, getPartDatas and onJoinPartClick methods. The views that get
 * listeners are also kept in this binder's own fields, so unbind can detach those listeners. The
 * constructor must run before the activity uses its view fields, and unbind may run only once
 * afterwards, clearing every field and listener the constructor set.
 */
package com.QuariRia.SmartLife.Activity.Part.Join;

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
import com.QuariRia.SmartLife.UI.ClearEditTextView;

/**
 * Generic over T so a subclass of JoinPartActivity can use the same binding; target is the only
 * link to the activity, and unbind nulls it, which is how a second unbind is detected.
 */
public class JoinPartActivity_ViewBinding<T extends JoinPartActivity> implements Unbinder {
  protected T target;

  /**
   * Views that were given a click listener, kept only so unbind can reset their listener to null;
   * the three img*NumberClick views have no matching field on the activity.
   */
  private View tvTypeClick;
  private View imgTypeClick;
  private View tvBuildingNumberClick;
  private View tvUnitNumberClick;
  private View tvRoomNumberClick;
  private View tvJoinPartCommitClick;
  private View imgBuildingNumberClick;
  private View imgUnitNumberClick;
  private View imgRoomNumberClick;

  @UiThread
  public JoinPartActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup throws IllegalStateException naming the quoted field if the id is missing from
    // source, so a layout that drops one of these ids fails here at bind time rather than later
    // with a null.
    target.bgNameLine = Utils.findRequiredView(source, R.id.bg_name, "field 'bgNameLine'");
    target.bgPhoneLine = Utils.findRequiredView(source, R.id.bg_phone, "field 'bgPhoneLine'");
    target.bgIDLine = Utils.findRequiredView(source, R.id.bg_id, "field 'bgIDLine'");
    target.edtName = Utils.findRequiredViewAsType(source, R.id.edt_name, "field 'edtName'", ClearEditTextView.class);
    target.edtPhone = Utils.findRequiredViewAsType(source, R.id.edt_phone, "field 'edtPhone'", ClearEditTextView.class);
    target.edtID = Utils.findRequiredViewAsType(source, R.id.edt_id, "field 'edtID'", ClearEditTextView.class);
    target.tvPartName = Utils.findRequiredViewAsType(source, R.id.tv_part_name, "field 'tvPartName'", TextView.class);
    target.llSelectPart = Utils.findRequiredViewAsType(source, R.id.ll_select_part, "field 'llSelectPart'", LinearLayout.class);
    target.imageView8 = Utils.findRequiredViewAsType(source, R.id.imageView8, "field 'imageView8'", ImageView.class);
    target.imageView9 = Utils.findRequiredViewAsType(source, R.id.imageView9, "field 'imageView9'", ImageView.class);
    // One lookup serves both the field and the listener; castView checks that the found view is a
    // TextView, and the description names both uses for the error message.
    view = Utils.findRequiredView(source, R.id.tv_type, "field 'tvType' and method 'selectType'");
    target.tvType = Utils.castView(view, R.id.tv_type, "field 'tvType'", TextView.class);
    tvTypeClick = view;
    // DebouncingOnClickListener drops further clicks on any debounced view until the next frame,
    // so a quick double tap calls selectType only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectType();
      }
    });
    // The type label and its icon both call selectType, so tapping either does the same thing.
    view = Utils.findRequiredView(source, R.id.img_type, "field 'imgType' and method 'selectType'");
    target.imgType = Utils.castView(view, R.id.img_type, "field 'imgType'", ImageView.class);
    imgTypeClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectType();
      }
    });
    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.linearLayout, "field 'linearLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_building_number, "field 'tvBuildingNumber' and method 'getPartDatas'");
    target.tvBuildingNumber = Utils.castView(view, R.id.tv_building_number, "field 'tvBuildingNumber'", TextView.class);
    tvBuildingNumberClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The tapped view p0 is passed on so getPartDatas can tell building, unit and room apart
        // by which view was clicked; six views, three texts and three icons, route here.
        target.getPartDatas(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_unit_number, "field 'tvUnitNumber' and method 'getPartDatas'");
    target.tvUnitNumber = Utils.castView(view, R.id.tv_unit_number, "field 'tvUnitNumber'", TextView.class);
    tvUnitNumberClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getPartDatas(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_room_number, "field 'tvRoomNumber' and method 'getPartDatas'");
    target.tvRoomNumber = Utils.castView(view, R.id.tv_room_number, "field 'tvRoomNumber'", TextView.class);
    tvRoomNumberClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getPartDatas(p0);
      }
    });
    target.llRoomInfo = Utils.findRequiredViewAsType(source, R.id.ll_room_info, "field 'llRoomInfo'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_join_part_commit, "field 'tvJoinPartCommit' and method 'onJoinPartClick'");
    target.tvJoinPartCommit = Utils.castView(view, R.id.tv_join_part_commit, "field 'tvJoinPartCommit'", TextView.class);
    tvJoinPartCommitClick = view;
    // The shared debounce keeps a double tap on the commit button from running onJoinPartClick
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onJoinPartClick();
      }
    });
    target.clMain = Utils.findRequiredViewAsType(source, R.id.cl_main, "field 'clMain'", LinearLayout.class);
    // This icon is bound for its click only, so its description names just the method and no
    // activity field is set.
    view = Utils.findRequiredView(source, R.id.img_building_number, "method 'getPartDatas'");
    imgBuildingNumberClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getPartDatas(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_unit_number, "method 'getPartDatas'");
    imgUnitNumberClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getPartDatas(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_room_number, "method 'getPartDatas'");
    imgRoomNumberClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getPartDatas(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, and a second call is treated as an error rather than
    // ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the activity's fields lets the views be released even if the activity outlives them;
    // any later use of these fields sees null.
    target.bgNameLine = null;
    target.bgPhoneLine = null;
    target.bgIDLine = null;
    target.edtName = null;
    target.edtPhone = null;
    target.edtID = null;
    target.tvPartName = null;
    target.llSelectPart = null;
    target.imageView8 = null;
    target.imageView9 = null;
    target.tvType = null;
    target.imgType = null;
    target.linearLayout = null;
    target.tvBuildingNumber = null;
    target.tvUnitNumber = null;
    target.tvRoomNumber = null;
    target.llRoomInfo = null;
    target.tvJoinPartCommit = null;
    target.clMain = null;

    // Each anonymous listener captures target, so it is removed before the view reference is
    // dropped; otherwise a view held elsewhere would keep the activity reachable.
    tvTypeClick.setOnClickListener(null);
    tvTypeClick = null;
    imgTypeClick.setOnClickListener(null);
    imgTypeClick = null;
    tvBuildingNumberClick.setOnClickListener(null);
    tvBuildingNumberClick = null;
    tvUnitNumberClick.setOnClickListener(null);
    tvUnitNumberClick = null;
    tvRoomNumberClick.setOnClickListener(null);
    tvRoomNumberClick = null;
    tvJoinPartCommitClick.setOnClickListener(null);
    tvJoinPartCommitClick = null;
    imgBuildingNumberClick.setOnClickListener(null);
    imgBuildingNumberClick = null;
    imgUnitNumberClick.setOnClickListener(null);
    imgUnitNumberClick = null;
    imgRoomNumberClick.setOnClickListener(null);
    imgRoomNumberClick = null;

    // Cleared last; this null is what the check at the top reads on a repeat call.
    this.target = null;
  }
}
