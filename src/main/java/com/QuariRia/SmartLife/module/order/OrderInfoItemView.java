/*
 * Shows one labelled row in an order screen: the constructor inflates a layout holding a
 * description and a content text view, fills both from XML attributes when present, and setContent
 * lets callers change the content text later.
 */
package com.QuariRia.SmartLife.module.order;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.QuariRia.SmartLife.R;

public class OrderInfoItemView extends RelativeLayout {
    @BindView(R.id.desc)
    TextView desc;
    @BindView(R.id.content)
    TextView content;

    public OrderInfoItemView(Context context) {
        // With no attributes, parseAttrs skips its work, so both texts keep whatever the inflated
        // layout sets.
        this(context, null);
    }

    public OrderInfoItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // init must run first, because parseAttrs writes into desc and content, and ButterKnife
        // binds those views only once the layout is inflated.
        init();
        parseAttrs(attrs);
    }


    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_order_info_item, this);
        ButterKnife.bind(this, this);
    }

    private void parseAttrs(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.OrderInfoItemView);

            try {
                // index 0: description text, index 1: content text
                String descValue = typedArray.getString(0);
                desc.setText(descValue);
                String contentValue = typedArray.getString(1);
                content.setText(contentValue);

            } finally {
                // Recycling sits in finally, so the TypedArray is released even if reading an
                // attribute or setting text throws.
                typedArray.recycle();
            }
        }
    }


    public void setContent(String contentValue) {
        content.setText(contentValue);
    }
}
