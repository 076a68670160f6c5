// Stand-in for XUI (not served): a badge with a number, drawn over its target view (in the overlay of the target's parent).
package com.xuexiang.xui.widget.textview.badge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;
import java.util.WeakHashMap;

public class BadgeView extends View {
    private static final Map<View, BadgeView> sBadges = new WeakHashMap<>();

    protected float mBadgePadding;
    protected float mGravityOffsetX;
    protected float mGravityOffsetY;
    private int mBadgeGravity = Gravity.END | Gravity.TOP;
    private int mBadgeNumber;
    private View mTarget;
    private ViewGroup mHost;
    private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OnLayoutChangeListener mFollow = (v, l, t, r, b, ol, ot, or, ob) -> follow();

    public BadgeView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        mBadgePadding = 5 * density;
        mGravityOffsetX = mGravityOffsetY = 1 * density;
        mBgPaint.setColor(Color.parseColor("#E84E40"));
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public BadgeView setBadgeGravity(int gravity) {
        mBadgeGravity = gravity;
        invalidate();
        return this;
    }

    public BadgeView setBadgeNumber(int badgeNum) {
        mBadgeNumber = badgeNum;
        invalidate();
        return this;
    }

    // 把角标放到目标控件父布局的浮层上，覆盖在目标控件上方
    public BadgeView bindTarget(View targetView) {
        if (mTarget != null && mTarget != targetView) mTarget.removeOnLayoutChangeListener(mFollow);
        if (mHost != null) mHost.getOverlay().remove(this);
        mTarget = targetView;
        // A target without a ViewGroup parent is kept but never shown here, unlike XUI, which
        // throws IllegalStateException; XUI also wraps the target in a new container inside its
        // parent, while this stub leaves the view tree unchanged.
        mHost = targetView.getParent() instanceof ViewGroup ? (ViewGroup) targetView.getParent() : null;
        BadgeView old = sBadges.put(targetView, this);
        // Here a target keeps only one badge, so binding another unbinds the old one, whereas
        // XUI's container holds both.
        if (old != null && old != this) old.unbind();
        if (mHost != null) {
            mHost.getOverlay().add(this);
            targetView.removeOnLayoutChangeListener(mFollow);
            targetView.addOnLayoutChangeListener(mFollow);
            follow();
        }
        return this;
    }

    private void unbind() {
        if (mTarget != null) mTarget.removeOnLayoutChangeListener(mFollow);
        if (mHost != null) mHost.getOverlay().remove(this);
        mTarget = null;
        mHost = null;
    }

    private void follow() {
        int x = (int) mTarget.getX(), y = (int) mTarget.getY(), w = mTarget.getWidth(), h = mTarget.getHeight();
        measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        layout(x, y, x + w, y + h);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBadgeNumber == 0) return;
        String text = mBadgeNumber < 0 ? "" : mBadgeNumber > 99 ? "99+" : String.valueOf(mBadgeNumber);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        float textH = fm.descent - fm.ascent;
        float radius = mBadgeNumber < 0 ? textH / 4 : Math.max(mTextPaint.measureText(text), textH) / 2 + mBadgePadding;
        int g = Gravity.getAbsoluteGravity(mBadgeGravity, getLayoutDirection());
        float cx = (g & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT ? radius + mGravityOffsetX
                : (g & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT ? getWidth() - radius - mGravityOffsetX : getWidth() / 2f;
        float cy = (g & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP ? radius + mGravityOffsetY
                : (g & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM ? getHeight() - radius - mGravityOffsetY : getHeight() / 2f;
        canvas.drawCircle(cx, cy, radius, mBgPaint);
        canvas.drawText(text, cx, cy - (fm.ascent + fm.descent) / 2, mTextPaint);
    }
}
