// Stand-in for XUI (not served): a horizontal progress bar (0..100) with its percentage.
package com.xuexiang.xui.widget.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class HorizontalProgressView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mProgress;

    public HorizontalProgressView(Context context, AttributeSet attrs) {
        // Attributes only reach View here, so layout XML cannot restyle the bar, unlike XUI, which
        // reads its own styling attributes.
        super(context, attrs);
        mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setProgress(float progress) {
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight(), w = getWidth(), barH = Math.max(2, h / 3), top = (h - barH) / 2;
        String text = Math.round(mProgress) + "%";
        float textW = mPaint.measureText(text) + barH, barW = Math.max(0, w - textW);
        mPaint.setColor(Color.parseColor("#E0E0E0"));
        canvas.drawRoundRect(0, top, barW, top + barH, barH / 2, barH / 2, mPaint);
        mPaint.setColor(Color.parseColor("#4F9CF3"));
        canvas.drawRoundRect(0, top, barW * mProgress / 100f, top + barH, barH / 2, barH / 2, mPaint);
        canvas.drawText(text, barW + barH / 2, h / 2 - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
    }
}
