/*
 * An X5 WebView subclass with no added behaviour; each of its three constructors only passes its
 * arguments to the matching X5 WebView constructor.
 */
package com.QuariRia.SmartLife.UI;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * 嵌在滚动布局里的X5 WebView（高度由调用方按内容重新测量）
 */
public class NestWebView extends WebView {

    public NestWebView(Context context) {
        super(context);
    }

    public NestWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NestWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
