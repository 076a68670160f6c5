/*
 * Copies views out of a source hierarchy into fields of a FeedbackDetailActivity target and wires
 * the cancel and urge views to the target's click handlers. The constructor does all binding at
 * once, and unbind later undoes it by nulling every field and detaching both listeners. The two
 * views that carry listeners are kept in their own fields so unbind can reach them after the
 * target's fields are cleared. Unbind may run only once per instance, because the target reference
 * doubles as the "still bound" flag.
 */
package com.QuariRia.SmartLife.Activity.Part.Feedback;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.QuariRia.SmartLife.R;

/**
 * T is generic so the same binding also serves subclasses of FeedbackDetailActivity.
 */
public class FeedbackDetailActivity_ViewBinding<T extends FeedbackDetailActivity> implements Unbinder {
  /**
   * Non-null while bound; unbind sets it to null and checks it to reject a second call.
   */
  protected T target;

  /**
   * Keeps the cancel view so unbind can remove its click listener.
   */
  private View view2131297360;

  /**
   * Keeps the urge view for the same reason, to detach its listener in unbind.
   */
  private View view2131297578;

  @UiThread
  public FeedbackDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent from source, and the quoted text names the
    // field in that error message.
    target.tvTitleBig = Utils.findRequiredViewAsType(source, R.id.tv_title_big, "field 'tvTitleBig'", TextView.class);
    target.tvResponseState = Utils.findRequiredViewAsType(source, R.id.tv_response_state, "field 'tvResponseState'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.llImgs = Utils.findRequiredViewAsType(source, R.id.ll_imgs, "field 'llImgs'", LinearLayout.class);
    // The view is fetched untyped first because the same instance is both cast into the field and
    // given a listener below.
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onCancelFeedbackClicked'");
    target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    view2131297360 = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier click is still
    // pending, so one tap cannot fire onCancelFeedbackClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelFeedbackClicked();
      }
    });
    target.tvPartInfo = Utils.findRequiredViewAsType(source, R.id.tv_part_info, "field 'tvPartInfo'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_urge, "field 'tvUrge' and method 'onUrgeClicked'");
    target.tvUrge = Utils.castView(view, R.id.tv_urge, "field 'tvUrge'", TextView.class);
    view2131297578 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUrgeClicked();
      }
    });
    target.layoutProperty = Utils.findRequiredViewAsType(source, R.id.layout_property, "field 'layoutProperty'", LinearLayout.class);
    target.llBottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'llBottom'", LinearLayout.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.recyResponse = Utils.findRequiredViewAsType(source, R.id.recy_response, "field 'recyResponse'", RecyclerView.class);
    target.img0 = Utils.findRequiredViewAsType(source, R.id.img_0, "field 'img0'", ImageView.class);
    target.img1 = Utils.findRequiredViewAsType(source, R.id.img_1, "field 'img1'", ImageView.class);
    target.img2 = Utils.findRequiredViewAsType(source, R.id.img_2, "field 'img2'", ImageView.class);
    target.img3 = Utils.findRequiredViewAsType(source, R.id.img_3, "field 'img3'", ImageView.class);
    target.img4 = Utils.findRequiredViewAsType(source, R.id.img_4, "field 'img4'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails here, because the first one left target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTitleBig = null;
    target.tvResponseState = null;
    target.tvTime = null;
    target.tvTitle = null;
    target.llImgs = null;
    target.tvCancel = null;
    target.tvPartInfo = null;
    target.tvUrge = null;
    target.layoutProperty = null;
    target.llBottom = null;
    target.tvContent = null;
    target.recyResponse = null;
    target.img0 = null;
    target.img1 = null;
    target.img2 = null;
    target.img3 = null;
    target.img4 = null;

    // The listener is cleared because the anonymous class captures target, and it would otherwise
    // keep the activity reachable through the view.
    view2131297360.setOnClickListener(null);
    view2131297360 = null;
    view2131297578.setOnClickListener(null);
    view2131297578 = null;

    this.target = null;
  }
}
