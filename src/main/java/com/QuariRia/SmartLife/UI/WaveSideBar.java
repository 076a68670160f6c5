/*
 * A vertical index bar drawn in code that lays its items out in equal rows centred in the view. On
 * touch down or move it maps the finger's y position to a row, reports a newly chosen item to the
 * listener and redraws it larger and blue. Lifting or cancelling the touch clears the selection.
 * setIndexItems replaces the default A–Z plus # list and resets the selection.
 */
package com.QuariRia.SmartLife.UI;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * 字母索引侧边栏：竖排显示索引项，按住/滑动时回调所选项（选中项放大变色）
 */
public class WaveSideBar extends View {

    public interface OnSelectIndexItemListener {
        void onSelectIndexItem(String index);
    }

    private String[] mIndexItems = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    /**
     * -1 means no row is selected, so onDraw draws every row in grey.
     */
    private int mCurrentIndex = -1;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mTextSize;
    private OnSelectIndexItemListener mListener;

    public WaveSideBar(Context context) {
        this(context, null);
    }

    public WaveSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setIndexItems(String... indexItems) {
        mIndexItems = indexItems;
        mCurrentIndex = -1;
        requestLayout();
        invalidate();
    }

    public void setOnSelectIndexItemListener(OnSelectIndexItemListener listener) {
        mListener = listener;
    }

    private float itemHeight() {
        // Rows are 1.6 times the text size, shrunk to fit a short view: e.g. 27 items, 540px tall,
        // 36px text gives min(57.6, 20) = 20px. No items gives 0.
        return mIndexItems.length == 0 ? 0 : Math.min(mTextSize * 1.6f, (float) getHeight() / mIndexItems.length);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = itemHeight();
        float top = (getHeight() - h * mIndexItems.length) / 2;
        for (int i = 0; i < mIndexItems.length; i++) {
            boolean selected = i == mCurrentIndex;
            mPaint.setColor(selected ? 0xFF1E90FF : 0xFF666666);
            mPaint.setTextSize(selected ? mTextSize * 1.5f : mTextSize);
            // ascent is negative, so subtracting the mean of descent and ascent moves the baseline
            // down until the glyphs are centred in the row.
            float baseline = top + h * i + h / 2 - (mPaint.descent() + mPaint.ascent()) / 2;
            canvas.drawText(mIndexItems[i], getWidth() / 2f, baseline, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float h = itemHeight();
        if (h <= 0) return false;
        float top = (getHeight() - h * mIndexItems.length) / 2;
        // Clamped so touches above the first row or below the last select the end items instead of
        // indexing out of range.
        int index = Math.max(0, Math.min(mIndexItems.length - 1, (int) ((event.getY() - top) / h)));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Only a change of row fires the listener, so dragging within one row doesn't
                // repeat the callback.
                if (index != mCurrentIndex) {
                    mCurrentIndex = index;
                    if (mListener != null) mListener.onSelectIndexItem(mIndexItems[index]);
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mCurrentIndex = -1;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
