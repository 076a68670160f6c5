/*
 * Collects a recipient phone number, either typed or picked from the contacts, and hands it to the
 * registered callback when Send is tapped. Picking a contact starts an activity on the host
 * Activity, so the host must pass the chosen row back through getContactPhone. setListener must be
 * called before Send has any effect, and showDialog sizes the window before showing it.
 */
package com.QuariRia.SmartLife.Dialogs;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.Utils.AppUtils;
import com.QuariRia.SmartLife.Utils.IntentUtils;
import com.QuariRia.SmartLife.ZsjrApplication;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.List;

/**
 * 选择访客密码的短信接收人：输入手机号，或点 ivPhone 从通讯录选取（结果由调用页 onActivityResult 的请求码 0 交回 getContactPhone）
 */
public class DialogAddressee extends DialogBase {
    private DialogAddresseeCallback mCallback;
    private EditText edtPhone;
    public ImageView ivPhone;

    public DialogAddressee(@NonNull Activity activity) {
        super(activity);
        setContentView(R.layout._dialog_addressee, 0);
        edtPhone = (EditText) findViewById(R.id.edt_phone);
        ivPhone = (ImageView) findViewById(R.id.iv_phone);
        ivPhone.setOnClickListener(v -> pickContact());
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_send).setOnClickListener(v -> {
            // Keeps only digits, so "+86 138-0013-8000" becomes "8613800138000", 13 digits, which
            // the next line trims to "13800138000".
            String phone = edtPhone.getText().toString().replaceAll("[^0-9]", "");
            if (phone.length() == 13 && phone.startsWith("86")) phone = phone.substring(2);
            // Only an 11-digit number starting with 1 passes; otherwise a toast is shown and the
            // dialog stays open.
            if (!phone.matches("1\\d{10}")) {
                showToast("请输入正确的手机号");
                return;
            }
            // With no listener set, a valid number is silently dropped; the dialog is not
            // dismissed here either way.
            if (mCallback != null) mCallback.confirm(phone);
        });
    }

    public void showDialog() {
        mParams.gravity = Gravity.CENTER;
        // Width is the screen width minus 60dp, and centred gravity leaves a margin on each side.
        mParams.width = AppUtils.getScreenSize(activity, false).x - AppUtils.dp2px(ZsjrApplication.context, 60);
        mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.dimAmount = 0.5f;
        show();
    }

    /** 打开通讯录（请求码 0）；没有权限时先申请，被拒则去设置页（请求码 100，返回后调用页再点 ivPhone） */
    private void pickContact() {
        // When permission is already held, the phone picker opens at once.
        if (AndPermission.hasPermission(activity, Manifest.permission.READ_CONTACTS)) {
            activity.startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI), 0);
            return;
        }
        AndPermission.with(activity).permission(Manifest.permission.READ_CONTACTS).requestCode(100).callback(new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                // Re-entering pickContact after the grant lets the permission-held branch open the
                // picker.
                pickContact();
            }

            @Override
            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                new AlertDialog.Builder(activity, R.style.Theme_AppCompat_Light_Dialog_Alert)
                        .setTitle("通讯录权限被拒绝").setMessage("是否手动开启通讯录权限来选择联系人？")
                        .setPositiveButton("是", (d, w) -> IntentUtils.gotoPermissionSetting(activity, 100))
                        .setNegativeButton("否", null).show();
            }
        }).start();
    }

    /** 从通讯录选中的一行（Phone 数据行）取手机号填入输入框 */
    public void getContactPhone(Cursor cursor) {
        int i = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
        // The cursor must already sit on a row; a missing column index (-1) is handled like a null
        // number.
        String phone = i < 0 ? null : cursor.getString(i);
        if (phone == null) {
            showToast("该联系人没有手机号");
            return;
        }
        // Keeps '+' so the text reads naturally; the Send handler strips it along with a leading
        // 86.
        edtPhone.setText(phone.replaceAll("[^0-9+]", ""));
        edtPhone.setSelection(edtPhone.getText().length());
    }

    public void setListener(DialogAddresseeCallback callback) {
        mCallback = callback;
    }

    /**
     * Receives the normalized 11-digit number.
     */
    public interface DialogAddresseeCallback {
        void confirm(String phoneNumber);
    }
}
