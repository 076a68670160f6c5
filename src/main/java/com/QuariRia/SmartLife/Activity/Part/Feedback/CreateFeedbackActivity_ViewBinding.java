/*
 * Binds the views of the feedback-creation screen into the fields of its activity, and later
 * clears them. The constructor looks up each view in the source view by resource id, casts it to
 * the field's type and stores it on the target. The type row and the submit button also get click
 * listeners that forward to the activity's handlers. The binding keeps those two views so that
 * unbind can remove their listeners and then drop its target reference, so unbind works once per
 * construction.
 */
package com.QuariRia.SmartLife.Activity.Part.Feedback;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.UI.ClearEditTextView;

public class CreateFeedbackActivity_ViewBinding<T extends CreateFeedbackActivity> implements Unbinder {
  /**
   * Set by the constructor and cleared at the end of unbind; a null value is how unbind detects
   * that it has already run.
   */
  protected T target;

  /**
   * Held only so that unbind can detach the click listener set on the type row; the matching field
   * on the target is nulled separately.
   */
  private View clTypeView;

  private View tvSubmitView;

  /**
   * Must run on the main thread because it attaches listeners to views. Each required lookup fails
   * with an error if the layout lacks the id or the view has another type, and the quoted string
   * names the field in that error.
   */
  @UiThread
  public CreateFeedbackActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.tvTitleBig = Utils.findRequiredViewAsType(source, R.id.tv_title_big, "field 'tvTitleBig'", TextView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
    target.tvPartName = Utils.findRequiredViewAsType(source, R.id.tv_part_name, "field 'tvPartName'", TextView.class);
    target.tvPartInfo = Utils.findRequiredViewAsType(source, R.id.tv_part_info, "field 'tvPartInfo'", TextView.class);
    target.clAddress = Utils.findRequiredViewAsType(source, R.id.cl_address, "field 'clAddress'", ConstraintLayout.class);
    target.tvTypeHint = Utils.findRequiredViewAsType(source, R.id.tv_type_hint, "field 'tvTypeHint'", TextView.class);
    target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tvType'", TextView.class);
    target.imageView15 = Utils.findRequiredViewAsType(source, R.id.imageView15, "field 'imageView15'", ImageView.class);
    View view;
    // Fetched as a plain View first so the same instance can be cast into the field and also kept
    // for listener removal.
    view = Utils.findRequiredView(source, R.id.cl_type, "field 'clType' and method 'onSelectFeedbackTypeClicked'");
    target.clType = Utils.castView(view, R.id.cl_type, "field 'clType'", ConstraintLayout.class);
    clTypeView = view;
    // The debouncing listener ignores further clicks until the current one has been handled on the
    // main thread, so a rapid double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Receives the clicked view, which is the type row itself.
        target.onSelectFeedbackTypeClicked(p0);
      }
    });
    // The id is tv_content, but the view is the editable ClearEditTextView that holds the feedback
    // text.
    target.edtContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'edtContent'", ClearEditTextView.class);
    view = Utils.findRequiredView(source, R.id.tv_submit, "field 'tvSubmit' and method 'onCreateFeedbackClicked'");
    target.tvSubmit = Utils.castView(view, R.id.tv_submit, "field 'tvSubmit'", TextView.class);
    tvSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // This handler takes no argument, so the clicked view is dropped.
        target.onCreateFeedbackClicked();
      }
    });
    target.tvShowTextLength = Utils.findRequiredViewAsType(source, R.id.tv_show_text_length, "field 'tvShowTextLength'", TextView.class);
    target.llMain = Utils.findRequiredViewAsType(source, R.id.ll_main, "field 'llMain'", LinearLayout.class);
    target.edtFocusClear = Utils.findRequiredViewAsType(source, R.id.edt_focus_clear, "field 'edtFocusClear'", EditText.class);
    target.clNewTitle = Utils.findRequiredViewAsType(source, R.id.inc_title, "field 'clNewTitle'", ConstraintLayout.class);
    target.clVisit = Utils.findRequiredViewAsType(source, R.id.cl_visit, "field 'clVisit'", ConstraintLayout.class);
    // Five frames and five images are bound by matching index, fl0 with img0 through fl4 with
    // img4.
    target.fl0 = Utils.findRequiredViewAsType(source, R.id.fl_0, "field 'fl0'", FrameLayout.class);
    target.fl1 = Utils.findRequiredViewAsType(source, R.id.fl_1, "field 'fl1'", FrameLayout.class);
    target.fl2 = Utils.findRequiredViewAsType(source, R.id.fl_2, "field 'fl2'", FrameLayout.class);
    target.fl3 = Utils.findRequiredViewAsType(source, R.id.fl_3, "field 'fl3'", FrameLayout.class);
    target.fl4 = Utils.findRequiredViewAsType(source, R.id.fl_4, "field 'fl4'", FrameLayout.class);
    target.img0 = Utils.findRequiredViewAsType(source, R.id.img_0, "field 'img0'", ImageView.class);
    target.img1 = Utils.findRequiredViewAsType(source, R.id.img_1, "field 'img1'", ImageView.class);
    target.img2 = Utils.findRequiredViewAsType(source, R.id.img_2, "field 'img2'", ImageView.class);
    target.img3 = Utils.findRequiredViewAsType(source, R.id.img_3, "field 'img3'", ImageView.class);
    target.img4 = Utils.findRequiredViewAsType(source, R.id.img_4, "field 'img4'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second call finds null here and throws instead of nulling fields on a target it no longer
    // holds.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTitleBig = null;
    target.tvAddress = null;
    target.tvPartName = null;
    target.tvPartInfo = null;
    target.clAddress = null;
    target.tvTypeHint = null;
    target.tvType = null;
    target.imageView15 = null;
    target.clType = null;
    target.edtContent = null;
    target.tvSubmit = null;
    target.tvShowTextLength = null;
    target.llMain = null;
    target.edtFocusClear = null;
    target.clNewTitle = null;
    target.clVisit = null;
    target.fl0 = null;
    target.fl1 = null;
    target.fl2 = null;
    target.fl3 = null;
    target.fl4 = null;
    target.img0 = null;
    target.img1 = null;
    target.img2 = null;
    target.img3 = null;
    target.img4 = null;

    // Removing the listeners stops the views from keeping the anonymous listeners, and through
    // them the target, reachable after unbind.
    clTypeView.setOnClickListener(null);
    clTypeView = null;
    tvSubmitView.setOnClickListener(null);
    tvSubmitView = null;

    // Cleared last, so the already-cleared check above applies only once every field and listener
    // has been released.
    this.target = null;
  }
}
