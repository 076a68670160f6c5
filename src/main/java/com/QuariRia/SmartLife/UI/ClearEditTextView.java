/*
 * An EditText that shows a right-hand clear icon while focused and non-empty, and animates a
 * separate hint TextView between a resting and a raised position. It also recolours and thickens a
 * bottom line on focus and keeps a length counter up to date. The companion views are optional and
 * attached through chained methods that return this. Each use of them is null-checked. The view
 * listens to its own touch, focus and text events, while the overridden listener setters store
 * outside listeners that are called afterwards or for touches outside the icon. The hint animation
 * runs on a background thread that posts step messages to a Handler, which changes the hint's
 * layout and size on the main thread.
 */
package com.QuariRia.SmartLife.UI;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.Utils.AppUtils;

@SuppressLint("AppCompatCustomView")
public class ClearEditTextView extends EditText implements View.OnTouchListener, View.OnFocusChangeListener, TextWatcher {
    private Drawable mClearIcon;
    private TextView mErrorHint;
    private View mBottonLine;
    private boolean isShowClearIcon = true;
    private int BottonLineFocusedColor = Color.parseColor("#2ba2ff");
    private int BottomLineDefaultColor = Color.parseColor("#DDDDDD");
    private TextView tvShowTextLengthView;
    /**
     * Maximum shown in the counter; a value below 1 makes the counter show only the current
     * length.
     */
    private int iShowTextMaxLength = 50;
    private TextView mTextHint;
    private Thread threadHintToBottom = null;
    private ConstraintLayout.LayoutParams mHintParams;
    /**
     * Current hint text size in sp, carried between animation steps; isHintInTop becomes true only
     * after the final raised position has been applied.
     */
    float fTextSize = 18;
    boolean isHintInTop = false;

    // 0/1: one animation step up/down, 2/3: final position at top/bottom
    private Handler handlerTextHint = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // From the resting 8dp margin and 18sp size, seven up-steps give 8+7*8 = 64dp and
                // 18-7*0.5 = 14.5sp, then message 2 snaps to 64dp and 14sp; seven down-steps from
                // there reach 8dp and 17.5sp before message 3 snaps to 8dp and 18sp.
                switch (msg.what) {
                    case 0:
                        mHintParams.bottomMargin += AppUtils.dp2px(getContext(), 8);
                        mTextHint.setLayoutParams(mHintParams);
                        mTextHint.setTextSize(TypedValue.COMPLEX_UNIT_SP, fTextSize -= 0.5);
                        break;
                    case 1:
                        mHintParams.bottomMargin -= AppUtils.dp2px(getContext(), 8);
                        mTextHint.setLayoutParams(mHintParams);
                        mTextHint.setTextSize(TypedValue.COMPLEX_UNIT_SP, fTextSize += 0.5);
                        break;
                    case 2:
                        mTextHint.setTextSize(TypedValue.COMPLEX_UNIT_SP, fTextSize = 14);
                        mHintParams.bottomMargin = AppUtils.dp2px(getContext(), 64);
                        mTextHint.setLayoutParams(mHintParams);
                        isHintInTop = true;
                        // Clearing the thread reference lets a later focus change start a new
                        // animation; while it is non-null, moveHintToTop will not start a second
                        // one.
                        threadHintToTop = null;
                        break;
                    case 3:
                        mTextHint.setTextSize(TypedValue.COMPLEX_UNIT_SP, fTextSize = 18);
                        mHintParams.bottomMargin = AppUtils.dp2px(getContext(), 8);
                        mTextHint.setLayoutParams(mHintParams);
                        isHintInTop = false;
                        threadHintToBottom = null;
                        break;
                }

                // Keeps the hint drawn above overlapping siblings such as the edit field itself.
                mTextHint.bringToFront();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Declared after the handler but read by it; it is non-null only while the upward animation
     * thread is running.
     */
    private Thread threadHintToTop = null;

    private View.OnFocusChangeListener mOnFocusChangeListener;
    private View.OnTouchListener mOnTouchListener;

    public ClearEditTextView(Context context) {
        super(context);
        initialize(context);
    }

    public ClearEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public ClearEditTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    /**
     * 绑定底部错误提示
     *
     * @param hint where you bind TextView
     */
    public ClearEditTextView attachErrorHint(TextView hint) {
        this.mErrorHint = hint;

        return this;
    }

    /**
     * 绑定底部分隔线
     */
    public ClearEditTextView attachBottomLine(View v) {
        this.mBottonLine = v;

        return this;
    }

    /**
     * 绑定底部分隔线
     */
    public ClearEditTextView attachBottomLine(View v, int BottomLineFocusedColor, int BottomLineDefaultColor) {
        this.mBottonLine = v;
        this.BottonLineFocusedColor = BottomLineFocusedColor;
        this.BottomLineDefaultColor = BottomLineDefaultColor;
        return this;
    }

    /**
     * 是否显示清除按钮
     */
    public ClearEditTextView showClearIcon(boolean isShow) {
        this.isShowClearIcon = isShow;

        return this;
    }

    /**
     * 绑定字长度显示控件
     */
    public ClearEditTextView attachShowTextLengthView(TextView tv, int maxLength) {
        this.tvShowTextLengthView = tv;
        this.iShowTextMaxLength = maxLength;

        return this;
    }

    /**
     * 绑定浮动提示控件
     */
    public ClearEditTextView initTextHint(TextView tv) {
        this.mTextHint = tv;
        // The hint must sit in a ConstraintLayout, otherwise this cast throws; the same params
        // object is changed in place and reapplied by the handler.
        this.mHintParams = (ConstraintLayout.LayoutParams) tv.getLayoutParams();

        return this;
    }


    // ============================================ private

    private void initialize(Context context) {
        // Runs from every constructor, so the clear icon and self-listeners exist whatever way the
        // view is inflated.
        Drawable drawable = ContextCompat.getDrawable(context, R.mipmap.input_del);

        mClearIcon = DrawableCompat.wrap(drawable);

        // Bounds are set explicitly because setCompoundDrawables, unlike its intrinsic-bounds
        // variant, draws nothing without them.
        mClearIcon.setBounds(0, 0, mClearIcon.getIntrinsicWidth(), mClearIcon.getIntrinsicHeight());

        setClearIconVisible(false);

        // Calls go to super because this class overrides these setters to store outside listeners;
        // calling its own setters would just store this object.
        super.setOnTouchListener(this);

        super.setOnFocusChangeListener(this);

        super.addTextChangedListener(this);
    }

    private ClearEditTextView setHintVisible(boolean visible) {

        if (mTextHint != null) {
            mTextHint.setVisibility(visible ? VISIBLE : GONE);
        }

        return this;
    }

    private void resetHint() {
        if (mTextHint != null && isHintInTop) {
            if (threadHintToBottom == null) {
                threadHintToBottom = new Thread() {
                    public void run() {
                        // Seven steps 7 ms apart, about 49 ms in all, followed by the message that
                        // fixes the final resting position.
                        for (int i = 0; i < 7; i++) {
                            Message.obtain(handlerTextHint, 1).sendToTarget();
                            try {
                                sleep(7);
                            } catch (Exception e) {

                            }
                        }

                        Message.obtain(handlerTextHint, 3).sendToTarget();
                    }
                };
                threadHintToBottom.start();
            }
        }
    }

    private void moveHintToTop() {
        if (mTextHint != null && !isHintInTop) {
            if (threadHintToTop == null) {
                threadHintToTop = new Thread() {
                    @Override
                    public void run() {

                        for (int i = 0; i < 7; i++) {
                            Message.obtain(handlerTextHint, 0).sendToTarget();
                            try {
                                sleep(7);
                            } catch (Exception e) {

                            }
                        }
                        Message.obtain(handlerTextHint, 2).sendToTarget();
                        super.run();
                    }
                };
                threadHintToTop.start();
            }
        }
    }

    private void setClearIconVisible(boolean visible) {
        // Acts only when the visibility really changes, avoiding repeated drawable updates on
        // every keystroke; with isShowClearIcon false the icon is marked visible but never
        // attached.
        if (mClearIcon.isVisible() != visible) {
            mClearIcon.setVisible(visible, false);

            getCompoundDrawables();

            setCompoundDrawables(null, null, visible && isShowClearIcon ? mClearIcon : null, null);
        }
    }

    // ============================================ Override

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener onFocusChangeListener) {
        mOnFocusChangeListener = onFocusChangeListener;
    }

    @Override
    public void setOnTouchListener(OnTouchListener onTouchListener) {
        mOnTouchListener = onTouchListener;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {

        // The icon appears only while focused and holding text, so an unfocused field with text
        // shows none.
        setClearIconVisible(hasFocus && getText() != null && getText().length() > 0);

        if (hasFocus) {
            // The floating hint is shown unless a visible error hint occupies its place, and it is
            // raised either way.
            setHintVisible(mErrorHint == null || mErrorHint.getVisibility() != VISIBLE)
                    .moveHintToTop();

            if (mBottonLine != null) {
                mBottonLine.setBackgroundColor(BottonLineFocusedColor);
                mBottonLine.getLayoutParams().height = AppUtils.dp2px(getContext(), 2);
            }
        } else {
            if (mBottonLine != null) {
                mBottonLine.setBackgroundColor(BottomLineDefaultColor);
                mBottonLine.getLayoutParams().height = AppUtils.dp2px(getContext(), 1);
            }
            // An empty field shows the hint and animates it back down; a filled field hides the
            // raised hint so it does not overlap the text.
            if (getText() == null || getText().length() == 0) {
                setHintVisible(true)
                        .resetHint();
            }
            if (getText() != null && getText().length() > 0) {
                setHintVisible(false);
            }

        }

        // The outer listener runs after the internal handling, so it sees the icon, hint and line
        // already updated.
        if (mOnFocusChangeListener != null) {
            mOnFocusChangeListener.onFocusChange(view, hasFocus);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        final int x = (int) motionEvent.getX();

        // The hit zone is the strip right of width minus right padding minus icon width: width
        // 600, padding 20, icon 40 means x above 540. Every event there is consumed so the later
        // UP can clear the text.
        if (isShowClearIcon && mClearIcon.isVisible() && x > getWidth() - getPaddingRight() - mClearIcon.getIntrinsicWidth()) {
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                // Clearing fires the text watcher, which hides the icon and resets the counter.
                setText("");
            }
            return true;
        } else {
            // Returning false when no outer listener is set lets EditText handle the touch
            // normally.
            return mOnTouchListener != null && mOnTouchListener.onTouch(view, motionEvent);
        }

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Limited to the focused state so text set programmatically while unfocused does not bring
        // up the icon.
        if (isFocused()) {
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (tvShowTextLengthView != null) {
            // With max 50 and 52 characters the counter reads "52/50" in red; with max 0 it reads
            // just "52".
            if (iShowTextMaxLength < 1) {
                tvShowTextLengthView.setText(s == null ? "0" : String.valueOf(s.length()));
            } else {
                int currlength = s == null ? 0 : s.length();
                tvShowTextLengthView.setText((s == null ? "0" : String.valueOf(s.length())) + "/" + String.valueOf(iShowTextMaxLength));
                tvShowTextLengthView.setTextColor(Color.parseColor(currlength > iShowTextMaxLength ? "#FF3B30" : "#A4A6A5"));
            }
        }
    }
}
