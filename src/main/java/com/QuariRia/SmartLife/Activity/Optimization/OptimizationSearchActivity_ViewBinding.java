/*
 * Binds OptimizationSearchActivity to its layout in the ButterKnife style: the constructor looks
 * up each required view by id, casts it to the field's type and stores it in the activity. Four
 * views also get DebouncingOnClickListener handlers that forward taps to onSearchClicked,
 * onCancelClicked, onDeleteClicked and onReccommendClicked. Those four views are kept in private
 * fields so unbind can detach their listeners after it clears every bound field of the target.
 * unbind can be called only once.
 */
package com.QuariRia.SmartLife.Activity.Optimization;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.UI.ClearEditTextView;

public class OptimizationSearchActivity_ViewBinding<T extends OptimizationSearchActivity> implements Unbinder {
  protected T target;

  /**
   * Each of these four fields holds a view that received a click listener, and is kept only so
   * unbind can remove that listener.
   */
  private View imgSearchView;

  private View tvCancelView;

  private View imgDeleteView;

  private View imgVisibleView;

  @UiThread
  public OptimizationSearchActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.edtSearch = Utils.findRequiredViewAsType(source, R.id.edt_search, "field 'edtSearch'", ClearEditTextView.class);
    // Clickable views are fetched untyped first so that the same View object can be both cast into
    // the activity's field and kept for listener removal.
    view = Utils.findRequiredView(source, R.id.img_search, "field 'imgSearch' and method 'onSearchClicked'");
    target.imgSearch = Utils.castView(view, R.id.img_search, "field 'imgSearch'", ImageView.class);
    imgSearchView = view;
    // The listener calls the handler on the captured target, so the activity receives the tap even
    // though the field holds only the view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onCancelClicked'");
    target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    tvCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClicked();
      }
    });
    target.imgEmpty = Utils.findRequiredViewAsType(source, R.id.img_empty, "field 'imgEmpty'", ImageView.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tvEmpty'", TextView.class);
    target.clEmpty = Utils.findRequiredViewAsType(source, R.id.cl_empty, "field 'clEmpty'", ConstraintLayout.class);
    target.llMain = Utils.findRequiredViewAsType(source, R.id.ll_main, "field 'llMain'", LinearLayout.class);
    target.llSearchResult = Utils.findRequiredViewAsType(source, R.id.ll_search_result, "field 'llSearchResult'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.img_delete, "field 'imgDelete' and method 'onDeleteClicked'");
    target.imgDelete = Utils.castView(view, R.id.img_delete, "field 'imgDelete'", ImageView.class);
    imgDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteClicked();
      }
    });
    target.llHist0 = Utils.findRequiredViewAsType(source, R.id.ll_hist_0, "field 'llHist0'", LinearLayout.class);
    target.llHist1 = Utils.findRequiredViewAsType(source, R.id.ll_hist_1, "field 'llHist1'", LinearLayout.class);
    target.llHist = Utils.findRequiredViewAsType(source, R.id.ll_hist, "field 'llHist'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.img_visible, "field 'imgVisible' and method 'onReccommendClicked'");
    target.imgVisible = Utils.castView(view, R.id.img_visible, "field 'imgVisible'", ImageView.class);
    imgVisibleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReccommendClicked();
      }
    });
    target.tvNoData = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvNoData'", TextView.class);
    target.llRecommend0 = Utils.findRequiredViewAsType(source, R.id.ll_recommend_0, "field 'llRecommend0'", LinearLayout.class);
    target.llRecommend1 = Utils.findRequiredViewAsType(source, R.id.ll_recommend_1, "field 'llRecommend1'", LinearLayout.class);
    target.llPreSearch = Utils.findRequiredViewAsType(source, R.id.ll_pre_search, "field 'llPreSearch'", LinearLayout.class);
    target.layoutProperty = Utils.findRequiredViewAsType(source, R.id.layout_property, "field 'layoutProperty'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reading into a local and checking for null makes a second unbind throw instead of silently
    // doing nothing.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.edtSearch = null;
    target.imgSearch = null;
    target.tvCancel = null;
    target.imgEmpty = null;
    target.tvEmpty = null;
    target.clEmpty = null;
    target.llMain = null;
    target.llSearchResult = null;
    target.imgDelete = null;
    target.llHist0 = null;
    target.llHist1 = null;
    target.llHist = null;
    target.imgVisible = null;
    target.tvNoData = null;
    target.llRecommend0 = null;
    target.llRecommend1 = null;
    target.llPreSearch = null;
    target.layoutProperty = null;

    // Listeners are cleared before the view references are dropped, so these views no longer call
    // back into the activity.
    imgSearchView.setOnClickListener(null);
    imgSearchView = null;
    tvCancelView.setOnClickListener(null);
    tvCancelView = null;
    imgDeleteView.setOnClickListener(null);
    imgDeleteView = null;
    imgVisibleView.setOnClickListener(null);
    imgVisibleView = null;

    // Clearing target marks the binding as used up for the null check at the top of unbind.
    this.target = null;
  }
}
