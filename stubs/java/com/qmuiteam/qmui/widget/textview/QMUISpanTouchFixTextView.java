// Stand-in for QMUI 1.x (not served): a TextView whose QMUITouchableSpans take clicks (and show their pressed colours).
package com.qmuiteam.qmui.widget.textview;

import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.qmuiteam.qmui.span.QMUITouchableSpan;

public class QMUISpanTouchFixTextView extends TextView {

    public QMUISpanTouchFixTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMovementMethodDefault() {
        setMovementMethod(new LinkMovementMethod() {
            @Override
            public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
                int action = event.getAction();
                // Every event clears it, so the pressed colour shows only until the event after
                // ACTION_DOWN; QMUI keeps it while the finger stays on the span.
                for (QMUITouchableSpan s : buffer.getSpans(0, buffer.length(), QMUITouchableSpan.class)) s.setPressed(false);
                Layout layout = widget.getLayout();
                if (action == MotionEvent.ACTION_DOWN && layout != null) {
                    int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
                    int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
                    int off = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
                    for (QMUITouchableSpan s : buffer.getSpans(off, off, QMUITouchableSpan.class)) s.setPressed(true);
                }
                widget.invalidate();
                return super.onTouchEvent(widget, buffer, event);
            }
        });
    }
}
