/*
 * Runs a phone-number sign-up, sign-in and set-password screen that switches between four modes
 * without restarting the activity. remakeActivity reconfigures every view from small arrays
 * indexed by the mode constants. Button presses store request fields through LSSpUtil and post a
 * "Started" EventBus event. The matching "Finished" result comes back into onEventMainThread,
 * which branches on the response code and may switch mode, finish the screen or show errors. A
 * background countdown thread and handlerAct share CodeRequestTime to drive the verification-code
 * button. A policy dialog blocks first use until its flag is stored.
 */
package com.QuariRia.SmartLife.Activity.User;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.OnClick;

import com.QuariRia.SmartLife.Activity.Part.Join.JoinPartGuideActivity;
import com.QuariRia.SmartLife.Adapter.EventBusBean;
import com.QuariRia.SmartLife.Base.BaseActivity;
import com.QuariRia.SmartLife.Base.BaseDialog;
import com.QuariRia.SmartLife.Base.BaseTitleActivity;
import com.QuariRia.SmartLife.Core.Constants;
import com.QuariRia.SmartLife.Core.FJson;
import com.QuariRia.SmartLife.Dialogs.DialogProgress;
import com.QuariRia.SmartLife.Fragments.NeighborFragment;
import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.UI.ClearEditTextView;
import com.QuariRia.SmartLife.Utils.LSSpUtil;
import com.QuariRia.SmartLife.Utils.VibratorUtil;
import com.QuariRia.SmartLife.ZsjrApplication;
import com.qmuiteam.qmui.span.QMUITouchableSpan;
import com.qmuiteam.qmui.widget.textview.QMUISpanTouchFixTextView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**登录界面
 *
 */

public class LoginActivity extends BaseTitleActivity {

    /**
     * The mode values are used directly as indexes into every per-mode array in remakeActivity, so
     * they must stay 0 to 3 in this order: sign-up by code, sign-in by code, sign-in by password,
     * set password.
     */
    public static final int CODE_SIGN_UP = 0;
    public static final int CODE_SIGN_IN = 1;
    public static final int USER_SIGN_IN = 2;
    public static final int PWD_SET = 3;
    private static final String TAG = "LoginActivity";
    /**
     * Created on the first setRootView, and each new instance adds itself here; the shown code
     * never removes entries.
     */
    private static List<LoginActivity> openedActivities;
    /**
     * Phone digits with spaces stripped, refreshed each time a login or sign-up request is posted.
     */
    public static String strLoginUserPhoneNumber;
    /**
     * Current mode. It starts from the intent extra "ActivityType", defaulting to CODE_SIGN_IN,
     * and is reassigned by remakeActivity and the result handlers.
     */
    private int ActivityType;
    private TextView tv_title;
    private TextView btnReqCode;
    private ClearEditTextView edt_input;
    private ClearEditTextView edt_pwd;
    /**
     * Dummy field that takes focus whenever both real inputs give it up, so neither keeps the
     * keyboard.
     */
    private ClearEditTextView edt_focus;
    private TextView tv_hint_pwd;
    private TextView tv_hint_phone;
    private TextView btnLogin;
    private TextView tv_input_err;
    private TextView tv_pwd_err;
    private ConstraintLayout cl_main;
    /**
     * Only one of these watches edt_input at a time, chosen per mode in remakeActivity; PwdWatcher
     * also stays attached to edt_pwd in every mode.
     */
    private TextWatcher CodeWatcher, PwdWatcher;
    private LinearLayout ll_pwd;
    private LinearLayout ll_tips_for_login;
    private TextView tv_forget_pwd;
    private TextView tv_pwd_hint;
    private ImageView imgOK;
    /**
     * Holds the policy dialog while it is open; reset to null on confirm so showPolicyDialog can
     * build it again.
     */
    BaseDialog mDialog = null;
    /**
     * Set from the agreement screen's result: true on RESULT_OK, false otherwise.
     */
    private boolean isAgree;

    /**启动指定Action
     * @param context 启动类
     */
    public static void start(BaseActivity context){
        // Passes no "ActivityType" extra, so the screen opens in CODE_SIGN_IN.
        Intent intent=new Intent(context,LoginActivity.class);
        context.startActivity(intent);
    }
    @Override
    public void setRootView() {
        // Binds views, builds both watchers and all listeners; the mode-specific look is applied
        // later by remakeActivity from initView.
        setContentView(R.layout._activity_login);
        if (openedActivities==null){
            openedActivities =new ArrayList<>();
        }
        openedActivities.add(this);
        ActivityType = getIntent().getIntExtra("ActivityType",CODE_SIGN_IN);

        // Each ClearEditTextView call returns the view so they chain, and the assignments inside
        // the arguments capture the hint and error views as fields in the same statement.
        edt_input = ((ClearEditTextView) findViewById(R.id.tv_input))
                .initTextHint(tv_hint_phone = (TextView) findViewById(R.id.tv_hint_phone))
                .attachErrorHint(tv_input_err = (TextView) findViewById(R.id.tv_input_error))
                .attachBottomLine(findViewById(R.id.vbg_1));

        edt_pwd = ((ClearEditTextView) findViewById(R.id.edt_pwd))
                .initTextHint(tv_hint_pwd = (TextView) findViewById(R.id.tv_req_code))
                .attachErrorHint(tv_pwd_err = (TextView) findViewById(R.id.tv_pwd_error))
                .attachBottomLine(findViewById(R.id.vbg_2));
        // Initial numeric keyboard for the code field; remakeActivity replaces it per mode.
        edt_pwd.setInputType(InputType.TYPE_CLASS_NUMBER);

        ll_pwd = (LinearLayout) findViewById(R.id.ll_pwd);
        tv_title = (TextView) findViewById(R.id.tv_login_title);
        btnReqCode = (TextView) findViewById(R.id.btn_req_code);
        imgOK = (ImageView) findViewById(R.id.img_check_ok);
        cl_main = (ConstraintLayout) findViewById(R.id.cl_main);
        edt_focus = (ClearEditTextView) findViewById(R.id.edt_force);
        btnLogin = (TextView) findViewById(R.id.btn_login);
        ll_tips_for_login = (LinearLayout) findViewById(R.id.ll_tips_for_login);
        tv_forget_pwd = (TextView) findViewById(R.id.tv_forget_pwd);
        tv_pwd_hint = (TextView) findViewById(R.id.tv_pwd_hint);

        // Starts with focus on the dummy field so both inputs begin unfocused with their hints
        // showing.
        edt_focus.requestFocus();

        mTextTitle.setText("设置密码");
        tv_hint_phone.bringToFront();

        tv_hint_phone.bringToFront();

        // The button stays disabled until a failed request re-enables it or the countdown reaches
        // 0. The stored username has spaces removed, e.g. "123 4567 8901" becomes "12345678901".
        btnReqCode.setOnClickListener(v -> {
            btnReqCode.setEnabled(false);
            LSSpUtil.put("api_request_data_username", edt_input.getText().toString().replaceAll("\\ ",""));
            EventBus.getDefault().post(new EventBusBean<>(0, 0, null, Constants.EventBus.GetVerificationCodeForRegisterStarted));

        });

        // Reformats the phone field into 3-4-4 groups on every edit and reveals the code row once
        // a complete number is entered.
        CodeWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable==null) return;
                // The watcher detaches itself before rewriting the Editable, because the delete
                // and insert below would otherwise call afterTextChanged again recursively; it is
                // re-attached at the end.
                edt_input.removeTextChangedListener(this);

                // Any change to the phone number invalidates an entered code, so the code field
                // and its error are cleared.
                edt_pwd.setText("");
                tv_pwd_err.setVisibility(View.GONE);

                String str=editable.toString().trim().replaceAll("\\ ","");
                int len = str.length();
                // An empty field or one starting with "1" counts as acceptable; anything else
                // shows the input error and hides the hint.
                boolean flag = len==0 || str.startsWith("1");
                tv_input_err.setVisibility(flag?View.INVISIBLE:View.VISIBLE);
                ((ConstraintLayout.LayoutParams)tv_input_err.getLayoutParams()).bottomMargin =
                        ((ConstraintLayout.LayoutParams)tv_hint_phone.getLayoutParams()).bottomMargin;
                ((ConstraintLayout.LayoutParams)tv_pwd_err.getLayoutParams()).bottomMargin =
                        ((ConstraintLayout.LayoutParams)tv_hint_pwd.getLayoutParams()).bottomMargin;
                tv_hint_phone.setVisibility(flag?View.VISIBLE:View.INVISIBLE);

                editable.delete(0,editable.length());
                // Padding with 13 spaces keeps the substrings below in range for short input, and
                // anything past the 11th digit is dropped. For "1234" the groups are "123", "4   "
                // and "    ", and after trim the field holds "123 4".
                str = String.format("%s%13s",str,"");
                editable.insert(0,String.format("%s %s %s",
                        str.substring(0,3),
                        str.substring(3,7),
                        str.substring(7,11)).trim());

                if ((len!=3&&editable.length()==3)||(len!=7&&editable.length()==8)){
                    editable.insert(editable.length()," ");
                }


                // Eleven digits starting with "1": show the code row (it is always shown in
                // USER_SIGN_IN), flash the check image for 2 seconds and move focus to the second
                // field.
                if (len == 11 && flag) {
                    if (ActivityType!=USER_SIGN_IN) ll_pwd.setVisibility(View.VISIBLE);
                    imgOK.setVisibility(View.VISIBLE);
                    edt_pwd.setEnabled(true);
                    LoginActivity.this.handlerAct.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            imgOK.setVisibility(View.GONE);
                        }
                    }, 2000);
                    edt_pwd.requestFocus();
                } else {
                    // Incomplete or invalid number: hide the code row outside USER_SIGN_IN and
                    // clear the second field.
                    if (ActivityType!=USER_SIGN_IN) ll_pwd.setVisibility(View.GONE);
                    imgOK.setVisibility(View.GONE);
                    edt_pwd.setText("");
                }
                edt_input.addTextChangedListener(this);
            }
        };

        // Enables the main button only when both fields hold more than 5 characters. For example,
        // a 6-digit code with a formatted 13-character phone gives true, while a 5-digit code
        // gives false.
        PwdWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                Editable u = edt_pwd.getText();
                Editable p = edt_input.getText();
                boolean flag = (u != null && p != null && u.toString().length() > 5 && p.toString().length() > 5);
                // The XOR is true only when the button's current state differs from flag, so
                // setEnabled is called just on a change.
                if (edt_pwd.hasFocus() && (btnLogin.isEnabled() ^ flag)) {
                    btnLogin.setEnabled(flag);
                }
                // In PWD_SET this watcher is on edt_input, so typing a new password enables the
                // confirmation field only while the first field is non-empty.
                if (edt_input.hasFocus()) {
                    tv_pwd_err.setVisibility(View.GONE);
                    edt_pwd.setEnabled(editable.length() >0);
                }
                // Repeats the sync without the focus condition, so programmatic changes such as
                // clearing the fields also update the button.
                if (btnLogin.isEnabled() ^ flag) {
                    tv_pwd_err.setVisibility(View.GONE);
                    btnLogin.setEnabled(flag);
                }
            }
        };

        edt_pwd.addTextChangedListener(PwdWatcher);

        cl_main.setOnClickListener((v)->clearFocus());

        // The bar text doubles as the mode key. "注册账号", shown in the two sign-in modes, opens the
        // agreement screen with request 123, and onActivityResult then switches to sign-up. Any
        // other text, as in sign-up mode, returns to code sign-in.
        mTextBarRight.setOnClickListener((v)-> {
            if ("注册账号".equals(mTextBarRight.getText().toString().trim())){
                startActivityForResult(new Intent(LoginActivity.this,UserAgreementActivity.class),123);
            }else {
                remakeActivity(CODE_SIGN_IN);
            }
        });

        ll_tips_for_login.setOnClickListener((v)->{
            clearFocus();
            // Toggles between password sign-in and code sign-in, storing the new mode before
            // rebuilding the views.
            remakeActivity(ActivityType=(ActivityType==USER_SIGN_IN?CODE_SIGN_IN:USER_SIGN_IN));
        });

        tv_forget_pwd.setOnClickListener((v)->clearFocus());

        mImgBack.setOnClickListener((v)->{
            clearFocus();
            LoginActivity.this.finish();
        });

        // Every branch stores the username and request fields with LSSpUtil, then posts the
        // matching Started event; the outcome arrives later as the corresponding Finished event in
        // onEventMainThread.
        btnLogin.setOnClickListener((v)->{
            LSSpUtil.put("api_request_data_username", edt_input.getText().toString().replaceAll("\\ ",""));
            switch (ActivityType){
                case CODE_SIGN_UP:
                    strLoginUserPhoneNumber = edt_input.getText().toString().replaceAll("\\ ","");
                    LSSpUtil.put("api_request_data_verification", edt_pwd.getText().toString());
                    EventBus.getDefault().post(new EventBusBean<>(0, 0, null, Constants.EventBus.RegisterByVerificationCodeStarted));
                    break;
                case CODE_SIGN_IN:
                    strLoginUserPhoneNumber = edt_input.getText().toString().replaceAll("\\ ","");
                    LSSpUtil.put("api_request_data_verification", edt_pwd.getText().toString());
                    EventBus.getDefault().post(new EventBusBean<>(0, 0, null, Constants.EventBus.LoginByVerificationCodeStarted));
                    break;
                case USER_SIGN_IN:
                    strLoginUserPhoneNumber = edt_input.getText().toString().replaceAll("\\ ","");
                    LSSpUtil.put("api_request_data_password",edt_pwd.getText().toString());
                    EventBus.getDefault().post(new EventBusBean<>(0, 0, null, Constants.EventBus.LoginByPasswordStarted));
                    break;
                // In PWD_SET, edt_input holds the new password and edt_pwd its confirmation. Each
                // character counts as a letter, a digit or something else.
                case PWD_SET:
                    String pwd = edt_input.getText().toString();
                    boolean alpha = false;
                    boolean numb = false;
                    boolean etc = false;
                    for (int i = 0; i < pwd.length(); ++i) {
                        if (Character.isLowerCase(pwd.charAt(i)) || Character.isUpperCase(pwd.charAt(i)))alpha=true;
                        else if (Character.isDigit(pwd.charAt(i)))numb=true;
                        else etc = true;
                    }
                    // a non-empty password needs at least two kinds of characters
                    if (pwd.length() > 0 && !(alpha && numb || alpha && etc || numb && etc)) {
                        // For example, "abc123" has letters and digits and passes, while "abcdef"
                        // has one kind only and stops here with a toast.
                        ZsjrApplication.Toasts("您的密码格式有误");
                        break;
                    }
                    // The confirmation must match the new password exactly, character for
                    // character.
                    if (!edt_input.getText().toString().equals(edt_pwd.getText().toString())) {
                        ZsjrApplication.Toasts("您两次密码输入不一致");
                        break;
                    }
                    // The username comes from "constants_user_phone", which the login success
                    // branch stores.
                    LSSpUtil.put("api_request_data_username", LSSpUtil.get("constants_user_phone", ""));
                    LSSpUtil.put("api_request_data_password", edt_pwd.getText().toString());
                    EventBus.getDefault().post(new EventBusBean<>(0, 0, null, Constants.EventBus.ChangePasswordStarted));

                    break;
            }
        });

        // Acts only in PWD_SET. On focus it hides the error and shows the hint for 100 ms if the
        // field is empty. On blur it shows the hint only while the field is empty.
        edt_input.setOnFocusChangeListener((v, hasFocus) -> {
            if (ActivityType == PWD_SET) {
                if (hasFocus) {
                    tv_input_err.setVisibility(View.GONE);

                    if (edt_input.getText()!=null && edt_input.getText().length()==0) {
                        tv_hint_phone.setVisibility(View.VISIBLE);
                        tv_hint_phone.postDelayed(() -> {
                            if (tv_hint_phone != null) tv_hint_phone.setVisibility(View.GONE);
                        }, 100);
                    }else {
                        tv_hint_phone.setVisibility(View.GONE);
                    }

                    tv_pwd_err.setVisibility(View.GONE);
                } else {
                    tv_input_err.setVisibility(View.GONE);
                    tv_hint_phone.setVisibility((edt_input.getText()==null || edt_input.getText().length()<=0)?View.VISIBLE:View.GONE);
                }
            }
        });
    }

    @Override
    public void initView() {
        // Applies the mode read in setRootView. The policy dialog opens while
        // "user_policy_read_flag" in "app_info" is still the empty default.
        remakeActivity(ActivityType);
        if ("".equals(LSSpUtil.get("user_policy_read_flag","","app_info"))){
            showPolicyDialog();
        }
    }

    /**
     * The null check means repeated calls show at most one policy dialog while it is open.
     */
    synchronized void showPolicyDialog(){
        if (mDialog==null){
            mDialog = new BaseDialog(this).setDialogConfig(new BaseDialog.DialogConfig() {
                Dialog dDialog;

                @Override
                public void BindView(View view) {
                    // Declining the policy ends the whole process.
                    view.findViewById(R.id.tv_cancel).setOnClickListener((v)->System.exit(0));
                    view.findViewById(R.id.tv_confirm).setOnClickListener((v)-> {
                        // Confirming stores the flag "1", so later initView calls skip the dialog.
                        LSSpUtil.put("user_policy_read_flag","1","app_info");
                        dDialog.dismiss();
                        mDialog = null;
                    });

                    tvContent = (QMUISpanTouchFixTextView) view.findViewById(R.id.tv_content);
                    tvContent.setMovementMethodDefault();
                    String strText = tvContent.getText().toString();
                    SpannableString spanText = new SpannableString(strText);
                    int color = Color.parseColor("#4F9CF3");
                    int bgcolor = Color.parseColor("#00000000");
                    // Span bounds come from indexOf on the layout's own text, so the dialog text
                    // must contain these exact phrases. This span covers the bracketed
                    // service-policy title up to the phrase after it.
                    spanText.setSpan(new QMUITouchableSpan(color, color, bgcolor, bgcolor) {
                        @Override
                        public void onSpanClick(View widget) {
                            LoginActivity.this.startAct(UserPolicyVisitActivity.class);
                        }
                    }, strText.indexOf("《珈瑞智慧社区服务政策》了解详细信息。如你同意，"), strText.indexOf("了解详细信息。如你同意，"), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    // Covers the bracketed privacy-agreement title up to the "和" that joins it to
                    // the next title, and opens the agreement viewer.
                    spanText.setSpan(new QMUITouchableSpan(color, color, bgcolor, bgcolor) {
                        @Override
                        public void onSpanClick(View widget) {
                            LoginActivity.this.startAct(UserAgreementVisitActivity.class);
                        }
                    }, strText.indexOf("《珈瑞智慧社区用户隐私协议》"), strText.indexOf("和《珈瑞智慧社区服务政策》"), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    tvContent.setText(spanText);
                }

                @Override
                public void BindDialog(final AlertDialog dialog) {
                    dDialog=dialog;
                    dDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                            // Returning true consumes the back key, so the dialog cannot be
                            // dismissed that way; every other key passes through.
                            return keyCode==KeyEvent.KEYCODE_BACK;//not allowed to dismiss by backkey
                        }
                    });

                }

                QMUISpanTouchFixTextView tvContent;

                @Override
                public boolean onHandleMessage(Message msg) {
                    return false;
                }

                @Override
                public void configLayout(WindowManager.LayoutParams layoutParams) {
                    layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    // Integer division runs first, e.g. WIDTH 1080 gives 1080/5*4 = 864 pixels.
                    layoutParams.width = BaseDialog.WIDTH / 5 * 4;
                    layoutParams.gravity = Gravity.CENTER;
                }
            }).setRootView(R.layout._dialog_service_policy).setAllowDismissWhenTouchOutside(false).showPopupWindow();
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public boolean hasEventBus() {
        return true;
    }

    /**
     * Passing any argument, even false, also empties both fields, since only the array length is
     * checked. onFocusChange is called directly so the views refresh their hint state after losing
     * focus.
     */
    private void clearFocus(boolean... clear) {
        hideKeyboard();
        edt_input.clearFocus();
        edt_pwd.clearFocus();
        if (clear != null && clear.length > 0) {
            edt_input.setText("");
            edt_pwd.setText("");
        }
        edt_input.onFocusChange(edt_input, false);
        edt_pwd.onFocusChange(edt_input, false);
        edt_focus.requestFocus();
    }

    /**
     * Reconfigures every view for makeAsType from four-element arrays in mode order. Values
     * outside 0 to 3 throw at the first lookup, and the finally block still dismisses the progress
     * dialog.
     */
    private void remakeActivity(int makeAsType) {
        try{

            // Clearing the text runs first, while the previous mode's watcher is still attached,
            // so it resets the old mode's derived state before the swap.
            clearFocus(true);
            try {
                DialogProgress.showDialog(LoginActivity.this,"");
            }catch (Exception e){}
            ActivityType = makeAsType;

            tv_pwd_hint.setVisibility(new int[]{View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE}[makeAsType]);

            mTextTitle.setVisibility(new int[]{View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE}[makeAsType]);

            tv_forget_pwd.setVisibility(new int[]{View.GONE, View.GONE, View.GONE, View.GONE}[makeAsType]);

            tv_title.setVisibility(new int[]{View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE}[makeAsType]);
            tv_title.setText(new String[]{"欢迎注册星河乐园", "欢迎登录星河乐园", "欢迎登录星河乐园", ""}[makeAsType]);

            // Password modes always show the second row; code modes show it only after CodeWatcher
            // sees a complete number.
            ll_pwd.setVisibility(new int[]{View.GONE, View.GONE, View.VISIBLE, View.VISIBLE}[makeAsType]);
            ll_tips_for_login.setVisibility(new int[]{View.GONE, View.VISIBLE, View.VISIBLE, View.GONE}[makeAsType]);

            btnLogin.setText(new String[]{"注册", "登录", "登录", "确认"}[makeAsType]);
            btnReqCode.setVisibility(new int[]{View.VISIBLE, View.VISIBLE, View.GONE, View.GONE}[makeAsType]);

            ((TextView) ll_tips_for_login.getChildAt(0)).setText(new String[]{"", "使用账号密码登录", "使用验证码登录", ""}[makeAsType]);

            tv_hint_phone.setText(new String[]{"请输入11位手机号", "请输入11位手机号", "请输入11位手机号", "请设置新密码"}[makeAsType]);
            tv_pwd_err.setText(new String[]{"短信验证码不匹配", "短信验证码不匹配", "手机号或密码错误", "密码验证错误"}[makeAsType]);
            tv_pwd_err.setVisibility(View.GONE);
            tv_hint_pwd.setText(new String[]{"请输入验证码", "请输入验证码", "请输入登录密码", "请验证新密码"}[makeAsType]);
            // Both watchers are removed and only this mode's watcher is added, so edt_input never
            // runs both; removing one that is not attached does nothing.
            try {
                edt_input.removeTextChangedListener(CodeWatcher);
            }catch (Exception e){}
            try {
                edt_input.removeTextChangedListener(PwdWatcher);
            }catch (Exception e){}
            try {
                edt_input.addTextChangedListener(new TextWatcher[]{CodeWatcher, CodeWatcher, CodeWatcher, PwdWatcher}[makeAsType]);
            }catch (Exception e){}

            // This text is also what the bar click listener compares to decide between opening the
            // agreement and returning to code sign-in.
            mTextBarRight.setText(new String[]{"账号登录", "注册账号", "注册账号", ""}[makeAsType]);

            mTextBarRight.setVisibility(new int[]{View.VISIBLE, View.VISIBLE, View.VISIBLE, View.INVISIBLE}[makeAsType]);
            mTextBarRight.bringToFront();

            mTextTitle.bringToFront();
            mImgBack.setImageDrawable(getResources().getDrawable(new int[]{R.drawable.close, R.drawable.close, R.drawable.close, R.drawable.home_back_icon}[makeAsType]));
            // Thirteen fits 11 phone digits plus the two spaces CodeWatcher inserts; 20 applies to
            // the new password.
            edt_input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(new int[]{13, 13, 13, 20}[makeAsType])});
            // Verification codes are capped at 6 characters, passwords at 20.
            edt_pwd.setFilters(new InputFilter[]{new InputFilter.LengthFilter(new int[]{6, 6, 20, 20}[makeAsType])});

            btnLogin.setEnabled(new Boolean[]{false, false, false, false}[makeAsType]);
            edt_input.setInputType(new int[]{
                    InputType.TYPE_CLASS_NUMBER | InputType.TYPE_CLASS_PHONE,
                    InputType.TYPE_CLASS_NUMBER | InputType.TYPE_CLASS_PHONE,
                    InputType.TYPE_CLASS_NUMBER | InputType.TYPE_CLASS_PHONE,
                    InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT}[makeAsType]);

            edt_pwd.setInputType(new int[]{InputType.TYPE_CLASS_NUMBER,
                    InputType.TYPE_CLASS_NUMBER,
                    InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT,
                    InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT}[makeAsType]);

            ((ConstraintLayout.LayoutParams)edt_pwd.getLayoutParams()).rightMargin = new int[]{WIDTH/3,WIDTH/3,0,0}[makeAsType];

            System.gc();

        }finally {
            try {
                DialogProgress.dismissDialog();
            }catch (Exception e){}
        }
    }

    @OnClick(R.id.tv_Policy_change)
    void onViewPolicyClicked(){
        startAct(UserPolicyVisitActivity.class);
    }

    @OnClick(R.id.tv_Protocal_change)
    void onViewProtocalClicked(){
        startAct(UserAgreementVisitActivity.class);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 123 is the agreement screen started from the bar button; acceptance switches to
        // sign-up mode.
        if (requestCode==123){
            if (resultCode==RESULT_OK) {
                isAgree = true;
                ActivityType = CODE_SIGN_UP;
                this.remakeActivity(CODE_SIGN_UP);
            }else isAgree = false;
        }else super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Initialised when the activity is constructed. A second back press within 1000 ms also calls
     * finish, and super.onBackPressed runs on every press.
     */
    private long BackPressedMills = System.currentTimeMillis();
    @Override
    public void onBackPressed() {
        if (System.currentTimeMillis()-BackPressedMills<1000){
            this.finish();
        }else BackPressedMills=System.currentTimeMillis();
        super.onBackPressed();
    }

    /**
     * The response JSON travels in the event tag. A missing "code" defaults to 400, so it falls
     * into the failure branch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusBean object) {
        if (getJsonValue(object.getTag(), "code", 400) == 200) {
            switch ((Constants.EventBus)object.getType()) {
                case LoginByPasswordFinished:
                case LoginByVerificationCodeFinished:
                    // On a successful login it resets the neighbour feed, saves the phone for
                    // later password setting, requests user info and home parts, and closes the
                    // screen.
                    NeighborFragment.getInstance().resetData();
                    new FJson<>();
                    ZsjrApplication.Toasts(FJson.getJsonValue((JSONObject) object.getTag(), "msg", "登录成功！"));
                    LSSpUtil.put("constants_user_phone", edt_input.getText().toString().replaceAll("\\ ",""));
                    EventBus.getDefault().post(new EventBusBean<>(0, 0, null, Constants.EventBus.GetUserInfoStarted));
                    EventBus.getDefault().post(new EventBusBean<>(0, 0, null, Constants.EventBus.GetPartListShowInHomeStarted));
                    this.finish();
                    break;
                case GetVerificationCodeForRegisterFinished:
                    // Counts 60 down to 0 one second apart, posting 61 messages to handlerAct.
                    // CodeRequestTime is written on this thread and read by the handler on the
                    // main thread.
                    new Thread() {
                        @Override
                        public void run() {
                            for (int i = 60; i > -1; i--) {
                                CodeRequestTime = i;
                                Message.obtain(handlerAct, 0, i).sendToTarget();
                                try {
                                    sleep(1000);
                                } catch (InterruptedException e) {
                                }
                            }
                        }
                    }.start();
                    break;
                case RegisterByVerificationCodeFinished:
                    // A successful registration moves straight to setting a password on the same
                    // screen.
                    ActivityType = PWD_SET;
                    remakeActivity(PWD_SET);
                    break;
                case ChangePasswordFinished:
                    new FJson<>();
                    String str = FJson.getJsonValue((JSONObject) object.getTag(), "data", "注册成功！");
                    // A "修改成功" reply is shown as the password-set message; any other returned text
                    // is shown as is.
                    ZsjrApplication.Toasts("修改成功".equals(str) ? "密码设置成功" : str);
                    LSSpUtil.put("constants_user_phone", LSSpUtil.get("constants_user_phone", ""));
                    EventBus.getDefault().post(new EventBusBean<>(0, 0, null, Constants.EventBus.GetUserInfoStarted));
                    EventBus.getDefault().post(new EventBusBean<>(0, 0, null, Constants.EventBus.GetPartListShowInHomeStarted));
                    startAct(JoinPartGuideActivity.class);
                    this.finish();
                    break;
                default:
                    break;
            }
        } else if (getJsonValue(object.getTag(), "code", 400) == 405) {
            // Code 405 shows a non-cancelable notice built on the application's GUI context, 3/4
            // of WIDTH wide. Its only button just dismisses it.
            AlertDialog alertDialog = new AlertDialog.Builder(ZsjrApplication.GUIContext, R.style.Theme_AppCompat_Light_Dialog_Alert).setTitle("停用通知").setMessage("很遗憾，您的账号已被停用，您将无法继续使用星河乐园APP，如有疑问请及时与物业联系。").setPositiveButton("我知道了", null).setCancelable(false).create();
            alertDialog.show();
            alertDialog.getWindow().setBackgroundDrawableResource(R.drawable._bg_dialog);
            alertDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
            alertDialog.getWindow().getAttributes().width = BaseActivity.WIDTH / 4 * 3;
            alertDialog.getWindow().setAttributes(alertDialog.getWindow().getAttributes());
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLUE);
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                }
            });

            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {

                }
            });

        } else {
            switch ((Constants.EventBus)object.getType()) {
                case GetVerificationCodeForRegisterFinished:
                    // Failure text is read from "data", then "msg", then a default. Keyword checks
                    // choose between a wrong-code toast and an already-registered error under the
                    // code field.
                    String toastStr = getJsonValue(object.getTag(), "data", getJsonValue(object.getTag(), "msg", "请输入正确验证码"));
                    if (toastStr.contains("验证码")) {
                        ZsjrApplication.Toasts("请输入正确验证码");
                    }
                    if (toastStr.contains("注册")) {
                        tv_pwd_err.setText("手机号已被注册");
                        ((ConstraintLayout.LayoutParams) tv_pwd_err.getLayoutParams()).bottomMargin =
                                ((ConstraintLayout.LayoutParams) tv_hint_pwd.getLayoutParams()).bottomMargin;
                        tv_pwd_err.setVisibility(View.VISIBLE);
                        tv_hint_pwd.setVisibility(View.GONE);
                    }
                    VibratorUtil.vibrate(this,200);
                    // Re-enables the request button so the user can retry after a failure.
                    this.btnReqCode.setEnabled(true);
                    break;
                case RegisterByVerificationCodeFinished:
                    String str=getJsonValue(object.getTag(), "data", getJsonValue(object.getTag(), "msg", "请输入正确验证码"));
                    if (str.contains("验证码")) {
                        tv_pwd_err.setText("");//验证码不匹配
                        ((ConstraintLayout.LayoutParams) tv_pwd_err.getLayoutParams()).bottomMargin =
                                ((ConstraintLayout.LayoutParams) tv_hint_pwd.getLayoutParams()).bottomMargin;
                        ZsjrApplication.Toasts("请输入正确验证码");
                    }
                    if (str.contains("注册")){
                        tv_pwd_err.setText("手机号已被注册");
                        ((ConstraintLayout.LayoutParams) tv_pwd_err.getLayoutParams()).bottomMargin =
                                ((ConstraintLayout.LayoutParams) tv_hint_pwd.getLayoutParams()).bottomMargin;
                        tv_pwd_err.setVisibility(View.VISIBLE);
                        tv_hint_pwd.setVisibility(View.GONE);
                    }
                    VibratorUtil.vibrate(this,200);
                    break;
                case ChangePasswordFinished:
                    ZsjrApplication.Toasts(getJsonValue(object.getTag(), "data", getJsonValue(object.getTag(), "msg", "修改密码失败！")));
                    VibratorUtil.vibrate(this,200);
                    break;
                case LoginByPasswordFinished:
                    // A failed password login shows the server text in place of the field hint and
                    // vibrates for 200 ms.
                    tv_pwd_err.setText(getJsonValue(object.getTag(), "data", getJsonValue(object.getTag(), "msg", "登录失败！")));
                    ((ConstraintLayout.LayoutParams) tv_pwd_err.getLayoutParams()).bottomMargin =
                            ((ConstraintLayout.LayoutParams) tv_hint_pwd.getLayoutParams()).bottomMargin;
                    tv_pwd_err.setVisibility(View.VISIBLE);
                    tv_hint_pwd.setVisibility(View.GONE);
                    VibratorUtil.vibrate(this,200);
                    break;
                case LoginByVerificationCodeFinished:
                    this.tv_pwd_err.setText("");
                    ((ConstraintLayout.LayoutParams) tv_pwd_err.getLayoutParams()).bottomMargin =
                            ((ConstraintLayout.LayoutParams) tv_hint_pwd.getLayoutParams()).bottomMargin;
                    str=getJsonValue(object.getTag(), "data", getJsonValue(object.getTag(), "msg", "请输入正确验证码"));
                    // Any server text that mentions the code is replaced by one fixed prompt
                    // before the toast.
                    if (str.contains("验证码")) str="请输入正确验证码";
                    ZsjrApplication.Toasts(str);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Message 0 comes from the countdown thread. At 0 the button is re-enabled with retry text;
     * otherwise the seconds are shown padded to two places, e.g. 9 gives " 9S后重新获取".
     */
    private Handler handlerAct = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            try {
                switch (msg.what) {
                    case 0: {
                        if (CodeRequestTime == 0) {
                            btnReqCode.setEnabled(true);
                            btnReqCode.setText("重新获取");
                        }else {
                            btnReqCode.setText(String.format("%2dS后重新获取",CodeRequestTime ));
                        }
                    }
                    break;
                }
                super.handleMessage(msg);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };
    /**
     * Seconds left before another code can be requested; written by the countdown thread and read
     * by handlerAct.
     */
    int CodeRequestTime = 60;

}
