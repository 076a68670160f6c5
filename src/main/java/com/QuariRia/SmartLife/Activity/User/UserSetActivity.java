/*
 * Account-settings screen that reads the signed-in user's nickname, phone, gender, birthday and
 * avatar from LSSpUtil preferences, shows them, and lets the user change them. Name and phone are
 * edited in sub-screens, and configData re-reads preferences when those return. Gender, birthday
 * and avatar changes are written into "api_request_data_*" preference keys, and a matching
 * "Started" EventBus event is posted. The "Finished" event comes back to onEventMainThread with a
 * JSON reply, and only a "code" of 200 commits the new value to the "constants_user_*" keys.
 * Avatar selection runs through a bottom dialog, the handler, the picker or camera screens, and
 * onActivityResult, in that order. resultIntent collects the changed values and is set as this
 * activity's result each time one changes.
 */
package com.QuariRia.SmartLife.Activity.User;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.qqtheme.framework.picker.OptionPicker;

import com.QuariRia.SmartLife.Activity.GateControl.FaceUpdateByCameraActivity;
import com.QuariRia.SmartLife.Activity.User.Password.PasswordActivity;
import com.QuariRia.SmartLife.Adapter.EventBusBean;
import com.QuariRia.SmartLife.Base.BaseActivity;
import com.QuariRia.SmartLife.Base.BaseDialog;
import com.QuariRia.SmartLife.Base.BaseTitleActivity;
import com.QuariRia.SmartLife.Core.Constants;
import com.QuariRia.SmartLife.Core.FJson;
import com.QuariRia.SmartLife.Core.Functions;
import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.Utils.IntentUtils;
import com.QuariRia.SmartLife.Utils.LSSpUtil;
import com.QuariRia.SmartLife.ZsjrApplication;
import com.bumptech.glide.Glide;
import com.kevin.crop.UCrop;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class UserSetActivity extends BaseTitleActivity implements View.OnClickListener {

    /**
     * Used both as a handler message "what" that launches the gallery picker and as the request
     * code under which the picked image returns to onActivityResult.
     */
    final int SELECT_PHOTO = 101;

    /**
     * onActivityResult calls configData again for any of the request codes 102 to 105. onClick
     * only launches 102 and 103, as literals matching these values, because gender and birthday
     * are edited in place.
     */
    final int CHANGE_NAME = 102;
    final int CHANGE_PHONE = 103;
    final int CHANGE_GENDER = 104;
    final int CHANGE_BIRTH = 105;
    /**
     * Handler message that opens the camera screen. That screen is started with request code 69,
     * not with this value, so its result arrives in the same branch that reads crop output.
     */
    final int TAKE_PHOTO = 106;

    @BindView(R.id.cl_main)
    LinearLayout clMain;

    @BindView(R.id.img_bg_user)
    ImageView imgUserBg;

    @BindView(R.id.ll_chg_pwd)
    LinearLayout llChangePwd;

    @BindView(R.id.tv_acount_name)
    TextView tvName;

    @BindView(R.id.tv_acount_phone)
    TextView tvPhone;

    @BindView(R.id.tv_acount_gender)
    TextView tvGender;

    @BindView(R.id.tv_acount_birth)
    TextView tvBirth;

    @BindView(R.id.ll_acount_name)
    LinearLayout llAcountName;

    @BindView(R.id.ll_acount_phone)
    LinearLayout llAcountPhone;

    @BindView(R.id.ll_acount_gender)
    LinearLayout llAcountGender;

    @BindView(R.id.ll_acount_birth)
    LinearLayout llAcountBirth;

    LinearLayout[] llClicks;

    @BindView(R.id.ll_room_info)
    LinearLayout llRoomInfo;
    @BindView(R.id.textView13)
    TextView textView13;
    /**
     * Caller-supplied display name from the "name" extra. configData only falls back to it when
     * the stored nickname is null.
     */
    private String name;

    /**
     * Filled by configData from preferences. strUserGender is also replaced after a successful
     * gender change.
     */
    String strUserName;
    String strUserPhone;
    String strUserGender;
    String strUserBirth;
    String strUserImage;

    /**
     * URI of the first file in the app's internal files directory whose name contains "UserIcon".
     * When found, it takes priority over the stored head-image path.
     */
    Uri uriUserIcon;

    /**
     * Opens the delete-account screen with request code 123. onActivityResult finishes this screen
     * and opens login only when that screen returns result code -1000.
     */
    @OnClick(R.id.btn_quit_account)
    public void onDeleteAccountClicked() {
        Intent intent = new Intent(this, DeleteAccountActivity.class);
        startActivityForResult(intent, 123);
    }

    /**
     * Shows a bottom sheet with gallery, camera and cancel options. Each option checks its
     * permission first. It then posts SELECT_PHOTO or TAKE_PHOTO to the activity's handler, which
     * dismisses this dialog and does the actual launch.
     */
    @OnClick(R.id.fl_img_bg_user)
    public void ChangeUserPictrue() {
        // Kept in a field so the handler can dismiss it and onActivityResult can forward returns
        // from the permission settings screen to this dialog's own handler.
        userIconDialog = new BaseDialog(this).setDialogConfig(new BaseDialog.DialogConfig() {
            // Only BindDialog assigns this. Every option listener dismisses through it.
            private AlertDialog dialog;

            @BindView(R.id.tv_local)
            TextView tvLocal;

            @BindView(R.id.tv_photo)
            TextView tvPhoto;

            @BindView(R.id.tv_cancel)
            TextView tvCancel;

            public View v;

            @Override
            public void BindView(View v) {
                // Kept so onHandleMessage can find the option views later and replay their clicks.
                this.v = v;
                ButterKnife.bind(v);

                v.findViewById(R.id.tv_local).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without storage permission, AndPermission asks for it under request code
                        // 1000. The same code is passed to the settings screen on denial, so the
                        // return can be routed back here.
                        if (!AndPermission.hasPermission(UserSetActivity.this, Permission.STORAGE)) {
                            AndPermission.with(UserSetActivity.this)
                                    .permission(Permission.STORAGE)
                                    .requestCode(1000)
                                    .callback(new PermissionListener() {
                                        @Override
                                        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                                            // The handler receiving this dismisses userIconDialog
                                            // too, before starting the gallery intent.
                                            Message.obtain(handler, SELECT_PHOTO).sendToTarget();
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                                            // On denial, offers to open the app's permission
                                            // settings with request code 1000. When
                                            // onActivityResult sees that code with RESULT_OK, it
                                            // posts 1000 to this dialog, which replays the gallery
                                            // click and checks the permission again.
                                            AlertDialog dialog = new AlertDialog.Builder(UserSetActivity.this, R.style.Theme_AppCompat_Light_Dialog_Alert)
                                                    .setTitle("读取文件权限被拒绝")
                                                    .setMessage(

                                                            "是否手动开启文件权限来上传头像文件？")
                                                    .setPositiveButton("是", (dialogi, which) -> {
                                                        IntentUtils.gotoPermissionSetting(UserSetActivity.this, 1000);
                                                        dialogi.dismiss();
                                                    })
                                                    .setNegativeButton("否", (dialogi, which) -> dialogi.dismiss())
                                                    .setCancelable(false)
                                                    .create();
                                            dialog.show();
                                            dialog.getWindow().setBackgroundDrawableResource(R.drawable._bg_dialog);

                                            dialog.getWindow().getAttributes().gravity = Gravity.CENTER;

                                            // Width is three quarters of BaseActivity.WIDTH, with
                                            // integer division first: a width of 1080 gives 1080 /
                                            // 4 = 270, then 270 * 3 = 810.
                                            dialog.getWindow().getAttributes().width = BaseActivity.WIDTH / 4 * 3;
                                            dialog.getWindow().setAttributes(dialog.getWindow().getAttributes());
                                        }
                                    }).start();
                        } else {
                            Message.obtain(handler, SELECT_PHOTO).sendToTarget();
                            dialog.dismiss();
                        }
                    }
                });

                // Camera option, mirroring the gallery flow with Permission.CAMERA, request code
                // 1001 and the TAKE_PHOTO message.
                v.findViewById(R.id.tv_photo).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!AndPermission.hasPermission(UserSetActivity.this, Permission.CAMERA)) {
                            AndPermission.with(UserSetActivity.this)
                                    .permission(Permission.CAMERA)
                                    .requestCode(1001)
                                    .callback(new PermissionListener() {
                                        @Override
                                        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                                            Message.obtain(handler, TAKE_PHOTO).sendToTarget();
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                                            // Denial dialog for the camera. Code 1001 brings the
                                            // settings return back to onHandleMessage's camera
                                            // case.
                                            AlertDialog dialog = new AlertDialog.Builder(UserSetActivity.this, R.style.Theme_AppCompat_Light_Dialog_Alert)
                                                    .setTitle("相机权限被拒绝")
                                                    .setMessage(

                                                            "是否手动开启相机权限来拍摄头像？")
                                                    .setPositiveButton("是", (dialogi, which) -> {
                                                        IntentUtils.gotoPermissionSetting(UserSetActivity.this, 1001);
                                                        dialogi.dismiss();
                                                    })
                                                    .setNegativeButton("否", (dialogi, which) -> dialogi.dismiss())
                                                    .setCancelable(false)
                                                    .create();
                                            dialog.show();
                                            dialog.getWindow().setBackgroundDrawableResource(R.drawable._bg_dialog);
                                            dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
                                            dialog.getWindow().getAttributes().width = BaseActivity.WIDTH / 4 * 3;
                                            dialog.getWindow().setAttributes(dialog.getWindow().getAttributes());
                                        }
                                    }).start();
                        } else {
                            Message.obtain(handler, TAKE_PHOTO).sendToTarget();
                            dialog.dismiss();
                        }
                    }
                });

                v.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }

            @Override
            public void BindDialog(AlertDialog dialog) {
                this.dialog = dialog;
            }

            // Receives the 1000 and 1001 messages that onActivityResult posts after the user comes
            // back from permission settings.
            @Override
            public boolean onHandleMessage(Message msg) {
                switch (msg.what) {
                    case 1000:
                        // callOnClick runs the full listener, so a permission that is still denied
                        // shows the denial dialog again rather than opening the picker.
                        v.findViewById(R.id.tv_local).callOnClick();
                        break;
                    case 1001:
                        v.findViewById(R.id.tv_photo).callOnClick();
                        break;
                }
                return false;
            }

            @Override
            public void configLayout(WindowManager.LayoutParams params) {
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.gravity = Gravity.BOTTOM;
                params.horizontalMargin = 0f;
            }
        }).setRootView(R.layout._dialog_user_picture_select).showPopupWindow();
    }

    /**
     * Result returned to the caller. It accumulates "UserName", "UserBirth" and the crop extras,
     * and every change calls setResult again with this same instance.
     */
    Intent resultIntent = new Intent();

    BaseDialog userIconDialog;

    @Override
    public void setRootView() {
        setContentView(R.layout._activity_acount_set);
    }

    @Override

    public void initView() {
        ButterKnife.bind(this);
        name = getIntent().getStringExtra("name");
        mTextTitle.setText("账号设置");
        llAcountName.setOnClickListener(this);
        llAcountPhone.setOnClickListener(this);
        llAcountGender.setOnClickListener(this);
        llAcountBirth.setOnClickListener(this);
        llChangePwd.setOnClickListener(this);
        configData();

    }

    @Override
    public void initData() {

    }

    /**
     * Routes taps on the four profile rows and the password row that initView registered.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ll_acount_name:
                // Request code 102 equals CHANGE_NAME. On return, configData re-reads the nickname
                // from preferences.
                startActivityForResult(new Intent(this, UserNameAlterActivity.class), 102);
                break;
            case R.id.ll_acount_phone:
                startActivityForResult(new Intent(this, UserPhoneAlterActivity.class), 103);
                break;
            case R.id.ll_chg_pwd:
                startActForResult(PasswordActivity.class, 222);
                break;
            case R.id.ll_acount_gender:
                // Gender is chosen in an OptionPicker with a custom header, whose cancel and OK
                // buttons are wired below.
                View headerView = View.inflate(this, R.layout.apply_key_lore_dialog_head, null);
                ((TextView) headerView.findViewById(R.id.tv_title)).setText("选择性别");
                // Index 0 is male and index 1 is female. The stored sex code is index + 1, which
                // lines up with the {"", "男", "女"} lookup in the ChangeUserSexFinished branch.
                List<String> lstDatas = new ArrayList<>(Arrays.asList("男", "女"));
                OptionPicker picker = new OptionPicker(this, lstDatas
                );
                headerView.findViewById(R.id.apply_key_add_dialog_cancle).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        picker.dismiss();
                    }
                });
                headerView.findViewById(R.id.apply_key_add_dialog_ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The posted event carries no payload. The login phone and the chosen code
                        // travel only through these preference keys, and the Finished branch reads
                        // the sex key back. For example, picking index 1 stores 2.
                        LSSpUtil.put("api_request_data_username", LSSpUtil.get("constants_user_phone", ""));
                        LSSpUtil.put("api_request_data_sex", picker.getSelectedIndex() + 1);

                        EventBus.getDefault().post(new EventBusBean<>(0, 0, null, Constants.EventBus.ChangeUserSexStarted));
                        picker.dismiss();
                    }
                });
                picker.setHeaderView(headerView);

                picker.setCanceledOnTouchOutside(true);
                picker.setDividerVisible(false);
                // Preselects the option matching the current label. Text not in the list, such as
                // the placeholder "请选择", gives indexOf -1, and if the picker throws on that, index
                // 0 is used instead.
                try {
                    picker.setSelectedIndex(lstDatas.indexOf(tvGender.getText()));
                } catch (Exception e) {
                    picker.setSelectedIndex(0);
                }
                picker.setCycleDisable(true);
                picker.setTextSize(16);
                picker.setTextColor(getResources().getColor(R.color.black_333));
                picker.setTopLineColor(getResources().getColor(R.color.gray_e7));
                picker.setHeight(620);
                picker.show();
                break;
            case R.id.ll_acount_birth:
                // Preselects the date from tvBirth, expecting "yyyy/MM/dd". For "1990/07/15",
                // chars 0-4 give 1990, chars 5-7 give month 7 minus 1, which is 6 because Calendar
                // months are zero-based, and chars 8-10 give 15. Any failure, such as with the
                // placeholder text, leaves today's date.
                Calendar calendar = Calendar.getInstance();// get a calendar instance
                try {
                    String DATE = tvBirth.getText().toString();
                    String strY = DATE.substring(0, 4);
                    String strM = DATE.substring(5, 7);
                    String strD = DATE.substring(8, 10);
                    int y = Integer.parseInt(strY);
                    int m = Integer.parseInt(strM) - 1;
                    int d = Integer.parseInt(strD);
                    calendar.set(y, m, d);  // initialize the day
                } catch (Exception ignored) {
                }
                // monthOfYear is zero-based, so it goes through a Calendar before formatting. For
                // example, (2000, 0, 5) becomes "2000/01/05". That string is stored as the request
                // value, and ChangeUserBirthStarted is posted.
                DatePickerDialog dp = new DatePickerDialog(UserSetActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        Calendar c = Calendar.getInstance();// get a calendar instance

                        c.set(year, monthOfYear, dayOfMonth);  // initialize the day
                        LSSpUtil.put("api_request_data_username", LSSpUtil.get("constants_user_phone", ""));
                        LSSpUtil.put("api_request_data_birthday", new SimpleDateFormat("yyyy/MM/dd").format(c.getTime()));

                        Log.e("SimpleDateFormat", new SimpleDateFormat("yyyy/MM/dd").format(c.getTime()));

                        EventBus.getDefault().post(new EventBusBean<>(0, 0, null, Constants.EventBus.ChangeUserBirthStarted));

                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                dp.show();
                break;

        }

    }

    /**
     * Created on the main thread as a field initializer, so messages from the Glide worker thread
     * are handled on the UI thread. Message codes: SELECT_PHOTO, TAKE_PHOTO, 301 to show a file
     * and 302 to show the fallback drawable.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // Runs for every message. Avatar loading posts 301 and 302 before any dialog
                // exists, when userIconDialog is still null, and that exception is swallowed.
                userIconDialog.dismiss();
            } catch (Exception ignored) {

            }
            switch (msg.what) {
                case SELECT_PHOTO:
                    // Asks any app for an image of any type. The result returns under SELECT_PHOTO
                    // and goes on to cropping.
                    startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT) {{
                        setType("image/*");
                    }}, SELECT_PHOTO);
                    break;
                case TAKE_PHOTO:
                    // Opens the camera screen in avatar mode rather than face upload. Its result
                    // is read under request code 69.
                    startActivityForResult(new Intent(UserSetActivity.this, FaceUpdateByCameraActivity.class) {{
                        putExtra("IsUploadFace", false);
                        putExtra("IsChangeUserImage", true);
                    }}, 69);
                    break;
                // Decodes the file and rounds its corners. A null, missing or empty file is
                // re-posted as 302 for the fallback image, and decode errors also post 302.
                case 301:
                    try {
                        File file = (File) msg.obj;
                        if (file != null &&
                                file.exists() && file.length() != 0) {
                            imgUserBg.setImageBitmap(Functions.makeRoundCorner(BitmapFactory.decodeStream(new FileInputStream(file))));
                            break;
                        } else {
                            Message.obtain(this, 302, msg.obj).sendToTarget();
                            // return skips super.handleMessage for this message, because the
                            // re-posted 302 is handled on its own.
                            return;
                        }
                    } catch (Exception ex) {
                        Message.obtain(this, 302).sendToTarget();
                    }
                    break;
                case 302:
                    try {
                        // The fallback is a drawable resource id from preferences, defaulting to
                        // 0. Any failure is swallowed, and the view keeps its current image.
                        imgUserBg.setImageBitmap(Functions.makeRoundCorner(BitmapFactory.decodeResource(getResources(), (int) LSSpUtil.get("constants_user_icon_drawable", 0))));
                    } catch (Exception ignored) {

                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };


    /**
     * Called from initView, after name or phone edits return, and after a successful birthday
     * change. It reloads every shown field from preferences, puts the nickname into resultIntent,
     * and picks the avatar source.
     */
    private void configData() {
        strUserName = (String) LSSpUtil.get("constants_user_nick_name", "");
        strUserPhone = (String) LSSpUtil.get("constants_user_phone", "");
        strUserGender = (String) LSSpUtil.get("constants_user_sex", "");
        // The birthday may be stored either as epoch seconds or as a string. If the cast fails,
        // birth stays 0 and the string value is read instead. For example, 946684800 formats to
        // 2000/01/01 in UTC+8.
        long birth = 0;
        try {
            birth = (long) LSSpUtil.get("constants_user_birthday", 0);
        } catch (Exception ignored) {

        }
        strUserBirth = birth == 0 ? (String) LSSpUtil.get("constants_user_birthday", "") : new SimpleDateFormat("yyyy/MM/dd").format(new Date(birth * 1000L));
        strUserImage = (String) LSSpUtil.get("constants_user_head_image", "");

        Log.d("UserSetActivity", String.format("%s %s %s %s", strUserName, strUserPhone, strUserGender, strUserBirth));

        // Each load republishes the nickname as "UserName" with RESULT_OK, so the caller gets it
        // even if nothing was changed.
        if (strUserName != null) {
            tvName.setText(strUserName);
            resultIntent.putExtra("UserName", strUserName);
            setResult(RESULT_OK, resultIntent);
            tvName.setTextColor(Color.parseColor("#333333"));
        } else {
            tvName.setText(name);
            tvName.setTextColor(Color.parseColor("#999999"));
        }

        // A string without "/" is treated as epoch seconds. For example, "946684800" is multiplied
        // by 1000 into milliseconds and formatted the same way as the long form above.
        if (strUserBirth.length() > 0 && !strUserBirth.contains("/")) {
            // 存储的是秒级时间戳，转换为日期字符串
            long lcc_time = Long.valueOf(strUserBirth);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
            strUserBirth = sdf.format(new Date(lcc_time * 1000));
        }

        File f = getFilesDir();
        // Only the first matching file is used. listFiles gives no guaranteed order, so with
        // several "UserIcon" files the choice can vary.
        for (File file : f.listFiles()) {
            if (file.getName().contains("UserIcon")) {
                uriUserIcon = Uri.fromFile(file);
                break;
            }
        }

        // The phone must have at least 11 characters. Characters 0-2 and 7-10 are kept, so
        // 13812345678 shows as 138****5678.
        if (strUserPhone != null && !"".equals(strUserPhone)) {
            tvPhone.setText(String.format("%s****%s", strUserPhone.substring(0, 3), strUserPhone.substring(7, 11)));
        }
        if (strUserGender != null && !"".equals(strUserGender)) {
            tvGender.setText(strUserGender);
            tvGender.setTextColor(Color.parseColor("#333333"));
        } else {
            tvGender.setText("请选择");
            tvGender.setTextColor(Color.parseColor("#999999"));

        }
        if (strUserBirth != null && !"".equals(strUserBirth)) {
            tvBirth.setText(strUserBirth);
            tvBirth.setTextColor(Color.parseColor("#333333"));
        } else {
            tvBirth.setText("请选择");
            tvBirth.setTextColor(Color.parseColor("#999999"));
        }

        // Avatar priority: the local "UserIcon" file, then the fallback drawable when no path is
        // stored, then the stored path when it exists on disk, and otherwise the stored value
        // loaded as an image source through Glide.
        if (uriUserIcon != null) {
            String path = IntentUtils.getImageUri(uriUserIcon);
            imgUserBg.setImageBitmap(Functions.makeRoundCorner(BitmapFactory.decodeFile(path)));
        } else {
            if (strUserImage == null || strUserImage.equals("")) {
                Message.obtain(handler, 302).sendToTarget();
            } else {
                File f1 = new File(strUserImage);
                if (f1.exists()) {
                    Message.obtain(handler, 301, f1).sendToTarget();
                } else {
                    // Glide's get() blocks until the download finishes, so it runs on a new
                    // thread. The resulting file, or the failure, is handed to the handler so the
                    // view is updated on the main thread.
                    new Thread(() -> {
                        try {
                            File file = Glide.with(UserSetActivity.this)
                                    .load(strUserImage)
                                    .downloadOnly(80, 80)
                                    .get();
                            Message.obtain(handler, 301, file).sendToTarget();
                        } catch (Exception e) {
                            Message.obtain(handler, 302).sendToTarget();
                        }
                    }).start();
                }
            }
        }
    }

    @OnClick(R.id.btn_quit)
    public void onQuitLogin() {
        // Logout confirmation built on the application's GUI context. Confirming clears every
        // preference, posts LogoutStarted, opens login and finishes this screen.
        AlertDialog dialog = new AlertDialog.Builder(ZsjrApplication.GUIContext, R.style.Theme_AppCompat_Light_Dialog_Alert)
                .setTitle("提示")
                .setMessage("确定要退出当前用户吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LSSpUtil.clearAll();
                        EventBus.getDefault().post(new EventBusBean(null, 0, null, Constants.EventBus.LogoutStarted));
                        ZsjrApplication.Toasts("退出成功！");
                        startAct(LoginActivity.class);
                        finish();
                    }

                }).setNegativeButton("取消", null).setCancelable(false)
                .create();
        dialog.show();
        dialog.getWindow().setBackgroundDrawableResource(R.drawable._bg_dialog);

        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;

        dialog.getWindow().getAttributes().width = BaseActivity.WIDTH / 4 * 3;
        dialog.getWindow().setAttributes(dialog.getWindow().getAttributes());
        // AlertDialog buttons exist only once the dialog is shown, so the colours are applied
        // after show().
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.RED);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLUE);
    }

    /**
     * Holds the crop result from request 69 until the server confirms the upload.
     * UploadFaceFinished then copies its extras into resultIntent.
     */
    Intent tempImageStorage;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The delete-account screen signals completion with result code -1000. Login opens in
        // finally, so it starts even if finish throws.
        if (resultCode == -1000) {//DeleteAccount
            if (requestCode == 123) {
                try {
                    finish();
                } catch (Exception ignored) {

                } finally {
                    startAct(LoginActivity.class);
                }
            }
        }
        // The switch only runs for RESULT_OK results, apart from request code 100.
        if (resultCode == RESULT_OK || requestCode == 100) {

            switch (requestCode) {
                // Returns from permission settings are forwarded to the avatar dialog, which
                // replays the matching option click.
                case 1000:
                    if (userIconDialog != null)
                        Message.obtain(userIconDialog.handler, 1000).sendToTarget();
                    break;
                case 1001:
                    if (userIconDialog != null)
                        Message.obtain(userIconDialog.handler, 1001).sendToTarget();
                    break;
                case SELECT_PHOTO: {//获取用户图库数据
                    // The picked image's file path decides the crop output format. PNG and WEBP
                    // keep their format, and every other extension, including "JPG", falls to
                    // JPEG. Output is saved in the files directory at quality 100 and a 1:1 aspect
                    // ratio, with UserPhotoModifyActivity as the crop screen.
                    if (resultCode == RESULT_OK && data != null) {
                        Uri uri = data.getData();
                        if (uri != null) {

                            UCrop.Options options = new UCrop.Options();
                            String path = IntentUtils.getImageUri(uri);
                            // Takes the text after the last dot, uppercased. For example,
                            // "/a/b.png" gives "PNG". A path with no dot yields the whole path,
                            // which falls to the JPEG default.
                            String extension = path.substring(path.lastIndexOf('.') + 1).toUpperCase();
                            File savedFile;
                            switch (extension) {
                                case "PNG":
                                    options.setCompressionFormat(Bitmap.CompressFormat.PNG);
                                    savedFile = new File(getFilesDir(), "SampleCropImage.png");
                                    break;
                                case "WEBP":
                                    options.setCompressionFormat(Bitmap.CompressFormat.WEBP);
                                    savedFile = new File(getFilesDir(), "SampleCropImage.webp");
                                    break;
                                case "JPEG":
                                default:
                                    options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
                                    savedFile = new File(getFilesDir(), "SampleCropImage.jpeg");
                                    break;


                            }
                            options.setCompressionQuality(100);
                            try {
                                // Removes any earlier crop output with the same name before the
                                // new crop writes to it.
                                if (savedFile.exists()) {
                                    savedFile.delete();
                                }
                            } catch (Exception ignored) {
                            }

                            UCrop uCrop = UCrop.of(uri, Uri.fromFile(
                                    savedFile
                            )).withAspectRatio(1, 1);
                            uCrop.withOptions(options);
                            uCrop.withTargetActivity(UserPhotoModifyActivity.class);
                            uCrop.start(this);
                        }
                    }
                }
                break;
                // Request code 96 only shows a crop-failure toast.
                case 96: {

                    ZsjrApplication.Toasts("裁剪失败！");
                }
                break;
                case 102:
                case 103:
                case 104:
                case 105:
                    configData();
                    break;
                // Checks in turn that the intent exists, that it has extras, that it has the
                // "com.kevin.crop.OutputUri" entry, and that this resolves to an existing file.
                // Any failure shows a toast and stops. On success, the path and the login phone go
                // into the request keys, and UploadFaceStarted is posted.
                case 69:
                    try {
                        if (data == null) {
                            ZsjrApplication.Toasts("裁剪失败！");
                            break;
                        }
                        Bundle b = data.getExtras();
                        if (b == null) {
                            ZsjrApplication.Toasts("裁剪失败！");
                            break;
                        }

                        Uri uri = b.getParcelable("com.kevin.crop.OutputUri");
                        if (uri == null) {
                            ZsjrApplication.Toasts("裁剪失败！");
                            break;
                        }
                        String path = IntentUtils.getImageUri(uri);
                        if (path == null || !new File(path).exists()) {
                            ZsjrApplication.Toasts("裁剪失败！");
                            break;
                        }

                        // Must be set before the upload event is posted, because
                        // UploadFaceFinished reads its extras.
                        tempImageStorage = data;

                        LSSpUtil.put("api_request_data_username", LSSpUtil.get("constants_user_phone", ""));
                        LSSpUtil.put("api_request_data_file", path);

                        EventBus.getDefault().post(new EventBusBean<>(0, 0, null, Constants.EventBus.UploadFaceStarted));

                    } catch (Exception ex) {
                        ZsjrApplication.Toasts("裁剪失败！");
                        ex.printStackTrace();
                    }
                    break;
            }

        }
        // Runs for every result, including after the delete-account branch has finished the
        // activity.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean hasEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusBean bean) {
        switch ((Constants.EventBus) bean.getType()) {
            case ChangeUserSexFinished:
                new FJson<>();
                int code = FJson.getJsonValue((JSONObject) bean.getTag(), "code", 400);
                if (code == 200) {

                    // Index 0 is empty to match the default 0. The stored codes 1 and 2 map to the
                    // two labels offered by the picker.
                    String[] strSexes = {"", "男", "女"};
                    strUserGender = strSexes[(int) LSSpUtil.get("api_request_data_sex", 0)];
                    LSSpUtil.put("constants_user_sex", strUserGender);
                    tvGender.setText(strUserGender);
                    tvGender.setTextColor(Color.parseColor("#333333"));
                    ZsjrApplication.Toasts("修改成功！");
                } else {
                    ZsjrApplication.Toasts("修改失败！");
                }
                break;
            case ChangeUserBirthFinished:
                new FJson<>();
                code = FJson.getJsonValue((JSONObject) bean.getTag(), "code", 400);
                if (code == 200) {
                    // Commits the birthday as a "yyyy/MM/dd" string. configData's long cast then
                    // fails, so the string path is taken, and because it contains "/" it is shown
                    // as stored.
                    LSSpUtil.put("constants_user_birthday", LSSpUtil.get("api_request_data_birthday", ""));

                    resultIntent.putExtra("UserBirth", (String) LSSpUtil.get("api_request_data_birthday", ""));
                    setResult(RESULT_OK, resultIntent);

                    configData();
                    ZsjrApplication.Toasts("修改成功！");
                } else {
                    ZsjrApplication.Toasts("修改失败！");
                }
                setResult(RESULT_OK, resultIntent);
                break;

            case UploadFaceFinished:
                new FJson<>();
                code = FJson.getJsonValue((JSONObject) bean.getTag(), "code", 400);
                if (code == 200) {
                    // Commits the uploaded file path as the head image and shows it. Extras come
                    // from tempImageStorage, which the request 69 branch set before posting the
                    // upload.
                    LSSpUtil.put("constants_user_head_image", LSSpUtil.get("api_request_data_file", ""));
                    imgUserBg.setImageBitmap(Functions.makeRoundCorner(BitmapFactory.decodeFile((String) LSSpUtil.get("api_request_data_file", ""))));
                    resultIntent.putExtras(tempImageStorage.getExtras());
                    setResult(RESULT_OK, resultIntent);
                } else {
                    Log.e("UploadFaceFinished", "上传失败");
                }
                break;
        }
    }

}
