/*
 * Runs a multi-step flow for changing the account phone number or deleting the account. Each step
 * is a new instance of this same activity, started for result with an "ActivityType" extra.
 * remakeActivity sets every view for the step from arrays indexed by that value. Six
 * single-character code boxes are driven by the activity itself as their TextWatcher, together
 * with dispatchKeyEvent and per-box focus listeners. Requests go out as EventBus posts or
 * DataFactory calls, and their replies come back through onEventMainThread or listener callbacks.
 */
package com.QuariRia.SmartLife.Activity.User;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.QuariRia.SmartLife.Adapter.CommonAdapter;
import com.QuariRia.SmartLife.Adapter.EventBusBean;
import com.QuariRia.SmartLife.Adapter.ViewHolder;
import com.QuariRia.SmartLife.Adapter.ZsjrClientListener;
import com.QuariRia.SmartLife.Base.BaseActivity;
import com.QuariRia.SmartLife.Base.BaseTitleActivity;
import com.QuariRia.SmartLife.Core.Constants;
import com.QuariRia.SmartLife.Core.DataFactory;
import com.QuariRia.SmartLife.Core.FJson;
import com.QuariRia.SmartLife.Dialogs.DialogProgress;
import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.UI.ClearEditTextView;
import com.QuariRia.SmartLife.Utils.AppUtils;
import com.QuariRia.SmartLife.Utils.LSSpUtil;
import com.QuariRia.SmartLife.Utils.VibratorUtil;
import com.QuariRia.SmartLife.ZsjrApplication;
import com.qmuiteam.qmui.span.QMUITouchableSpan;
import com.qmuiteam.qmui.util.QMUIResHelper;
import com.qmuiteam.qmui.widget.textview.QMUISpanTouchFixTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 *
 * 修改手机号
 */

public class UserPhoneAlterActivity extends BaseTitleActivity implements TextWatcher {

    /**
     * These constants are indexes into every per-step array in remakeActivity and the request code
     * passed to startActivityForResult; value 0 is also the Handler message code for the countdown
     * redraw.
     */
    public static final int PHONE_ALTER_GUIDE = 0;//提示页面
    public static final int PHONE_ALTER_INPUT_OLD_CODE = 1;//输入原手机号的验证码页面
    public static final int PHONE_ALTER_INPUT_NEW_PHONE = 2;//输入新手机号页面
    public static final int PHONE_ALTER_INPUT_NEW_CODE = 3;//输入新手机号的验证码页面
    public static final int DELETE_ACCOUNT = 4;//注销账号页面

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_acount_phone_number1)
    TextView tvAcountPhoneNumber1;
    @BindView(R.id.tv_acount_phone_number2)
    QMUISpanTouchFixTextView tvAcountPhoneNumber2;
    @BindView(R.id.tv_num_front)
    TextView tvNumFront;
    @BindView(R.id.ll_input_new_phone)
    LinearLayout llInputNewPhone;
    @BindView(R.id.edt_focus_clear)
    EditText edtClearFocus;
    @BindView(R.id.btn_acount_phone_alter)
    TextView btnAcountPhoneAlter;
    @BindView(R.id.bg_edt)
    View bgEdt;
    @BindView(R.id.tv_input_new_phone)
    TextView tvInputNewPhone;
    @BindView(R.id.cl_main)
    ConstraintLayout clMain;
    @BindView(R.id.recy_code)
    RecyclerView recyCode;
    @BindView(R.id.edt_new_phone)
    ClearEditTextView edtNewPhone;
    /**
     * Static, so it is shared by every instance on the back stack. Each setRootView overwrites it
     * with its own intent's "NewPhoneNumber" extra, which is null when that extra is absent, as
     * when the guide step opens the old-code step.
     */
    private static String strNewPhoneNumber;
    private static String strOldPhoneNumber;

    /**
     * Holds the current step. The span click handler, the commit button and the event handler all
     * branch on it.
     */
    private int ActivityType = PHONE_ALTER_GUIDE;
    CommonAdapter<String> adapter;

    /**
     * Slots are filled by the adapter's convert as each cell is bound, at its adapter position;
     * the loops below index all six.
     */
    EditText[] edtCodes = new EditText[6];
    /**
     * Holds each box's saved value. When a box gains focus its text is stored here and the box is
     * blanked, and if focus leaves while it is still empty the stored text is put back. Tapping a
     * filled box therefore shows it empty for retyping without losing the digit.
     */
    List<String> lstData = new ArrayList<>(Arrays.asList(new String[]{"", "", "", "", "", ""}));

    @Override
    public void setRootView() {
        setContentView(R.layout._activity_acount_phone_alter);
        // Runs on every instance, so the shared static always matches the extra of the step most
        // recently created.
        strNewPhoneNumber = getIntent().getStringExtra("NewPhoneNumber");
        strOldPhoneNumber = (String) LSSpUtil.get("constants_user_phone", "");
        this.mTextLeft.setText("返回");
        // With no extra, the screen opens as the guide step.
        remakeActivity(getIntent().getIntExtra("ActivityType", PHONE_ALTER_GUIDE));
        // Tapping the background parks focus on the hidden edit text and closes the keyboard.
        clMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearFocus();
            }
        });
        // The hidden focus sink hides the keyboard whenever its focus changes, whether it gains or
        // loses focus.
        edtClearFocus.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                hideKeyboard();
            }
        });
    }

    /**
     * 重置活动
     *
     * @param makeAsType 类型
     */
    private void remakeActivity(int makeAsType) {
        // Assigned first, because listeners set up later in this method read the step when they
        // fire.
        ActivityType = makeAsType;
        ConstraintLayout.LayoutParams llp = (ConstraintLayout.LayoutParams) btnAcountPhoneAlter.getLayoutParams();
        // Every step starts as RESULT_CANCELED. Only a successful phone change in
        // onEventMainThread replaces this with 999.
        setResult(RESULT_CANCELED);
        // Every array here has five entries indexed by makeAsType, so a value outside 0–4 throws
        // ArrayIndexOutOfBoundsException.
        tvTitle.setText(new String[]{"修改手机号", "输入原手机号验证码", "输入新手机号", "输入新手机号验证码", "注销当前账号"}[makeAsType]);
        tvAcountPhoneNumber1.setVisibility(new int[]{View.VISIBLE, View.VISIBLE, View.INVISIBLE, View.VISIBLE, View.VISIBLE}[makeAsType]);
        // "%11s" left-pads to at least eleven characters, so the substring calls below cannot
        // throw on a short or empty value. The new-code step shows the new number; every other
        // step shows the stored one.
        String strUserPhone = String.format("%11s", makeAsType == PHONE_ALTER_INPUT_NEW_CODE ? strNewPhoneNumber : (String) LSSpUtil.get("constants_user_phone", ""));
        // Masks the middle four digits, so "13812345678" shows as "138****5678".
        tvAcountPhoneNumber1.setText(String.format("您当前手机号为%s****%s", strUserPhone.substring(0, 3), strUserPhone.substring(7)));
        tvAcountPhoneNumber2.setVisibility(new int[]{View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE}[makeAsType]);
        tvAcountPhoneNumber2.setText(new String[]{"修改后,您当前账号中的信息不变", "请点击此处获取验证码", "", "请点击此处获取验证码", "请点击此处获取验证码"}[makeAsType]);
        // For the three code-entry steps, the plain text is replaced by a spannable whose "获取验证码"
        // tail is a clickable link that requests a code.
        if (ActivityType == PHONE_ALTER_INPUT_OLD_CODE || ActivityType == PHONE_ALTER_INPUT_NEW_CODE || ActivityType == DELETE_ACCOUNT) {
            tvAcountPhoneNumber2.setText(generateSpText(new String[]{"修改后,您当前账号中的信息不变", "请点击此处获取验证码", "请点击此处获取验证码", "请点击此处获取验证码", "请点击此处获取验证码"}[makeAsType], true));
        }
        recyCode.setVisibility(new int[]{View.INVISIBLE, View.VISIBLE, View.INVISIBLE, View.VISIBLE, View.VISIBLE}[makeAsType]);
        llInputNewPhone.setVisibility(new int[]{View.INVISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE}[makeAsType]);
        tvInputNewPhone.setVisibility(new int[]{View.INVISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE}[makeAsType]);
        btnAcountPhoneAlter.setText(new String[]{"立即修改", "下一步", "下一步", "完成", "注销账号"}[makeAsType]);
        // Only the guide button starts enabled. The others are enabled later by the phone-field
        // watcher or by the code-box checks once input is complete.
        btnAcountPhoneAlter.setEnabled(new boolean[]{true, false, false, false, false}[makeAsType]);
        // dp2px converts density-independent units to pixels. The larger margins push the button
        // below the code grid or the phone input row.
        llp.topMargin = new int[]{AppUtils.dp2px(this, 18), AppUtils.dp2px(this, 128), AppUtils.dp2px(this, 88), AppUtils.dp2px(this, 128), AppUtils.dp2px(this, 88)}[makeAsType];
        btnAcountPhoneAlter.setLayoutParams(llp);
        configEdtPhone();
        configRecyCode();
        clearFocus();
        System.gc();
    }

    /**
     * 配置短信验证码
     */
    private void configRecyCode() {
        // A six-column grid puts the six code boxes on one row.
        recyCode.setLayoutManager(new GridLayoutManager(this, 6));
        recyCode.setAdapter(adapter = new CommonAdapter<String>(this, R.layout._item_phone, lstData) {
            @Override
            protected void convert(ViewHolder holder, String data, final int position) {
                edtCodes[position] = holder.getView(R.id.edt_code);
                edtCodes[position].setText(data);
                edtCodes[position].addTextChangedListener(UserPhoneAlterActivity.this);
                final LinearLayout llMain = holder.getView(R.id.layout_property);
                // A one-shot listener resizes the cell after its first layout: its height is
                // (WIDTH − 36dp) / 6 − 10dp. For example, with WIDTH 1080 px at 3x density, that
                // is (1080 − 108) / 6 − 30 = 132 px.
                edtCodes[position].addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        edtCodes[position].getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                        llMain.getLayoutParams().height = ((BaseActivity.WIDTH - AppUtils.dp2px(v.getContext(), 36)) / 6 - AppUtils.dp2px(v.getContext(), 10));
                        edtCodes[position].setLayoutParams(edtCodes[position].getLayoutParams());
                        llMain.setLayoutParams(llMain.getLayoutParams());
                        recyCode.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        recyCode.setLayoutParams(recyCode.getLayoutParams());
                        // The listener removes itself, so the relayout caused by setting params
                        // does not run it again.
                        edtCodes[position].removeOnLayoutChangeListener(this);
                        clearFocus();
                    }
                });
                edtCodes[position].setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    String defaultValue = "";

                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus == false) {
                            // The saved value is restored with the watcher detached, so the
                            // restore does not trigger the focus-advance logic in
                            // afterTextChanged.
                            if (edtCodes[position].getText().length() == 0) {
                                edtCodes[position].removeTextChangedListener(UserPhoneAlterActivity.this);
                                edtCodes[position].setText(lstData.get(position));
                                edtCodes[position].addTextChangedListener(UserPhoneAlterActivity.this);
                            }
                            // The keyboard is hidden only when focus has left all six boxes, not
                            // when it just moves between them.
                            boolean needHide = true;
                            for (int k = 0; k < 6; k++) {
                                if (edtCodes[k].hasFocus()) {
                                    needHide = false;
                                    break;
                                }
                            }
                            if (needHide) {
                                clearFocus();
                            }
                            return;
                        }
                        // On gaining focus, the box's text is saved to lstData and the box is
                        // blanked. The watcher is off during this, so the blanking does not count
                        // as an edit.
                        edtCodes[position].removeTextChangedListener(UserPhoneAlterActivity.this);
                        lstData.set(position, edtCodes[position].getText().toString());
                        edtCodes[position].setText("");
                        edtCodes[position].addTextChangedListener(UserPhoneAlterActivity.this);
                    }
                });
            }
        });
        adapter.notifyDataSetChanged();
    }

    /**
     * 配置手机号
     */
    private void configEdtPhone() {
        edtNewPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s == null)
                    return;
                // The watcher detaches itself because it rewrites s, which would otherwise call it
                // again.
                edtNewPhone.removeTextChangedListener(this);
                // Removes the spaces the formatter inserted, leaving only what was typed.
                String content = s.toString().trim().replaceAll("\\ ", "");
                int length = content.length();
                // Input counts as legal only when it is empty or starts with 1.
                boolean isLegal = length == 0 || content.startsWith("1");
                s.delete(0, s.length());
                // Padding with 13 spaces keeps the fixed substring ranges below in bounds for any
                // shorter input.
                content += String.format("%13s", "");
                // Groups the digits as 3-4-4 and trims the padding. For example, "1381234" becomes
                // "138 1234". Digits past the eleventh are not shown.
                s.insert(0, String.format("%s %s %s", content.substring(0, 3), content.substring(3, 7), content.substring(7, 11)).trim());
                if (length != 3 && s.length() == 3 || length != 7 && s.length() == 8) {
                    s.insert(s.length(), " ");
                }
                // Enabled only at exactly eleven digits starting with 1. A twelfth digit keeps the
                // button disabled even though it is not displayed.
                btnAcountPhoneAlter.setEnabled(length == 11 && isLegal);
                edtNewPhone.addTextChangedListener(this);
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Backspace on an empty box clears that box's saved value and moves focus one box
            // left. The left box's focus handler then saves and blanks it, so each press walks one
            // box back.
            if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                for (int i = 0; i < 6; i++) {
                    if (edtCodes[i].hasFocus()) {
                        if (edtCodes[i].getText().length() == 0) {
                            lstData.set(i, "");
                            if (i > 0) {
                                edtCodes[i - 1].requestFocus();
                            }
                            // Joining the first character of every box throws
                            // StringIndexOutOfBoundsException on any empty box, and the catch
                            // turns that into a disabled button. The button is therefore enabled
                            // only when all six boxes hold text.
                            boolean shouldBeEnabled = true;
                            try {
                                String phone = "";
                                for (int j = 0; j < 6; j++) {
                                    phone += (edtCodes[j].getText().toString().substring(0, 1));
                                }
                                shouldBeEnabled = phone.length() == 6;
                            } catch (Exception exp) {
                                shouldBeEnabled = false;
                            } finally {
                                btnAcountPhoneAlter.setEnabled(shouldBeEnabled);
                            }
                        }
                        // Only the first focused box is handled.
                        break;
                    }
                }
            }
            // Enter on the last box submits, but only if the button is already enabled.
            if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && edtCodes[5].hasFocus()) {
                if (btnAcountPhoneAlter.isEnabled())
                    btnAcountPhoneAlter.callOnClick();
            }
        }
        // The event is always passed on, so the focused EditText still receives the key itself.
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // s does not say which box changed, so the focused box is taken to be the one being
        // edited.
        for (int i = 0; i < 6; i++) {
            if (edtCodes[i].hasFocus()) {
                edtCodes[i].removeTextChangedListener(this);
                if (s != null && s.length() > 0) {
                    // One character moves focus to the next box. The newly focused box's handler
                    // then saves and blanks it.
                    if (s.length() == 1 && i < 5) {
                        edtCodes[i + 1].requestFocus();
                    }
                    // Two characters means a second character was typed into a box that already
                    // held one. The second character is written into the next box before focus
                    // moves there, that box's focus handler stores it in lstData and blanks the
                    // box, and the current box keeps only its first character. On the last box the
                    // extra character is simply dropped.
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
                // Runs the same all-six-boxes check as dispatchKeyEvent after each edit.
                boolean shouldBeEnabled = true;
                try {
                    String phone = "";
                    for (int j = 0; j < 6; j++) {
                        phone += (edtCodes[j].getText().toString().substring(0, 1));
                    }
                    shouldBeEnabled = phone.length() == 6;
                } catch (Exception exp) {
                    shouldBeEnabled = false;
                } finally {
                    btnAcountPhoneAlter.setEnabled(shouldBeEnabled);
                }
                return;
            }
        }
    }

    @Override
    public void initView() {
        edtNewPhone.attachBottomLine(bgEdt);
        // Lets the QMUITouchableSpan inside this text view receive taps.
        tvAcountPhoneNumber2.setMovementMethodDefault();
    }

    @Override
    public void initData() {

    }

    /**
     * Blue when the link can be used and grey while the countdown runs. The 7F prefix makes the
     * pressed blue semi-transparent.
     */
    private int highlightTextNormalColor = Color.parseColor("#31BDF3");
    private int highlightTextPressedColor = Color.parseColor("#7F31BDF3");
    private int darklightTextNormalColor = Color.parseColor("#FFBDBDBD");
    private int darklightTextPressedColor = Color.parseColor("#FFBDBDBD");
    /**
     * These colours are read from the application context when the instance is constructed.
     */
    private int highlightBgNormalColor = QMUIResHelper.getAttrColor(ZsjrApplication.context, R.attr.qmui_config_color_gray_8);
    private int highlightBgPressedColor = QMUIResHelper.getAttrColor(ZsjrApplication.context, R.attr.qmui_config_color_gray_6);

    /**
     * 根据截至为0的状态动态变化重发短信的文字状态
     *
     * @param text      指定显示的文字
     * @param isEnabled 是否显示点击区域
     * @return spantable
     */
    private SpannableString generateSpText(String text, boolean isEnabled) {
        // The countdown text contains "重新获取验证码" and the first prompt contains only "获取验证码". The
        // span runs from that phrase to the end of the text, so a "(45s)" suffix is inside it too.
        final String strClickReceiver = text.contains("重新获取验证码") ? "重新获取验证码" : "获取验证码";
        SpannableString sp = new SpannableString(text);
        if (isEnabled) {
            sp.setSpan(new QMUITouchableSpan(
                    highlightTextNormalColor,
                    highlightTextPressedColor,
                    highlightBgNormalColor,
                    highlightBgPressedColor) {
                @Override
                public void onSpanClick(View widget) {
                    // Before posting the request event, stores which number the code goes to: the
                    // stored phone for the old-code and delete steps, the new number for the
                    // new-code step. Other steps do nothing on click.
                    switch (ActivityType) {
                        case PHONE_ALTER_INPUT_OLD_CODE:
                        case DELETE_ACCOUNT:
                            LSSpUtil.put("api_request_data_username", LSSpUtil.get("constants_user_phone", ""));
                            EventBus.getDefault().post(new EventBusBean(0, 0, null, Constants.EventBus.ChgPhoneVerifyCodeStarted));
                            break;
                        case PHONE_ALTER_INPUT_NEW_CODE:
                            LSSpUtil.put("api_request_data_username", strNewPhoneNumber);
                            EventBus.getDefault().post(new EventBusBean(0, 0, null, Constants.EventBus.ChgPhoneVerifyCodeStarted));
                            break;
                    }
                }
            }, text.indexOf(strClickReceiver), text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            // While the countdown runs, the phrase is drawn grey and the click does nothing.
            sp.setSpan(new QMUITouchableSpan(
                    darklightTextNormalColor,
                    darklightTextPressedColor,
                    highlightBgNormalColor,
                    highlightBgPressedColor) {
                @Override
                public void onSpanClick(View widget) {
                }
            }, text.indexOf(strClickReceiver), text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return sp;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A child step that finished with 999 closes this step as well. This step finishes with
        // the result remakeActivity set, RESULT_CANCELED, so the 999 is not passed further up.
        if (resultCode == 999)
            finish();
        super.onActivityResult(requestCode, resultCode, data);
    }

    private int waitTime;
    /**
     * Created in a field initializer, so it is bound to the thread that builds the activity. It
     * reads the shared waitTime field, not msg.obj. For example, when waitTime is 45 the hint ends
     * in "(45s)" and is grey; at 0 the suffix is dropped and the link is re-enabled.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PHONE_ALTER_GUIDE:
                    String strValue = String.format("如您未收到验证码，请点击此处重新获取验证码%s",waitTime == 0 ? "" : String.format("(%ss)", waitTime));
                    tvAcountPhoneNumber2.setText(generateSpText(strValue, waitTime == 0));
                    break;
            }
            System.gc();
            super.handleMessage(msg);
        }
    };

    private Thread getTimerThread() {
        return new Thread() {
            @Override
            public void run() {
                super.run();
                // Counts down from 60, sending one redraw per second. The loop also stops once
                // tvTitle is null, and a final message after the loop redraws with the current
                // waitTime.
                waitTime = 60;
                while (waitTime > 0 && tvTitle != null) {
                    Message.obtain(handler, PHONE_ALTER_GUIDE, waitTime).sendToTarget();
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    waitTime--;
                }
                Message.obtain(handler, PHONE_ALTER_GUIDE, waitTime).sendToTarget();
            }
        };
    }

    private void clearFocus() {
        // Parks focus on the hidden edit text, so no code box or phone field keeps focus or the
        // keyboard.
        edtClearFocus.requestFocus();
        hideKeyboard();
    }

    @OnClick(R.id.btn_acount_phone_alter)
    public void onCommitButtonClicked() {
        switch (ActivityType) {
            case PHONE_ALTER_GUIDE:
                // The double-brace Intent subclass sets the extras, and the current step is passed
                // as the request code.
                startActivityForResult(new Intent(UserPhoneAlterActivity.this, UserPhoneAlterActivity.class) {
                    {
                        putExtra("ActivityType", PHONE_ALTER_INPUT_OLD_CODE);
                    }
                }, ActivityType);
                break;
            case PHONE_ALTER_INPUT_OLD_CODE:
                clearFocus();
                // The button is enabled only when all six boxes are non-empty, so each
                // first-character read here succeeds on that path.
                String phone = "";
                for (int j = 0; j < 6; j++) {
                    phone += (edtCodes[j].getText().toString().substring(0, 1));
                }
                LSSpUtil.put("api_request_data_username", LSSpUtil.get("constants_user_phone", ""));
                LSSpUtil.put("api_request_data_verification", phone);
                // onEventMainThread handles the GetChgPhoneVerifyCodeFinished reply for this step.
                EventBus.getDefault().post(new EventBusBean(0, 0, null, Constants.EventBus.GetChgPhoneVerifyCodeStarted));
                break;
            case PHONE_ALTER_INPUT_NEW_PHONE:
                startActivityForResult(new Intent(UserPhoneAlterActivity.this, UserPhoneAlterActivity.class) {
                    {
                        putExtra("ActivityType", PHONE_ALTER_INPUT_NEW_CODE);
                        // Passes the typed number with spaces removed, which the next step loads
                        // into the shared static.
                        putExtra("NewPhoneNumber", edtNewPhone.getText().toString().replaceAll("\\ ", ""));
                    }
                }, ActivityType);
                break;
            case PHONE_ALTER_INPUT_NEW_CODE:
                LSSpUtil.put("api_request_data_username", LSSpUtil.get("constants_user_phone", ""));
                LSSpUtil.put("api_request_data_new_ username", strNewPhoneNumber);
                // The ChangeUserPhoneFinished reply is handled in onEventMainThread.
                EventBus.getDefault().post(new EventBusBean(0, 0, null, Constants.EventBus.ChangeUserPhoneStarted));
                break;
            case DELETE_ACCOUNT:
                clearFocus();
                String dcode = "";
                for (int j = 0; j < 6; j++) {
                    dcode += (edtCodes[j].getText().toString().substring(0, 1));
                }
                LSSpUtil.put("api_request_data_username", LSSpUtil.get("constants_user_phone", ""));
                LSSpUtil.put("api_request_data_verification", dcode);
                DialogProgress.showDialog(this, "");
                // The entered code is verified first, and DeleteAccount is requested only from
                // that call's success callback. Result handling is posted through handler so UI
                // work runs on its thread.
                DataFactory.RequestZSJRAPI(DataFactory.API_ZSJR.GetChgPhoneVerifyCodeByToken, new ZsjrClientListener() {
                    @Override
                    public void onSuccess(int code, Object msg) {
                        handler.post(() -> {
                            DialogProgress.showDialog(UserPhoneAlterActivity.this, "");
                        });
                        DataFactory.RequestZSJRAPI(DataFactory.API_ZSJR.DeleteAccount, new ZsjrClientListener() {
                            @Override
                            public void onSuccess(int code, Object msg) {
                                handler.post(() -> {
                                    setResult(RESULT_OK);
                                    // After deletion, clears user caches, marks the user logged
                                    // out, vibrates for 200 ms, posts LogoutStarted and restarts
                                    // the app.
                                    DataFactory.cleanAllUserCaches();
                                    LSSpUtil.put("constants_user_login_state", false);
                                    VibratorUtil.vibrate(ZsjrApplication.context, 200);
                                    EventBus.getDefault().post(new EventBusBean(null, 0, null, Constants.EventBus.LogoutStarted));
                                    ZsjrApplication.restartApp();
                                });
                            }

                            @Override
                            public void onFailure(int code, Object msg) {
                                handler.post(() -> {
                                    DialogProgress.dismissDialog();
                                    ZsjrApplication.Toasts("注销失败！");
                                });
                            }
                        });
                    }

                    @Override
                    public void onFailure(int code, Object msg) {
                        DialogProgress.dismissDialog();
                        ZsjrApplication.Toasts("密码验证失败！");
                    }
                });
                break;
        }
    }

    @Override
    public boolean hasEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusBean bean) {
        // Every instance on the stack receives every event, so each one filters by its own step.
        // The guide step ignores all events.
        if (ActivityType == PHONE_ALTER_GUIDE)
            return;
        FJson json;
        switch ((Constants.EventBus) bean.getType()) {
            case ChgPhoneVerifyCodeFinished:
                switch (ActivityType) {
                    case PHONE_ALTER_INPUT_OLD_CODE:
                        // The old-code step acts only if this instance equals
                        // ZsjrApplication.GUIContext; otherwise it breaks. When it matches, it
                        // falls through into the shared handling below.
                        if (!equals(ZsjrApplication.GUIContext))
                            break;
                    case PHONE_ALTER_INPUT_NEW_CODE:
                    case DELETE_ACCOUNT:
                        json = new FJson<>();
                        // On code 200, starts a 60-second countdown, makes the boxes and focus
                        // sink focusable, and opens the keyboard on the first box. Any other code
                        // shows the reply's "msg".
                        if (json.getJsonValue((JSONObject) bean.getTag(), "code", 400) == 200) {
                            getTimerThread().start();
                            for (EditText et : edtCodes) {
                                et.setEnabled(true);
                                et.setFocusable(true);
                                et.setFocusableInTouchMode(true);
                            }
                            edtClearFocus.setFocusable(true);
                            edtClearFocus.setFocusableInTouchMode(true);
                            showKeyboard(edtCodes[0]);
                        } else {
                            json = new FJson();
                            ZsjrApplication.Toasts(json.getJsonValue((JSONObject) bean.getTag(), "msg", "验证码申请失败！"));
                        }
                        break;
                }
                break;
            case GetChgPhoneVerifyCodeFinished:
                // The delete step checks its code through a direct DataFactory callback, so it
                // ignores this event.
                if (ActivityType == DELETE_ACCOUNT)
                    return;
                json = new FJson();
                if (json.getJsonValue(bean.getTag(), "code", 400) == 200) {
                    // A verified old code opens the new-phone step.
                    startActivityForResult(new Intent(UserPhoneAlterActivity.this, UserPhoneAlterActivity.class) {
                        {
                            putExtra("ActivityType", PHONE_ALTER_INPUT_NEW_PHONE);
                            putExtra("NewPhoneNumber", strNewPhoneNumber);
                        }
                    }, ActivityType);
                } else {
                    json = new FJson();
                    ZsjrApplication.Toasts(json.getJsonValue((JSONObject) bean.getTag(), "data", "验证码错误"));
                }
                break;
            case ChangeUserPhoneFinished:
                json = new FJson();
                if (json.getJsonValue(bean.getTag(), "code", 400) == 200) {
                    json = new FJson();
                    ZsjrApplication.Toasts(json.getJsonValue((JSONObject) bean.getTag(), "data", "手机更改成功！"));
                    // On success, the new number becomes the stored user phone, and the result 999
                    // makes the step that opened this one finish too.
                    LSSpUtil.put("constants_user_phone", strNewPhoneNumber);
                    setResult(999);
                    finish();
                } else {
                    json = new FJson();
                    ZsjrApplication.Toasts(json.getJsonValue((JSONObject) bean.getTag(), "data", "手机更改失败！"));
                }
                break;
        }
    }
}
