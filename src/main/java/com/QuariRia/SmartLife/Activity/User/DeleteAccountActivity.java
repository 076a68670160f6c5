/*
 * Screen for closing the user's account. It shows the stored phone number masked, and runs a
 * 20-second countdown on a background thread before the delete button is enabled. On click it asks
 * the server through DataFactory whether the user still has a valid room. A success reply opens a
 * confirmation dialog whose positive button starts UserPhoneAlterActivity with ActivityType 4; a
 * failure reply shows a dialog telling the user to leave their rooms first. When that child
 * returns RESULT_OK, this screen reports -1000 to its caller and closes.
 */
package com.QuariRia.SmartLife.Activity.User;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.QuariRia.SmartLife.Adapter.EventBusBean;
import com.QuariRia.SmartLife.Adapter.ZsjrClientListener;
import com.QuariRia.SmartLife.Base.BaseActivity;
import com.QuariRia.SmartLife.Base.BaseTitleActivity;
import com.QuariRia.SmartLife.Core.Constants;
import com.QuariRia.SmartLife.Core.DataFactory;
import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.Utils.LSSpUtil;
import com.QuariRia.SmartLife.ZsjrApplication;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DeleteAccountActivity extends BaseTitleActivity {

    /**
     * Its layout text serves as a format pattern, and initView fills the single %s with the masked
     * phone number.
     */
    @BindView(R.id.tv_user_phone_worn)
    TextView tvPhone;

    @BindView(R.id.tv_delete)
    TextView tvDelete;

    @Override
    public void setRootView() {
        setContentView(R.layout._activity_delete_account_hint);
    }

    @OnClick(R.id.tv_delete)
    public void onDeleteAccountClicked() {

        // Which dialog appears depends only on the callback that fires: onSuccess lets closing go
        // ahead, and onFailure means rooms remain.
        DataFactory.RequestZSJRAPI(DataFactory.API_ZSJR.CheckUserHasValidRoom, new ZsjrClientListener()
        {
            @Override
            public void onSuccess(int code, Object result)
            {
                // Dialog work is posted through handler so that it runs on that handler's thread
                // rather than on the callback's thread.
                handler.post( ()->{
                    AlertDialog dialog = new AlertDialog.Builder(ZsjrApplication.GUIContext, R.style.Theme_AppCompat_Light_Dialog_Alert)
                            .setMessage("注销账号会清空所有信息和数据\n您是否确认注销")
                            .setPositiveButton("注销", new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {

                                    // Request code 123 is not checked in onActivityResult; only
                                    // the result code decides what happens next.
                                    startActivityForResult(new Intent(DeleteAccountActivity.this, UserPhoneAlterActivity.class){{
                                        putExtra("ActivityType", 4);
                                    }}, 123);
                                }
                            })
                            .setNegativeButton("取消", null)
                            .setCancelable(false)
                            .create();
                    // Window tweaks come after show() because AlertDialog creates its buttons and
                    // window layout only once shown, and getButton returns null before that.
                    dialog.show();
                    dialog.getWindow().setBackgroundDrawableResource(R.drawable._bg_dialog);
                    dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
                    // The integer division runs first: with WIDTH 1080 this gives 1080/4 = 270,
                    // times 3 = 810 pixels.
                    dialog.getWindow().getAttributes().width = BaseActivity.WIDTH / 4 * 3;
                    // Writing the attributes back applies the gravity and width that were edited
                    // in place above.
                    dialog.getWindow().setAttributes(dialog.getWindow().getAttributes());

                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLUE);
                    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#333333"));
                });
            }

            @Override
            public void onFailure(int code, Object o) {
                handler.post( ()->{
                    AlertDialog dialog = new AlertDialog.Builder(ZsjrApplication.GUIContext, R.style.Theme_AppCompat_Light_Dialog_Alert)
                            .setMessage("您还有未退出的房屋，请退出房屋\n后再进行注销")
                            .setPositiveButton("确认", null)
                            .setNegativeButton("取消", null)
                            .setCancelable(false)
                            .create();
                    dialog.show();
                    dialog.getWindow().setBackgroundDrawableResource(R.drawable._bg_dialog);
                    dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
                    dialog.getWindow().getAttributes().width = BaseActivity.WIDTH / 4 * 3;
                    dialog.getWindow().setAttributes(dialog.getWindow().getAttributes());

                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.RED);
                    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLUE);
                });
            }

        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if( resultCode == Activity.RESULT_OK ) {
            // Any child result of RESULT_OK triggers this, whatever the request code; the caller
            // receives -1000 as its result code.
            setResult(-1000);
            try{ finish(); }catch ( Exception ex ){}
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void initView() {

        // Reads the saved phone number, falling back to an empty string.
        String phone = (String) LSSpUtil.get("constants_user_phone", "");

        try
        {
            // Keeps characters 1-3 and 8-11, so 13812345678 becomes 138****5678. A value shorter
            // than 11 characters makes substring throw, the catch swallows it, and the template
            // text stays unchanged.
            tvPhone.setText(String.format(tvPhone.getText().toString(), String.format("%s****%s", phone.substring(0, 3), phone.substring(7, 11))));
        }catch (Exception ex){}

        // Count down before the delete button gets enabled
        new Thread(()->{
            // 20000 ms counted down in 333 ms steps gives 61 passes: the first shows 19
            // (19667/1000), and the last, at -313, shows 0.
            long l = 20000;
            while ( l > 0 )
            {
                try {
                    Thread.sleep(333);
                } catch (Exception ex) {}
                l -= 333;
                final int showedTime = (int)(l / 1000);
                // The loop runs on a worker thread, so text changes are posted to the view's UI
                // thread.
                tvDelete.post(() -> {
                    tvDelete.setText(String.format("注销账号(%ds)", showedTime));
                });
            }
            // The button is enabled, and its seconds suffix dropped, only after the loop has
            // finished.
            tvDelete.post(() -> {
                tvDelete.setEnabled(true);
                tvDelete.setText("注销账号");
            });

        }).start();

    }

    @Override
    public void initData() {

    }

    @Override
    public boolean hasEventBus() {
        return true;
    }

    /**
     * Registered because hasEventBus returns true; the switch has only a default branch, so every
     * event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusBean event)
    {
        switch ((Constants.EventBus)event.getType())
        {
            default:
                break;
        }
    }
}
