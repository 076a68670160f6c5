/*
 * Binds the photo viewer's image, title bar, rotate button and title-right image, and wires clicks
 * on img_fore and img_back to the activity's onClicked. Both clicks reach the same method with the
 * clicked view, so the activity tells them apart by view id. The two clicked views are kept in
 * fields so that unbind can remove their listeners as well as clear the activity's fields.
 */
package com.QuariRia.SmartLife.Activity.Part;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.QuariRia.SmartLife.R;

public class PhotoViewActivity_ViewBinding<T extends PhotoViewActivity> implements Unbinder {
  protected T target;
  private View viewImgFore;
  private View viewImgBack;
  @UiThread
  public PhotoViewActivity_ViewBinding(final T target, View source) {
    this.target = target;
    View view;
    target.photoView = Utils.findRequiredViewAsType(source, R.id.photo_view, "field 'photoView'", ImageView.class);
    target.clTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'clTitle'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.img_fore, "field 'imgTitleRight' and method 'onClicked'");
    target.imgTitleRight = Utils.castView(view, R.id.img_fore, "field 'imgTitleRight'", ImageView.class);
    viewImgFore = view;
    // The debouncing listener drops a repeated click that arrives before the main thread has
    // handled the previous one, so a double tap calls onClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
    target.btnRotate = Utils.findRequiredViewAsType(source, R.id.btn_rotate, "field 'btnRotate'", ImageView.class);
    // img_back only gets a click handler; no activity field holds it.
    view = Utils.findRequiredView(source, R.id.img_back, "method 'onClicked'");
    viewImgBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
  }
  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.photoView = null;
    target.clTitle = null;
    target.imgTitleRight = null;
    target.btnRotate = null;
    // Removing the listeners drops their reference to the activity, so these views no longer keep
    // it reachable.
    viewImgFore.setOnClickListener(null);
    viewImgFore = null;
    viewImgBack.setOnClickListener(null);
    viewImgBack = null;
    this.target = null;
  }
}
