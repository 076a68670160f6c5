/*
 * Static empty counterparts of OnResponseListener's default onSetData and onAddData, each taking
 * the listener as _this.
 */
package com.QuariRia.SmartLife.common;

public abstract class PageHelper$OnResponseListener$$CC {
    public static void onSetData(PageHelper.OnResponseListener _this) {
    }

    public static void onAddData(PageHelper.OnResponseListener _this) {
    }
}
