/*
 * Makes the user confirm a six-character verification code sent to the phone number stored under
 * "constants_user_phone" before moving on to password entry. Six EditText cells live in a one-row
 * RecyclerView grid and share this activity as their TextWatcher; afterTextChanged, the focus
 * listeners and dispatchKeyEvent move focus between cells, keep a saved copy of each cell's value
 * in lstData, and enable the commit button only when every cell holds a character. The clickable
 * span built by generateSpText requests a code and starts a 60-second countdown thread, which
 * posts to handler so the link text is rebuilt on the main thread. Commit checks the code with the
 * server, opens PasswordInputPwdActivity with request 888, and onActivityResult closes this screen
 * when that one returns RESULT_OK.
 */
package com.QuariRia.SmartLife.Activity.User.Password;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.QuariRia.SmartLife.Adapter.CommonAdapter;
import com.QuariRia.SmartLife.Adapter.ViewHolder;
import com.QuariRia.SmartLife.Adapter.ZsjrClientListener;
import com.QuariRia.SmartLife.Base.BaseTitleActivity;
import com.QuariRia.SmartLife.Core.ZsjrClinet;
import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.Utils.AppUtils;
import com.QuariRia.SmartLife.Utils.LSSpUtil;
import com.QuariRia.SmartLife.ZsjrApplication;
import com.qmuiteam.qmui.span.QMUITouchableSpan;
import com.qmuiteam.qmui.util.QMUIResHelper;
import com.qmuiteam.qmui.widget.textview.QMUISpanTouchFixTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 密码-原手机验证码
 */
public class PasswordVerifyCodeActivity extends BaseTitleActivity implements TextWatcher {

    @BindView(R.id.tv_phone_num)
    TextView tvPhoneNum;
    @BindView(R.id.tv_show_req_code)
    QMUISpanTouchFixTextView tvShowReqCode;
    @BindView(R.id.recy_code)
    RecyclerView recyCode;
    @BindView(R.id.tv_commit)
    TextView tvCommit;
    /**
     * Filled by the adapter's convert as each cell is bound; until then entries are null, so every
     * loop over all six cells expects all six to be bound.
     */
    EditText[] edtCodes = new EditText[6];
    /**
     * Focus is parked here to take it away from every code cell at once.
     */
    @BindView(R.id.edt_focus_clear)
    EditText edtClearFocus;

    CommonAdapter<String> adapter;
    /**
     * One entry per cell: the value a cell held before it gained focus and was emptied, restored
     * if the user leaves it empty.
     */
    List<String> lstData = new ArrayList<>(Arrays.asList(new String[]{"", "", "", "", "", ""}));

    private int highlightTextNormalColor = Color.parseColor("#31BDF3");
    private int highlightTextPressedColor = Color.parseColor("#7F31BDF3");
    private int darklightTextNormalColor = Color.parseColor("#FFBDBDBD");
    private int darklightTextPressedColor = Color.parseColor("#FFBDBDBD");
    /**
     * Background colors are read from QMUI theme attributes through the application context when
     * the activity object is constructed.
     */
    private int highlightBgNormalColor = QMUIResHelper.getAttrColor(ZsjrApplication.context, R.attr.qmui_config_color_gray_8);
    private int highlightBgPressedColor = QMUIResHelper.getAttrColor(ZsjrApplication.context, R.attr.qmui_config_color_gray_6);
    /**
     * Seconds left in the resend countdown; written by the timer thread and read by handler on the
     * main thread; 0 means the link is clickable again.
     */
    private int waitTime;

    /**
     * Created during activity construction, so it runs on the main thread. For what 0 with
     * waitTime 42, the text ends in "(42s)" and gets the grey no-op span; at 0 the suffix is empty
     * and the active span returns.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String text = String.format("如您未收到验证码，请点击此处重新获取验证码%s",
                            waitTime == 0 ? "" : String.format("(%ss)", waitTime));
                    tvShowReqCode.setText(generateSpText(text, (waitTime == 0)));
                    break;
            }
            System.gc();
            super.handleMessage(msg);
        }
    };

    @Override
    public void setRootView() {
        setContentView(R.layout._activity_pwd_verify_code);
    }

    @Override
    public void initView() {
        tvShowReqCode.setMovementMethodDefault();
        // Re-wraps the layout's own text with an active span; if that text lacks "重新获取验证码",
        // generateSpText also fires the request at once, sending the first code when the screen
        // opens.
        tvShowReqCode.setText(generateSpText(tvShowReqCode.getText().toString(), true));

        // Left-pads to width 11 so substring(0, 3) and substring(7) cannot go out of range; an
        // 11-character value keeps its first 3 and last 4 characters around "****".
        String tmpPhone = String.format("%11s", (String) LSSpUtil.get("constants_user_phone", ""));
        tvPhoneNum.setText(String.format("%s****%s", tmpPhone.substring(0, 3), tmpPhone.substring(7)));

        tvCommit.setOnClickListener(v -> {
            // Clearing focus first runs the focused cell's focus-loss handler, so a cell that was
            // tapped (and emptied) but not retyped gets its saved digit back before the code is
            // read.
            clearFocus();
            String code = "";
            for (int j = 0; j < 6; j++) {
                // The button is enabled only when all six cells hold a character, which this loop
                // relies on; an empty cell would make substring throw here.
                code += edtCodes[j].getText().toString().substring(0, 1);
            }
            ZsjrClinet.getInstance().GetChgPhoneVerifyCode(
                    (String) LSSpUtil.get("constants_user_phone", ""), code,
                    new ZsjrClientListener() {
                        @Override
                        public void onSuccess(int code, Object msg) {
                            // Request 888 is matched in onActivityResult to close this screen once
                            // the password has been set.
                            startActForResult(PasswordInputPwdActivity.class, 888);
                        }

                        @Override
                        public void onFailure(int code, Object msg) {
                            // Shows the payload's "data" field if present, else its "msg" field,
                            // else the default "验证码错误".
                            ZsjrApplication.Toasts(getJsonValue(msg, "data",
                                    getJsonValue(msg, "msg", "验证码错误")));
                        }
                    });
        });
    }

    @Override
    public void initData() {
        configRecyCode();
    }

    private void configRecyCode() {
        // Six columns put all six cells in a single row.
        recyCode.setLayoutManager(new GridLayoutManager(this, 6));

        recyCode.setAdapter(adapter = new CommonAdapter<String>(this, R.layout._item_phone, lstData) {
            @Override
            protected void convert(ViewHolder holder, String data, int position) {
                edtCodes[position] = holder.getView(R.id.edt_code);
                edtCodes[position].setText(data);
                // All cells share one watcher, so afterTextChanged finds the edited cell by which
                // one has focus, not by the Editable.
                edtCodes[position].addTextChangedListener(PasswordVerifyCodeActivity.this);
                LinearLayout llMain = holder.getView(R.id.layout_property);

                // Size the code cells once, after the first layout pass
                edtCodes[position].addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        edtCodes[position].getLayoutParams().height = LinearLayout.LayoutParams.MATCH_PARENT;
                        // Cell size is (WIDTH - 36dp) / 6 - 10dp; e.g. WIDTH 1080 px at 3x density
                        // gives (1080 - 108) / 6 - 30 = 132 px. Removing the listener at the end
                        // stops the setLayoutParams calls from retriggering it on every later
                        // layout.
                        llMain.getLayoutParams().height = (WIDTH - AppUtils.dp2px(v.getContext(), 36)) / 6 - AppUtils.dp2px(v.getContext(), 10);
                        edtCodes[position].setLayoutParams(edtCodes[position].getLayoutParams());
                        llMain.setLayoutParams(llMain.getLayoutParams());
                        recyCode.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
                        recyCode.setLayoutParams(recyCode.getLayoutParams());
                        edtCodes[position].removeOnLayoutChangeListener(this);
                    }
                });

                edtCodes[position].setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    String defaultValue = "";

                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        // Leaving an empty cell restores its saved value with the watcher
                        // detached, so the restore is not treated as typing and does not move
                        // focus.
                        if (!hasFocus) {
                            if (edtCodes[position].getText().length() == 0) {
                                edtCodes[position].removeTextChangedListener(PasswordVerifyCodeActivity.this);
                                edtCodes[position].setText(lstData.get(position));
                                edtCodes[position].addTextChangedListener(PasswordVerifyCodeActivity.this);
                            }
                            boolean needHide = true;
                            for (int i = 0; i < 6; i++) {
                                if (edtCodes[i].hasFocus()) {
                                    needHide = false;
                                    break;
                                }
                            }
                            // Only when no other cell took focus (the user left the code row) is
                            // focus parked and the keyboard hidden.
                            if (needHide) {
                                clearFocus();
                            }
                        } else {
                            // Gaining focus saves the current value and empties the cell, so the
                            // next keystroke becomes its only character; the watcher is detached
                            // so the clearing is not counted as input.
                            edtCodes[position].removeTextChangedListener(PasswordVerifyCodeActivity.this);
                            lstData.set(position, edtCodes[position].getText().toString());
                            edtCodes[position].setText("");
                            edtCodes[position].addTextChangedListener(PasswordVerifyCodeActivity.this);
                        }
                    }
                });
            }
        });
        adapter.notifyDataSetChanged();
    }

    private void clearFocus() {
        // Moving focus to the spare field triggers the focus-loss handler of whichever code cell
        // had it.
        edtClearFocus.requestFocus();
        hideKeyboard();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        for (int i = 0; i < 6; i++) {
            if (edtCodes[i].hasFocus()) {
                // Detached while s is edited below so the delete does not re-enter this method.
                edtCodes[i].removeTextChangedListener(this);
                if (s != null && s.length() > 0) {
                    // A single character advances focus to the next cell; the last cell keeps
                    // focus.
                    if (s.length() == 1 && i < 5) {
                        edtCodes[i + 1].requestFocus();
                    }
                    // Two characters mean a key was typed into a cell that still held one: for
                    // cell 2 holding "3" and a typed "7", "7" is moved into cell 3 (with its
                    // watcher detached) and cell 2 is cut back to "3"; in the last cell the extra
                    // character is just dropped.
                    if (s.length() == 2) {
                        if (i < 5) {
                            edtCodes[i + 1].removeTextChangedListener(this);
                            edtCodes[i + 1].getText().clear();
                            edtCodes[i + 1].getText().append(s.charAt(1));
                            edtCodes[i + 1].requestFocus();
                            edtCodes[i + 1].addTextChangedListener(this);
                        }
                        s.delete(1, 2);
                    }
                }
                edtCodes[i].addTextChangedListener(this);

                try {
                    // Any empty cell makes substring throw, which the catch turns into a disabled
                    // button; if the loop completes, the code always has length 6.
                    String code = "";
                    for (int j = 0; j < 6; j++) {
                        code += edtCodes[j].getText().toString().substring(0, 1);
                    }
                    tvCommit.setEnabled(code.length() == 6);
                } catch (Exception e) {
                    tvCommit.setEnabled(false);
                }
                break;
            }
        }
    }

    private SpannableString generateSpText(String text, boolean enabled) {
        String highlightText;
        // Highlights the full resend phrase when present, otherwise the shorter "获取验证码"; the span
        // runs from that phrase to the end, so a countdown suffix is covered too.
        if (text.contains("重新获取验证码")) {
            highlightText = "重新获取验证码";
        } else {
            highlightText = "获取验证码";
        }
        SpannableString sp = new SpannableString(text);
        if (enabled) {
            QMUITouchableSpan span = new QMUITouchableSpan(highlightTextNormalColor, highlightTextPressedColor,
                    highlightBgNormalColor, highlightBgPressedColor) {
                @Override
                public void onSpanClick(View widget) {
                    ZsjrClinet.getInstance().ChgPhoneVerifyCode((String) LSSpUtil.get("constants_user_phone", ""),
                            new ZsjrClientListener() {
                                @Override
                                public void onSuccess(int code, Object msg) {
                                    // Success and failure do the same thing: start a fresh
                                    // 60-second countdown, make every cell editable and focusable,
                                    // and open the keyboard on the first cell.
                                    getTimerThread().start();
                                    for (EditText et : edtCodes) {
                                        et.setEnabled(true);
                                        et.setFocusable(true);
                                        et.setFocusableInTouchMode(true);
                                    }
                                    edtClearFocus.setFocusable(true);
                                    edtClearFocus.setFocusableInTouchMode(true);
                                    showKeyboard(edtCodes[0]);
                                }

                                @Override
                                public void onFailure(int code, Object msg) {
                                    getTimerThread().start();
                                    for (EditText et : edtCodes) {
                                        et.setEnabled(true);
                                        et.setFocusable(true);
                                        et.setFocusableInTouchMode(true);
                                    }
                                    edtClearFocus.setFocusable(true);
                                    edtClearFocus.setFocusableInTouchMode(true);
                                    showKeyboard(edtCodes[0]);
                                }
                            });
                }
            };
            sp.setSpan(span, text.indexOf(highlightText), text.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // Only text without the resend phrase triggers an automatic request; the texts built
            // by handler always contain it, so countdown refreshes never send a code.
            if (!text.contains("重新获取验证码")) {
                span.onSpanClick(tvShowReqCode);
            }
        } else {
            // During the countdown the phrase gets grey colors and a click handler that does
            // nothing, so it looks and acts inactive.
            sp.setSpan(new QMUITouchableSpan(
                            darklightTextNormalColor,
                            darklightTextPressedColor,
                            highlightBgNormalColor,
                            highlightBgPressedColor) {
                @Override
                public void onSpanClick(View widget) {

                }
            }, text.indexOf(highlightText), text.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return sp;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_DOWN is handled, so each key press acts once rather than on both down and
        // up.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                for (int i = 0; i < 6; i++) {
                    if (edtCodes[i].hasFocus()) {
                        // Delete in an already empty cell clears its saved value before stepping
                        // back; without that, the focus-loss handler would restore the old digit.
                        // The previous cell then gains focus and is itself emptied, with its digit
                        // saved.
                        if (edtCodes[i].getText().length() == 0) {
                            lstData.set(i, "");
                            if (i > 0) {
                                edtCodes[i - 1].requestFocus();
                            }
                            try {
                                String code = "";
                                for (int j = 0; j < 6; j++) {
                                    code += edtCodes[j].getText().toString().substring(0, 1);
                                }
                                tvCommit.setEnabled(code.length() == 6);
                            } catch (Exception e) {
                                tvCommit.setEnabled(false);
                            }
                        }
                        break;
                    }
                }
            }

            if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                // Enter in the last cell submits, but only if all six cells are filled.
                if (edtCodes[5].hasFocus()) {
                    if (tvCommit.isEnabled()) {
                        tvCommit.callOnClick();
                    }
                }
            }
        }
        // The event is always passed on, so the focused EditText still deletes its own character.
        return super.dispatchKeyEvent(event);
    }

    private Thread getTimerThread() {
        // Each call builds a new thread; the caller must start it.
        return new Thread() {
            @Override
            public void run() {
                super.run();
                waitTime = 60;
                // Posts one update per second, showing 60 down to 1, then stops when waitTime
                // reaches 0 or tvPhoneNum is null; the final message with 0 restores the clickable
                // link. The handler reads the field, not the message's object.
                while (waitTime > 0 && tvPhoneNum != null) {
                    Message.obtain(handler, 0, waitTime).sendToTarget();
                    try {
                        sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    waitTime--;
                }
                Message.obtain(handler, 0, waitTime).sendToTarget();
            }

        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 888:
                // Passes RESULT_OK on to this screen's caller and closes it; any other result
                // keeps the user here to try again.
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            default:
                break;
        }
    }
}
