/*
 * Binds a CommunityFragment's view fields to views found in its inflated layout and sends clicks
 * on nine views to the fragment's handler methods. The constructor looks up each view by id, casts
 * it to the field's type and stores it on the target. Views that carry a click handler are also
 * kept in this binder's own fields. unbind must be called once, after the constructor. It nulls
 * every bound field on the target, detaches those click listeners and drops the target, so the
 * fragment no longer holds the old view hierarchy.
 */
package com.QuariRia.SmartLife.Fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.QuariRia.SmartLife.R;

public class CommunityFragment_ViewBinding<T extends CommunityFragment> implements Unbinder {
  /**
   * Null once unbind has run; the check in unbind relies on this. Being protected, it is visible
   * to subclasses of this binder, and T lets them bind a subclass of CommunityFragment.
   */
  protected T target;

  /**
   * These views are kept only so unbind can reset their click listeners to null. Nothing else
   * reads them.
   */
  private View view2131296902;

  private View view2131296787;

  private View view2131296763;

  private View view2131296767;

  private View view2131296754;

  private View view2131297477;

  private View view2131297467;

  private View view2131296752;

  private View view2131297456;

  @UiThread
  public CommunityFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The part-name text and the part selector image both call showPartList, so tapping either one
    // opens the part list.
    view = Utils.findRequiredView(source, R.id.tv_part_name, "field 'tvPartName' and method 'showPartList'");
    target.tvPartName = Utils.castView(view, R.id.tv_part_name, "field 'tvPartName'", TextView.class);
    view2131297477 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showPartList();
      }
    });
    // Plain field bindings get no listener, so unbind only has to null the target field.
    target.btnService = Utils.findRequiredViewAsType(source, R.id.btn_service, "field 'btnService'", ImageButton.class);
    target.btnMsg = Utils.findRequiredViewAsType(source, R.id.btn_msg, "field 'btnMsg'", ImageButton.class);
    target.svMain = Utils.findRequiredViewAsType(source, R.id.dsv_main, "field 'svMain'", ScrollView.class);
    target.tvRedPoint = Utils.findRequiredViewAsType(source, R.id.tv_red_point, "field 'tvRedPoint'", TextView.class);
    target.recyModules = Utils.findRequiredViewAsType(source, R.id.recy_module, "field 'recyModules'", RecyclerView.class);
    target.llKeyPoints = Utils.findRequiredViewAsType(source, R.id.ll_key_points, "field 'llKeyPoints'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.img_key_help, "field 'imgKeyHelp' and method 'showKeyHelp'");
    target.imgKeyHelp = Utils.castView(view, R.id.img_key_help, "field 'imgKeyHelp'", ImageView.class);
    view2131296754 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showKeyHelp();
      }
    });
    view = Utils.findRequiredView(source, R.id.img_key_config, "field 'imgKeyConfig' and method 'showKeyConfig'");
    target.imgKeyConfig = Utils.castView(view, R.id.img_key_config, "field 'imgKeyConfig'", ImageView.class);
    view2131296752 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showKeyConfig();
      }
    });
    target.clNoKey = Utils.findRequiredViewAsType(source, R.id.cl_no_key, "field 'clNoKey'", ConstraintLayout.class);
    target.recyKeys = Utils.findRequiredViewAsType(source, R.id.recy_keys, "field 'recyKeys'", RecyclerView.class);
    target.clCommunityActivityNoData = Utils.findRequiredViewAsType(source, R.id.cl_community_activity, "field 'clCommunityActivityNoData'", ConstraintLayout.class);
    target.recyActivities = Utils.findRequiredViewAsType(source, R.id.recy_community_activity, "field 'recyActivities'", RecyclerView.class);
    target.clOptimizationNoData = Utils.findRequiredViewAsType(source, R.id.cl_optimization, "field 'clOptimizationNoData'", ConstraintLayout.class);
    target.recyOpt = Utils.findRequiredViewAsType(source, R.id.recy_optimization, "field 'recyOpt'", RecyclerView.class);
    // vBanner is typed as a plain View, so no cast or class check is made.
    target.vBanner = Utils.findRequiredView(source, R.id.banner_top, "field 'vBanner'");
    view = Utils.findRequiredView(source, R.id.img_show_part, "field 'imgSelectPart' and method 'showPartList'");
    target.imgSelectPart = Utils.castView(view, R.id.img_show_part, "field 'imgSelectPart'", ImageView.class);
    view2131296787 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showPartList();
      }
    });
    target.tvWeather = Utils.findRequiredViewAsType(source, R.id.tv_weather, "field 'tvWeather'", TextView.class);
    target.tvLocation = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tvLocation'", TextView.class);
    target.tvTempWind = Utils.findRequiredViewAsType(source, R.id.tv_temp_wind, "field 'tvTempWind'", TextView.class);
    target.imgLocation = Utils.findRequiredViewAsType(source, R.id.img_location, "field 'imgLocation'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_location, "field 'llLocation' and method 'refreshLocation'");
    target.llLocation = Utils.castView(view, R.id.ll_location, "field 'llLocation'", LinearLayout.class);
    view2131296902 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.refreshLocation();
      }
    });
    // The four "more" views are bound only for their click handlers, and the fragment keeps no
    // field for them. tv_more and img_more share onShowMoreActivityClicked, while img_opt_more and
    // tv_opt_more share onShowMoreOptClicked.
    view = Utils.findRequiredView(source, R.id.tv_more, "method 'onShowMoreActivityClicked'");
    view2131297456 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShowMoreActivityClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.img_more, "method 'onShowMoreActivityClicked'");
    view2131296763 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShowMoreActivityClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.img_opt_more, "method 'onShowMoreOptClicked'");
    view2131296767 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShowMoreOptClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_opt_more, "method 'onShowMoreOptClicked'");
    view2131297467 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShowMoreOptClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reading target into a local lets the null check catch a second call, so unbinding twice
    // throws instead of failing on the already-nulled listener fields.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // After this, any fragment code that reads these view fields gets null, so the fragment must
    // not use them once unbound.
    target.tvPartName = null;
    target.btnService = null;
    target.btnMsg = null;
    target.svMain = null;
    target.tvRedPoint = null;
    target.recyModules = null;
    target.llKeyPoints = null;
    target.imgKeyHelp = null;
    target.imgKeyConfig = null;
    target.clNoKey = null;
    target.recyKeys = null;
    target.clCommunityActivityNoData = null;
    target.recyActivities = null;
    target.clOptimizationNoData = null;
    target.recyOpt = null;
    target.vBanner = null;
    target.imgSelectPart = null;
    target.tvWeather = null;
    target.tvLocation = null;
    target.tvTempWind = null;
    target.imgLocation = null;
    target.llLocation = null;

    // Each anonymous listener captures the constructor's final target. Removing the listener
    // breaks the path from the view back to the fragment, and nulling the field then drops the
    // view itself.
    view2131297477.setOnClickListener(null);
    view2131297477 = null;
    view2131296754.setOnClickListener(null);
    view2131296754 = null;
    view2131296752.setOnClickListener(null);
    view2131296752 = null;
    view2131296787.setOnClickListener(null);
    view2131296787 = null;
    view2131296902.setOnClickListener(null);
    view2131296902 = null;
    view2131297456.setOnClickListener(null);
    view2131297456 = null;
    view2131296763.setOnClickListener(null);
    view2131296763 = null;
    view2131296767.setOnClickListener(null);
    view2131296767 = null;
    view2131297467.setOnClickListener(null);
    view2131297467 = null;

    // Clearing target last marks this binder as unbound for the check at the start of the method.
    this.target = null;
  }
}
