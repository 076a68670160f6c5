/*
 * Shows an empty-data placeholder: a vertical LinearLayout that inflates view_empty_data into
 * itself, binds its icon and prompt children, then fills them from the src and desc XML
 * attributes.
 */
package com.QuariRia.SmartLife.UI;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.QuariRia.SmartLife.R;

public class EmptyDataView extends LinearLayout
{
    @BindView(R.id.icon)
    ImageView icon;
    @BindView(R.id.prompt)
    TextView  prompt;

    public EmptyDataView(Context context)
    {
        this(context, null);
    }

    public EmptyDataView(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        // init must run before parseAttrs, because parseAttrs writes to icon and prompt, which are
        // bound only after inflation.
        init();
        parseAttrs(attrs);
    }

    private void init()
    {
        LayoutInflater.from(getContext()).inflate(R.layout.view_empty_data, this);
        ButterKnife.bind(this, this);
        setOrientation(VERTICAL);
    }

    private void parseAttrs(AttributeSet attrs)
    {
        // The one-argument constructor passes null, so the views keep what the layout gives them.
        if (attrs != null)
        {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.EmptyDataView);
            try
            {
                // A missing src attribute yields resource id 0.
                int   iconResource = a.getResourceId(R.styleable.EmptyDataView_src, 0);
                icon.setImageResource(iconResource);

                String desc = a.getString(R.styleable.EmptyDataView_desc);
                prompt.setText(desc);
            }
            finally
            {
                // Recycling in finally returns the TypedArray even if setting a view throws.
                a.recycle();
            }
        }
    }
}
