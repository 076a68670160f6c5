/*
 * Runs a two-step new-password entry by starting itself twice. The first instance (InputFlag
 * absent or true) checks length and character mix as the user types, then starts a second instance
 * with InputFlag false and the typed text under "Password". The second instance checks only
 * length, compares the retyped text with that value and, on a match, sends the phone number from
 * preferences and the password to ChangePassword. Success opens PasswordResultActivity; each
 * instance that then gets RESULT_OK for request code 888 sets RESULT_OK and finishes, unwinding
 * back to whoever started the first.
 */
package com.QuariRia.SmartLife.Activity.User.Password;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.QuariRia.SmartLife.Adapter.ZsjrClientListener;
import com.QuariRia.SmartLife.Base.BaseActivity;
import com.QuariRia.SmartLife.Base.BaseTitleActivity;
import com.QuariRia.SmartLife.Core.ZsjrClinet;
import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.UI.ClearEditTextView;
import com.QuariRia.SmartLife.Utils.LSSpUtil;
import com.QuariRia.SmartLife.ZsjrApplication;

public class PasswordInputPwdActivity extends BaseTitleActivity implements TextWatcher {
    @BindView(R.id.tv_show_hint)
    TextView tvShowHint;
    @BindView(R.id.edt_new_phone)
    ClearEditTextView edtNewPhone;
    @BindView(R.id.tv_pwd_error)
    TextView tvPwdError;
    @BindView(R.id.tv_commit)
    TextView tvCommit;

    @BindView(R.id.bg_edt)
    View bgEdt;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    /**
     * Replaced in initView by the InputFlag extra, which defaults to true.
     */
    boolean isFirstInput =false;
    String strLastInputPwd = "";

    @Override
    public void setRootView() {
        setContentView(R.layout._activity_pwd_input_pwd);
    }

    @Override
    public void initView() {
        tvCommit.setEnabled(false);
        edtNewPhone.addTextChangedListener(this);
        // 129 is TYPE_CLASS_TEXT plus TYPE_TEXT_VARIATION_PASSWORD, so typed characters are
        // masked.
        edtNewPhone.setInputType(129);
        isFirstInput = getIntent().getBooleanExtra("InputFlag",true);
        if(!isFirstInput){
            strLastInputPwd = getIntent().getStringExtra("Password");
            // The confirmation step swaps in alternative title and hint texts stored as the views'
            // tags in the layout.
            tvTitle.setText((String)tvTitle.getTag());
            tvShowHint.setText((String)tvShowHint.getTag());
        }
        edtNewPhone.attachBottomLine(bgEdt);
        tvCommit.setOnClickListener(v -> {
            if(isFirstInput){
                // The anonymous Intent subclass fills its extras in an instance initializer, so
                // the text is read at click time.
                startActivityForResult(new Intent(PasswordInputPwdActivity.this,PasswordInputPwdActivity.class){{putExtra("InputFlag",false);putExtra("Password",edtNewPhone.getText().toString());}},888);
            }else{
                tvPwdError.setVisibility(View.GONE);
                if(edtNewPhone.getText().toString().equals(strLastInputPwd)){
                    //提交修改密码接口吧
                    ZsjrClinet.getInstance().
                            ChangePassword((String)LSSpUtil.get("constants_user_phone", ""),
                                    strLastInputPwd, new ZsjrClientListener() {
                                        @Override
                                        public void onSuccess(int code, Object msg) {
                                            // Set before opening the result screen so this
                                            // instance already reports success once it finishes.
                                            setResult(RESULT_OK);
                                            startActForResult(PasswordResultActivity.class, 888);
                                        }

                                        @Override
                                        public void onFailure(int code, Object msg) {
                                            // Toast text is looked up under "data", with the
                                            // lookup under "msg", itself defaulting to a fixed
                                            // failure text, passed as its default.
                                            ZsjrApplication.Toasts(BaseActivity.getJsonValue(msg,"data",BaseActivity.getJsonValue(msg,"msg","密码更改失败！")));
                                        }
                                    });
                }else{
                    tvPwdError.setText("密码两次输入不匹配");
                    tvPwdError.setVisibility(View.VISIBLE);
                }
            }

        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // At least six characters are needed: five keep commit disabled, six may enable it.
        boolean Flag = (s != null && s.toString().length() > 5);
        if(isFirstInput){
            if(Flag){
                String input =  s.toString();
                int iCountAlpha =0;
                int iCountNum =0;
                int iCountChar =0;
                for(int i=0;i<input.length();i++){
                    // Characters that are neither cased letters nor digits, including spaces and
                    // letters without case, count as special.
                    if(Character.isLowerCase(input.charAt(i))||Character.isUpperCase(input.charAt(i))){
                        //包含字母
                        iCountAlpha=1;
                    }else{
                        if (Character.isDigit(input.charAt(i)))
                        {
                            //包含数字
                            iCountNum=1;
                        }
                        else
                        {
                            //特殊字符
                            iCountChar=1;
                        }
                    }
                }
                // Each counter is a 0/1 flag, so the sum is the number of categories present:
                // "abcdef" gives 1 and is rejected, "abc123" gives 2 and passes.
                if(input.length()>0 && (iCountAlpha+iCountChar+iCountNum)<2){
                    Flag=false;
                    tvPwdError.setText("密码强度过低");
                    tvPwdError.setVisibility(View.VISIBLE);
                }else{
                    tvPwdError.setVisibility(View.GONE );
                }
            }else{
                tvPwdError.setVisibility(View.GONE);
            }
        }else{
            // The confirmation step applies only the length rule; the match with the first entry
            // is checked on commit.
            tvPwdError.setVisibility(View.GONE );
        }
        // XOR is true only when the current state differs from Flag, so setEnabled runs only on a
        // change.
        if(tvCommit.isEnabled()^Flag)
            tvCommit.setEnabled(Flag);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 888:
                // Passes the success on to this instance's own caller so the whole chain of
                // screens closes.
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
        }
    }
}
