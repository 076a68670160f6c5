/*
 * Connects TakePhotoActivity's annotated fields to views inside source and forwards clicks on four
 * of them to OnClicked. The surface view and its container are only looked up. The cancel/retake
 * text, capture button, use-photo text and camera-switch icon each also get a listener and are
 * kept in a private field here. unbind clears all six target fields, removes the four listeners
 * through those held references and drops the target. Calling it a second time throws
 * IllegalStateException.
 */
package com.QuariRia.SmartLife.Activity.Part;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.QuariRia.SmartLife.R;

public class TakePhotoActivity_ViewBinding<T extends TakePhotoActivity> implements Unbinder {
  protected T target;

  private View view2131296431;

  private View view2131296725;

  private View view2131296432;

  private View view2131296726;

  @UiThread
  public TakePhotoActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // If an id is missing from source, these lookups throw with the quoted field description, and
    // a view of the wrong class fails its cast the same way.
    target.surfaceView = Utils.findRequiredViewAsType(source, R.id.surfaceView, "field 'surfaceView'", SurfaceView.class);
    target.surfaceviewLin = Utils.findRequiredViewAsType(source, R.id.surfaceview_lin, "field 'surfaceviewLin'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.camera_tv1, "field 'tvCancelOrRephoto' and method 'OnClicked'");
    target.tvCancelOrRephoto = Utils.castView(view, R.id.camera_tv1, "field 'tvCancelOrRephoto'", TextView.class);
    view2131296431 = view;
    // Each listener is a DebouncingOnClickListener, which suppresses rapid repeated clicks before
    // calling OnClicked with the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_camera, "field 'imgCamera' and method 'OnClicked'");
    target.imgCamera = Utils.castView(view, R.id.img_camera, "field 'imgCamera'", ImageView.class);
    view2131296725 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.camera_tv2, "field 'tvUsePhotoHint' and method 'OnClicked'");
    target.tvUsePhotoHint = Utils.castView(view, R.id.camera_tv2, "field 'tvUsePhotoHint'", TextView.class);
    view2131296432 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_camera_switch, "field 'imgCameraSwitch' and method 'OnClicked'");
    target.imgCameraSwitch = Utils.castView(view, R.id.img_camera_switch, "field 'imgCameraSwitch'", ImageView.class);
    view2131296726 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.surfaceView = null;
    target.surfaceviewLin = null;
    target.tvCancelOrRephoto = null;
    target.imgCamera = null;
    target.tvUsePhotoHint = null;
    target.imgCameraSwitch = null;

    // Listeners are detached through the held views, because the target fields were set to null
    // just above.
    view2131296431.setOnClickListener(null);
    view2131296431 = null;
    view2131296725.setOnClickListener(null);
    view2131296725 = null;
    view2131296432.setOnClickListener(null);
    view2131296432 = null;
    view2131296726.setOnClickListener(null);
    view2131296726 = null;

    this.target = null;
  }
}
