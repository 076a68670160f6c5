// Stand-in for SmartRefreshLayout 1.0.5 (not served): the classic "loading" footer, a centred text line.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class ClassicsFooter extends TextView implements RefreshFooter {
    public ClassicsFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.parseColor("#666666"));
        setTextSize(14);
        setBackgroundColor(Color.parseColor("#F5F5F5"));
        int p = (int) (15 * getResources().getDisplayMetrics().density);
        setPadding(0, p, 0, p);
        // The text never changes, unlike ClassicsFooter, which shows a different line for each
        // loading state.
        setText("正在加载...");
    }

    // 只有一种样式：页脚随内容平移
    public ClassicsFooter setSpinnerStyle(SpinnerStyle style) {
        return this;
    }

    @Override
    public View getView() {
        return this;
    }
}
