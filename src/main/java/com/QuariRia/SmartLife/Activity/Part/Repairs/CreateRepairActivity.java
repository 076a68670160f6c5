/*
 * Builds and submits a repair request: a description of at most 50 characters, up to five photos
 * and a chosen visit time, for the part and door identifiers held in CommunityFragment's static
 * fields. Photos come from three child screens, and onActivityResult sorts them by request code:
 * 888 for the gallery selector, 777 for the camera and 666 for the viewer that rotates or deletes
 * one photo. iNeedSelectImgNumber, arrImagePath and arrAngles are shared by these results, and
 * slots are always filled from the left, so slot 5 - iNeedSelectImgNumber is the next empty one. A
 * background loop polls every 500 ms and, on the UI thread, turns the submit button on or off and
 * hides it while the keyboard is up. On submit, each pending rotation is written into its file
 * before the paths go to the client.
 */
package com.QuariRia.SmartLife.Activity.Part.Repairs;

import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.qqtheme.framework.picker.OptionPicker;

import com.QuariRia.SmartLife.Activity.Part.PhotoViewActivity;
import com.QuariRia.SmartLife.Activity.Part.TakePhotoActivity;
import com.QuariRia.SmartLife.Activity.PhotoSelectorActivity;
import com.QuariRia.SmartLife.Adapter.RotateTransformation;
import com.QuariRia.SmartLife.Adapter.ZsjrClientListener;
import com.QuariRia.SmartLife.Base.BaseActivity;
import com.QuariRia.SmartLife.Base.BaseDialog;
import com.QuariRia.SmartLife.Base.BaseTitleActivity;
import com.QuariRia.SmartLife.Core.Functions;
import com.QuariRia.SmartLife.Core.ZsjrClinet;
import com.QuariRia.SmartLife.Dialogs.DialogProgress;
import com.QuariRia.SmartLife.Fragments.CommunityFragment;
import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.UI.ClearEditTextView;
import com.QuariRia.SmartLife.ZsjrApplication;
import com.bumptech.glide.Glide;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CreateRepairActivity extends BaseTitleActivity {

    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.imageView15)
    ImageView imageView15;
    @BindView(R.id.tv_part_name)
    TextView tvPartName;
    @BindView(R.id.tv_part_info)
    TextView tvPartInfo;
    @BindView(R.id.cl_address)
    ConstraintLayout clAddress;
    @BindView(R.id.tv_type_hint)
    TextView tvTypeHint;
    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.cl_type)
    ConstraintLayout clType;
    @BindView(R.id.tv_visit)
    TextView tvVisit;
    @BindView(R.id.cl_visit)
    ConstraintLayout clVisit;
    @BindView(R.id.tv_content)
    ClearEditTextView edtContent;
    @BindView(R.id.tv_show_text_length)
    TextView tvShowTextLength;
    @BindView(R.id.img_0)
    ImageView img0;
    @BindView(R.id.fl_0)
    FrameLayout fl0;
    @BindView(R.id.img_1)
    ImageView img1;
    @BindView(R.id.fl_1)
    FrameLayout fl1;
    @BindView(R.id.img_2)
    ImageView img2;
    @BindView(R.id.fl_2)
    FrameLayout fl2;
    @BindView(R.id.img_3)
    ImageView img3;
    @BindView(R.id.fl_3)
    FrameLayout fl3;
    @BindView(R.id.img_4)
    ImageView img4;
    @BindView(R.id.fl_4)
    FrameLayout fl4;
    @BindView(R.id.ll_imgs)
    LinearLayout llImgs;
    @BindView(R.id.ll_main)
    LinearLayout llMain;
    @BindView(R.id.tv_title_big)
    TextView tvTitleBig;
    @BindView(R.id.tv_submit)
    TextView tvSubmit;
    @BindView(R.id.inc_title)
    ConstraintLayout clNewTitle;
    @BindView(R.id.edt_focus_clear)
    EditText edtFocusClear;

    /**
     * Number of photo slots still free, from 5 down to 0. It also picks the next empty slot: 2
     * photos already chosen leave 3 free, so the next slot is 5 - 3 = 2.
     */
    Integer iNeedSelectImgNumber = 5;
    ImageView[] arrImages;
    FrameLayout[] arrFls;
    /**
     * Path of the local file shown in each slot, null while the slot is empty; the whole array,
     * nulls included, is sent on submit.
     */
    String[] arrImagePath;
    /**
     * Rotation per slot, used by RotateTransformation for display and by rotateAndSave on submit;
     * 0 means nothing to apply.
     */
    int[] arrAngles;


    @Override
    public void setRootView() {
        setContentView(R.layout._activity_create_feedback_repair);
    }

    /**
     * Sets up the slots and pickers and starts the polling thread that keeps the submit button in
     * step with the text and keyboard.
     */
    @Override
    public void initView() {
        tvTitleBig.setText("新增报修");
        tvPartName.setText(CommunityFragment.strPartName);
        tvPartInfo.setText(CommunityFragment.strPartDesc);
        edtContent.attachShowTextLengthView(tvShowTextLength, 50);

        // The type row stays hidden, while the visit row is shown and opens the time picker.
        clType.setVisibility(View.GONE);
        arrImages = new ImageView[]{img0, img1, img2, img3, img4};
        arrFls = new FrameLayout[]{fl0, fl1, fl2, fl3, fl4};
        arrImagePath = new String[5];
        arrAngles = new int[5];

        clVisit.setVisibility(View.VISIBLE);
        clVisit.setOnClickListener(v -> {
            showTimePicker();
        });

        // Resets every slot to empty with no rotation; this is the state the counter of 5 free
        // slots assumes.
        for (int i = 0; i < 5; i++) {
            final FrameLayout fl = arrFls[i];
            arrAngles[i] = 0;
            arrImagePath[i] = null;
            arrImages[i].setTag(null);
            // Only the first image is shown at first, as the add button; each later image is
            // revealed once the one before it is filled.
            if (i != 0) {
                arrImages[i].setVisibility(View.GONE);
            }
            final int index = i;

            // A filled slot opens the viewer with its path and index, and the viewer's answer
            // comes back as request 666; an empty slot opens the photo source dialog only while
            // free slots remain.
            arrImages[i].setOnClickListener(v -> {
                if (arrImagePath[index] != null) {
                    startActivityForResult(new Intent(CreateRepairActivity.this, PhotoViewActivity.class) {{
                        putExtra("path", arrImagePath[index]);
                        putExtra("index", index);
                    }}, 666);
                } else {
                    if (iNeedSelectImgNumber > 0) {
                        showSelectPhotoTipsDialog();
                    } else {
                        ZsjrApplication.Toasts("最多只能选择5张图片");
                    }
                }
            });

            // keep each image cell square
            fl.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    fl.getLayoutParams().height = fl.getMeasuredWidth();
                    fl.setLayoutParams(fl.getLayoutParams());
                    // Setting the height runs layout again, so the listener removes itself to make
                    // the squaring happen only once per cell.
                    fl.removeOnLayoutChangeListener(this);
                }
            });
        }

        tvType.setTag(0);
        // Runs until onDestroy clears bThreadRunFlag, waking every 500 ms. View work is posted
        // through tvType so it runs on the UI thread, and any exception there is swallowed.
        new Thread(() -> {
            while (bThreadRunFlag) {
                try {
                    Thread.sleep(500);
                } catch (Exception ex) {

                }
                if (tvType != null) {
                    tvType.post(() -> {
                        try {
                            // Submit is allowed only for 1 to 50 characters, matching the
                            // 50-character counter attached above; an empty box or a 51-character
                            // text both give false.
                            boolean flag = edtContent != null && edtContent.getText() != null && edtContent.getText().length() > 0 && edtContent.getText().length() < 51;
                            // XOR is true only when the wanted state differs from the current one,
                            // so setEnabled is called just on a change.
                            if (flag ^ tvSubmit.isEnabled())
                                tvSubmit.setEnabled(flag);
                            // While the keyboard is up, submit is hidden and the text box holds
                            // focus; once it is down, focus moves to the hidden edtFocusClear
                            // field so the box loses its cursor.
                            if (isSoftShowing()) {
                                tvSubmit.setVisibility(View.GONE);
                                if (!edtContent.hasFocus())
                                    edtContent.requestFocus();
                            } else {
                                tvSubmit.setVisibility(View.VISIBLE);
                                edtContent.clearFocus();
                                edtFocusClear.requestFocus();
                            }
                        } catch (Exception ex) {
                        }

                    });
                }

            }
        }).start();
    }

    @Override
    public void initData() {

    }

    /**
     * Results count only when RESULT_OK; a cancelled child screen leaves the slots untouched.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Gallery result: "count" gives the number of paths, stored under the keys "0",
                // "1" and so on. They fill the free slots from the left; with 2 slots already used
                // and 2 photos picked, they land in slots 2 and 3.
                case 888: {
                    if (data != null)
                        synchronized (iNeedSelectImgNumber) {
                            int nPathsCount = data.getIntExtra("count", 0);
                            Log.e("CreateFeedbackActivity", "pathsCount:" + nPathsCount);

                            for (int i = 0; i < nPathsCount; i++) {
                                ImageView img = arrImages[5 - iNeedSelectImgNumber + i];
                                File source = new File(data.getStringExtra(String.valueOf(i)));
                                // Each pick is copied into the app's files directory under
                                // images/, with the current time in milliseconds prefixed to the
                                // name, so two picks with the same name get separate copies.
                                File dest = new File(getFilesDir().getAbsolutePath() + "/images/" + String.valueOf(System.currentTimeMillis()) + source.getName());
                                if (!dest.getParentFile().exists()) {
                                    dest.getParentFile().mkdirs();
                                    dest.delete();
                                }
                                Functions.copyFileUsingFileChannels(source, dest);
                                String strDest = dest.getAbsolutePath();
                                String strNewDest = strDest + "temp.jpeg";

                                int fi = 5 - iNeedSelectImgNumber + i;
                                // compressBitmapToFile writes a compressed copy next to the file,
                                // ending in "temp.jpeg", and returns the angle for the slot; the
                                // compressed copy's path is the one that is stored and shown.
                                arrAngles[fi] = Functions.compressBitmapToFile(strDest, strNewDest);
                                arrImagePath[5 - iNeedSelectImgNumber + i] = strNewDest;
                                Glide.with(CreateRepairActivity.this).load(strNewDest).thumbnail(0.05f).transform(new RotateTransformation(CreateRepairActivity.this, arrAngles[fi])).into(img);
                                img.setVisibility(View.VISIBLE);
                            }

                            // With 3 free and 2 picked, 1 is left, and slot 5 - 1 = 4 is then
                            // shown as the next add button; at 0 no add button remains.
                            iNeedSelectImgNumber -= nPathsCount;

                            if (iNeedSelectImgNumber > 0)
                                arrImages[5 - iNeedSelectImgNumber].setVisibility(View.VISIBLE);
                        }
                    break;
                }
                // Camera result: one photo goes into the next free slot, shown without a rotation
                // transform, and that slot's entry in arrAngles is not changed.
                case 777: {
                    if (data != null && data.getStringExtra("path") != null)
                        synchronized (iNeedSelectImgNumber) {
                            Glide.with(CreateRepairActivity.this).load(data.getStringExtra("path")).thumbnail(0.05f).into(arrImages[5 - iNeedSelectImgNumber]);
                            arrImagePath[5 - iNeedSelectImgNumber] = data.getStringExtra("path");
                            arrImages[5 - iNeedSelectImgNumber].setVisibility(View.VISIBLE);
                            // After filling, the slot after this one becomes the add button,
                            // unless all five slots are now used.
                            iNeedSelectImgNumber--;
                            if (iNeedSelectImgNumber != 0)
                                arrImages[5 - iNeedSelectImgNumber].setVisibility(View.VISIBLE);
                        }
                    break;
                }
                // Viewer result for the slot in "index": it either deletes the photo or sets a new
                // angle, and an index below 0 is ignored.
                case 666: {
                    if (data != null)
                        synchronized (iNeedSelectImgNumber) {
                            if (data == null)
                                return;
                            int index = data.getIntExtra("index", -1);
                            if (index < 0)
                                return;
                            boolean flagDelete = data.getBooleanExtra("delete", false);
                            if (flagDelete) {
                                // Deletion frees one slot and moves each later photo and angle one
                                // place left. With paths [a, b, c, null, null] and index 1, slot 1
                                // gets c, then slot 2 gets null.
                                iNeedSelectImgNumber++;
                                // shift the remaining images one slot to the left
                                for (int i = index, j = index + 1; i < 5; i++, j++) {
                                    if (j < 5) {
                                        arrImagePath[i] = arrImagePath[j];
                                        arrAngles[i] = arrAngles[j];
                                    } else {
                                        arrImagePath[i] = null;
                                        arrAngles[i] = 0;
                                    }

                                    if (arrImagePath[i] != null) {
                                        Glide.with(CreateRepairActivity.this).load(arrImagePath[i]).transform(new RotateTransformation(CreateRepairActivity.this, arrAngles[i])).thumbnail(0.05f).into(arrImages[i]);
                                    } else {
                                        // At the first slot left empty after the shift, that slot
                                        // and all later ones are hidden, and that slot alone comes
                                        // back with the add icon as the next add button; the loop
                                        // then stops.
                                        for (int k = i; k < 5; k++) {
                                            arrImages[k].setVisibility(View.GONE);
                                            arrAngles[i] = 0;
                                        }
                                        arrImages[i].setVisibility(View.VISIBLE);
                                        arrImages[i].setImageResource(R.drawable.add_photo_icon);
                                        break;
                                    }
                                }
                            } else {
                                // Without deletion, the returned angle replaces the slot's angle,
                                // falling back to the current one when absent, and the same file
                                // is loaded again with that rotation.
                                int angle = data.getIntExtra("angle", arrAngles[index]);
                                arrAngles[index] = angle;
                                Glide.with(CreateRepairActivity.this).load(arrImagePath[index]).transform(new RotateTransformation(CreateRepairActivity.this, angle)).thumbnail(0.05f).into(arrImages[index]);
                            }
                        }
                    break;
                }
            }
        }

    }

    /**
     * Read by the polling thread on each pass; onDestroy sets it to false so the loop ends within
     * about 500 ms.
     */
    boolean bThreadRunFlag = true;

    @Override
    protected void onDestroy() {
        bThreadRunFlag = false;
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Called after either permission request; the photo dialog is shown again only when camera
        // and storage are both granted, and otherwise a toast names the first missing one.
        if (!AndPermission.hasPermission(this, Permission.CAMERA)) {
            ZsjrApplication.Toasts("没有相机权限");
        } else if (!AndPermission.hasPermission(this, Permission.STORAGE)) {
            ZsjrApplication.Toasts("没有存储权限");
        } else {
            showSelectPhotoTipsDialog();
        }
    }

    /**
     * Asks for camera and storage permission under request code 88 when missing, then shows the
     * dialog at once without waiting for the answer.
     */
    private void showSelectPhotoTipsDialog() {
        if (!AndPermission.hasPermission(this, Permission.CAMERA)) {
            AndPermission.with(this)
                    .requestCode(88)
                    .permission(Permission.CAMERA)
                    .start();
        }
        if (!AndPermission.hasPermission(this, Permission.STORAGE)) {
            AndPermission.with(this)
                    .requestCode(88)
                    .permission(Permission.STORAGE)
                    .start();
        }

        new BaseDialog(this).setDialogConfig(new BaseDialog.DialogConfig() {
            Dialog dDialog;
            TextView tvTakePhoto;
            TextView tvSelectPhoto;
            TextView tvCancel;
            View vRoot;

            @Override
            public void BindView(View v) {
                vRoot = v;

                tvTakePhoto = v.findViewById(R.id.tv_take_photo);
                tvSelectPhoto = v.findViewById(R.id.tv_select_photo);
                tvCancel = v.findViewById(R.id.tv_cancel);

                // Taking a photo opens TakePhotoActivity with code 777, so the result arrives in
                // the single-photo case.
                tvTakePhoto.setOnClickListener(v1 -> {
                    startActForResult(TakePhotoActivity.class, 777);
                    dDialog.dismiss();
                });

                // The selector gets the number of free slots as "max", which is what the 888 case
                // relies on to stay within five slots.
                tvSelectPhoto.setOnClickListener(v1 -> {
                    startActivityForResult(new Intent(CreateRepairActivity.this, PhotoSelectorActivity.class) {{
                        putExtra("max", iNeedSelectImgNumber);
                    }}, 888);
                    dDialog.dismiss();
                });

                tvCancel.setOnClickListener(v1 -> dDialog.dismiss());
            }

            @Override
            public void BindDialog(AlertDialog dialog) {

                dDialog = dialog;
            }

            @Override
            public void configLayout(WindowManager.LayoutParams params) {

                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                // The division comes before the multiplication, so a width of 1080 gives 1080 / 9
                // * 8 = 960.
                params.width = BaseActivity.WIDTH / 9 * 8;
                params.gravity = Gravity.BOTTOM;

            }

            @Override
            public boolean onHandleMessage(Message msg) {
                return false;
            }
        }).setRootView(R.layout._dialog_take_photo_type)
                .setAllowDismissWhenTouchOutside(true)
                .showPopupWindow();

    }

    /**
     * Submits the report with a progress dialog that is closed on success and on failure; only
     * success closes the screen.
     */
    @OnClick(R.id.tv_submit)
    public void onCreateRepairClicked() {
        // 发送请求
        DialogProgress progress = new DialogProgress(this);
        progress.show();

        // rotateAndSave writes each pending rotation into its file, and the angle is reset to 0 so
        // a second submit after a failure does not rotate it again.
        for (int i = 0; i < 5; i++) {
            if (arrAngles[i] != 0) {
                Functions.rotateAndSave(arrImagePath[i], arrAngles[i]);
                arrAngles[i] = 0;
            }
        }

        // The visit text is sent as shown, either the first option alone or a date followed by a
        // time range.
        ZsjrClinet.getInstance().CreateRepairs(edtContent.getText().toString(), CommunityFragment.strPartUid, CommunityFragment.strDoorUid, arrImagePath, tvVisit.getText().toString(), new ZsjrClientListener() {
            @Override
            public void onSuccess(int code, Object msg ) {
                progress.dismiss();
                finish();
            }

            @Override
            public void onFailure(int code, Object msg ) {
                progress.dismiss();
                ZsjrApplication.Toasts("新增失败！");
            }
        });
    }

    /**
     * Hour wheel for the date now selected; it is replaced each time the date wheel moves.
     */
    OptionPicker pickerHour;

    /**
     * Builds the date list: two fixed options, then the next 30 days as yyyy-MM-dd, 32 entries in
     * all. The second option is sent as today's date in the same format.
     */
    private void showTimePicker() {
        List<String> lstTimes = new ArrayList<>();
        lstTimes.add("尽快上门");
        lstTimes.add("今天");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(System.currentTimeMillis()));
        String todayTime = String.format("%04d-%02d-%02d", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        // Each pass moves the calendar one day ahead, so i = 1 to 30 gives tomorrow through 30
        // days from now, with month and year rollover handled by Calendar.
        for (int i = 1; i < 31; i++) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            lstTimes.add(String.format("%04d-%02d-%02d", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)));
        }

        new BaseDialog(this).setDialogConfig(new BaseDialog.DialogConfig() {
            Dialog dDialog;
            FrameLayout flTime;
            FrameLayout flHour;
            TextView tvOK;
            TextView tvCancel;
            // Starts on the first option with no hour, which is what the dialog keeps if confirmed
            // without moving the wheel.
            String selectTime = "尽快上门";
            String selectHour = "";

            @Override
            public void BindView(View v) {

                flTime = v.findViewById(R.id.fl_time);
                flHour = v.findViewById(R.id.fl_hour);
                tvOK = v.findViewById(R.id.tv_complete);
                tvCancel = v.findViewById(R.id.tv_cancel);

                tvCancel.setOnClickListener(v1 -> dDialog.dismiss());
                tvOK.setOnClickListener(v1 -> {
                    // The hour is appended after a space only when one is chosen, so the first
                    // option gives the label alone and a date gives "date range".
                    tvVisit.setText(selectTime + (selectHour.length() > 0 ? " " + selectHour : ""));
                    dDialog.dismiss();
                });

                OptionPicker picker = new OptionPicker(CreateRepairActivity.this, lstTimes);
                picker.setOnWheelListener(new OptionPicker.OnWheelListener() {
                    final List<String> lstHoursAll = new ArrayList<>();
                    final List<String> lstHourToday = new ArrayList<>();
                    // The first option offers a single empty hour entry, so its hour wheel shows
                    // nothing to pick.
                    final List<String> lstHourImmediately = new ArrayList<>(Arrays.asList(""));

                    @Override
                    public void onWheeled(int index, String item) {
                        Log.e("onWheeled", index + " " + item);
                        selectTime = item;

                        // Each date move resets the hour to the first entry of a new hour wheel
                        // built for that date.
                        switch (item) {
                            case "尽快上门": {
                                selectHour = "";
                                pickerHour = new OptionPicker(CreateRepairActivity.this, lstHourImmediately);
                                break;
                            }
                            case "今天": {
                                if (lstHourToday.size() == 0) {
                                    Calendar calendar = Calendar.getInstance();
                                    calendar.setTime(new Date(System.currentTimeMillis()));
                                    // Today's ranges start at the next full hour. At 21:15 the
                                    // start is 22, giving "22:00 - 23:00" and "23:00 - 24:00";
                                    // after 23:00 the list is empty and no hour is added.
                                    int hour = calendar.get(Calendar.HOUR_OF_DAY) + 1;
                                    for (int i = hour; i < 24; i++) {
                                        lstHourToday.add(String.format("%02d:00 - %02d:00", i, i + 1));
                                    }
                                }
                                // The second option is stored as today's date string, so the visit
                                // text shows a date instead of the label.
                                selectTime = todayTime;
                                selectHour = lstHourToday.size() > 0 ? lstHourToday.get(0) : "";
                                pickerHour = new OptionPicker(CreateRepairActivity.this, lstHourToday);
                                break;
                            }
                            default: {
                                if (lstHoursAll.size() == 0) {
                                    for (int i = 0; i < 24; i++) {
                                        lstHoursAll.add(String.format("%02d:00 - %02d:00", i, i + 1));
                                    }
                                }
                                // Later dates offer all 24 one-hour ranges, built once and reused
                                // on later moves.
                                selectHour = lstHoursAll.size() > 0 ? lstHoursAll.get(0) : "";
                                pickerHour = new OptionPicker(CreateRepairActivity.this, lstHoursAll);
                                break;
                            }
                        }

                        pickerHour.setOnWheelListener(new OptionPicker.OnWheelListener() {
                            @Override
                            public void onWheeled(int index, String item) {
                                selectHour = item;
                            }
                        });
                        pickerHour.setCanceledOnTouchOutside(false);
                        pickerHour.setDividerVisible(false);
                        pickerHour.setSelectedIndex(0);
                        pickerHour.setCycleDisable(true);
                        pickerHour.setTextSize(16);
                        pickerHour.setTextColor(getResources().getColor(R.color.black_333));
                        pickerHour.setTopLineColor(getResources().getColor(R.color.gray_e7));
                        pickerHour.setHeight(620);

                        // The old hour wheel's view is removed first so only the one for the
                        // current date is in the frame.
                        flHour.removeAllViews();
                        flHour.addView(pickerHour.getContentView());
                    }
                });
                picker.setCanceledOnTouchOutside(false);
                picker.setDividerVisible(false);
                picker.setSelectedIndex(0);
                picker.setCycleDisable(true);
                picker.setTextSize(16);
                picker.setTextColor(getResources().getColor(R.color.black_333));
                picker.setTopLineColor(getResources().getColor(R.color.gray_e7));
                picker.setHeight(620);

                // Only the date wheel is added here; the hour wheel appears once the date wheel's
                // listener first fires.
                flTime.addView(picker.getContentView());
            }

            @Override
            public void BindDialog(AlertDialog dialog) {
                dDialog = dialog;
            }

            @Override
            public void configLayout(WindowManager.LayoutParams params) {

                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                // The dialog spans the full screen width at the bottom with no margins, and its
                // window background is cleared.
                params.width = BaseActivity.WIDTH;
                params.horizontalMargin = 0;
                params.verticalMargin = 0;
                params.gravity = Gravity.BOTTOM;
                dDialog.getWindow().setBackgroundDrawable(null);

            }

            @Override
            public boolean onHandleMessage(Message msg) {
                return false;
            }
        }).setRootView(R.layout._dialog_time_picker)
                .setAllowDismissWhenTouchOutside(false)
                .showPopupWindow();
    }

}
