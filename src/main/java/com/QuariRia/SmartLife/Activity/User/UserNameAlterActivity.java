/*
 * Screen for changing the user's nickname, which is read from and written back to LSSpUtil under
 * "constants_user_nick_name". The submit button is enabled only while the field holds non-empty
 * text that differs from the stored name. A click saves the text under "api_request_data_name" and
 * posts ChangeUserNameStarted. When a ChangeUserNameFinished event arrives whose JSON code is 200,
 * the new name is stored, returned in the "UserName" result extra, and the screen closes.
 */
package com.QuariRia.SmartLife.Activity.User;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.QuariRia.SmartLife.Adapter.EventBusBean;
import com.QuariRia.SmartLife.Base.BaseTitleActivity;
import com.QuariRia.SmartLife.Core.Constants;
import com.QuariRia.SmartLife.Core.FJson;
import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.UI.ClearEditTextView;
import com.QuariRia.SmartLife.Utils.LSSpUtil;
import com.QuariRia.SmartLife.ZsjrApplication;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class UserNameAlterActivity extends BaseTitleActivity {


    @BindView(R.id.edt_name)
    ClearEditTextView edtName;

    @BindView(R.id.btn_acount_name_alter)
    TextView btnAcountNameAlter;

    @Override
    public void setRootView() {
        setContentView(R.layout._activity_acount_name_alter);
        mTextTitle.setText( "修改姓名" );
    }

    @Override
    public void initView() {

        edtName.setText((String) LSSpUtil.get("constants_user_nick_name", ""));
        // Starts disabled when the field shows the stored name unchanged, which it does right
        // after the line above.
        btnAcountNameAlter.setEnabled( !((String)LSSpUtil.get("constants_user_nick_name", "")).equals(edtName.getText().toString()) );

        edtName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // For example, with "Li" stored, typing "Li" gives false, typing "" gives false,
                // and typing "Lin" gives true.
                boolean enableInput = (s != null && s.toString().length() > 0)
                            && !((String)LSSpUtil.get("constants_user_nick_name", "")).equals(edtName.getText().toString());

                // The XOR is true only when the current state differs from the wanted one, so
                // setEnabled is called only on a real change.
                if( btnAcountNameAlter.isEnabled() ^ enableInput)
                    btnAcountNameAlter.setEnabled(enableInput);
            }
        });
    }

    @Override
    public void initData() {
    }

    @OnClick(R.id.btn_acount_name_alter )
    public void onViewClicked() {

        String name = edtName.getText()==null?null:edtName.getText().toString();

        // Empty input sets a cancelled result without finishing the screen.
        if( name==null || name.length() <= 0 )
            setResult(Activity.RESULT_CANCELED);

        else
        {
            // The posted event carries no data, so the new name is passed through this stored key.
            LSSpUtil.put("api_request_data_name", name);
            EventBus.getDefault().post(new EventBusBean<>(0,0,null, Constants.EventBus.ChangeUserNameStarted ) );
        }
    }

    @Override
    public boolean hasEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusBean event)
    {
        switch ((Constants.EventBus)event.getType())
        {
            case ChangeUserNameFinished:
            {
                // A reply without "code" falls back to 400 and is treated as a failure.
                if( new FJson<JSONObject>().getJsonValue((JSONObject)event.getTag(), "code", 400) == 200 )
                {
                    // Stores the field's current text, not the value saved under the request key.
                    LSSpUtil.put("constants_user_nick_name", edtName.getText().toString());
                    ZsjrApplication.Toasts( "修改成功！" );

                    // Uses a double-brace anonymous Intent so the extra is added at creation.
                    setResult(Activity.RESULT_OK, new Intent()
                    {{
                        putExtra( "UserName", edtName.getText().toString() );
                    }});
                    finish();
                }
                else
                {
                    ZsjrApplication.Toasts( "修改失败！" );
                }
                break;
            }
            default:
                break;

        }
    }

}
