/*
 * A white title bar, at least 48dp tall, built in code with a back icon on the left, a single-line
 * centred title and a text button on the right. The title and button text come from the AppBar
 * styleable attributes when it is inflated from XML. The back icon finishes the hosting Activity.
 * The right button forwards clicks to whatever listener setListener last stored. setTitle and
 * showRightView change the two text views after construction.
 */
package com.QuariRia.SmartLife.UI;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.Utils.AppUtils;

/**
 * 标题栏：左侧返回（关闭所在Activity）、居中标题、右侧按钮（app:appBarTitle / app:appBarRightText）
 */
public class AppBar extends RelativeLayout {

    public interface OnAppBarClickListener {
        void onRightClick(View v);
    }

    private final TextView tvTitle;
    private final TextView tvRight;
    /**
     * May stay null; right-button clicks are then ignored.
     */
    private OnAppBarClickListener listener;

    public AppBar(Context context) {
        this(context, null);
    }

    public AppBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMinimumHeight(AppUtils.dp2px(context, 48));
        setBackgroundColor(Color.WHITE);

        ImageView imgBack = new ImageView(context);
        imgBack.setId(R.id.app_bar_back);
        imgBack.setImageResource(R.drawable.home_back_icon);
        imgBack.setPadding(AppUtils.dp2px(context, 16), AppUtils.dp2px(context, 12), AppUtils.dp2px(context, 16), AppUtils.dp2px(context, 12));
        imgBack.setOnClickListener(v -> {
            // The view's context may be a wrapper such as a themed context, so base contexts are
            // unwrapped until an Activity turns up; if none is found, the tap does nothing.
            Context c = getContext();
            while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
            if (c instanceof Activity) ((Activity) c).finish();
        });
        LayoutParams lpBack = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lpBack.addRule(ALIGN_PARENT_LEFT);
        lpBack.addRule(CENTER_VERTICAL);
        addView(imgBack, lpBack);

        tvTitle = new TextView(context);
        tvTitle.setId(R.id.app_bar_title);
        tvTitle.setTextColor(0xFF333333);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tvTitle.setSingleLine(true);
        LayoutParams lpTitle = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Centred on the whole bar, not between the side views, so the title stays visually
        // centred whatever the widths of the icon and button.
        lpTitle.addRule(CENTER_IN_PARENT);
        addView(tvTitle, lpTitle);

        tvRight = new TextView(context);
        tvRight.setId(R.id.app_bar_right);
        tvRight.setTextColor(0xFF333333);
        tvRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tvRight.setGravity(Gravity.CENTER);
        tvRight.setPadding(AppUtils.dp2px(context, 16), 0, AppUtils.dp2px(context, 16), 0);
        tvRight.setOnClickListener(v -> {
            if (listener != null) listener.onRightClick(v);
        });
        LayoutParams lpRight = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lpRight.addRule(ALIGN_PARENT_RIGHT);
        lpRight.addRule(CENTER_VERTICAL);
        addView(tvRight, lpRight);

        // From the one-argument constructor attrs is null, so both getString calls return null and
        // the texts start empty until setTitle is called.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AppBar);
        tvTitle.setText(a.getString(R.styleable.AppBar_appBarTitle));
        tvRight.setText(a.getString(R.styleable.AppBar_appBarRightText));
        a.recycle();
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void showRightView(boolean show) {
        // GONE takes the button out of layout entirely, unlike INVISIBLE, which would still
        // reserve its width.
        tvRight.setVisibility(show ? VISIBLE : GONE);
    }

    public void setListener(OnAppBarClickListener listener) {
        this.listener = listener;
    }
}
