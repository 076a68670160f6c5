/*
 * A WebView subclass that adds no behaviour: its three constructors forward their arguments
 * unchanged to WebView, so it can be created from code or from XML layouts.
 */
package com.QuariRia.SmartLife.UI;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class JiaRuiWebView extends WebView
{
    public JiaRuiWebView(Context context)
    {
        super(context);
    }

    public JiaRuiWebView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public JiaRuiWebView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }
}
