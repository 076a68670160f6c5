/*
 * Base class for DialogBase lifecycle callbacks. Every method is an empty default, so subclasses
 * override only the events they need.
 */
package com.QuariRia.SmartLife.Adapter;

import android.support.annotation.NonNull;

import com.QuariRia.SmartLife.Dialogs.DialogBase;

public abstract class DialogListener {
    public void onShow(@NonNull DialogBase dialogBase) {
    }

    public void onHide(@NonNull DialogBase dialogBase) {
    }

    public void onCancel(@NonNull DialogBase dialogBase) {
    }

    public void onDismiss(@NonNull DialogBase dialogBase) {
    }
}
