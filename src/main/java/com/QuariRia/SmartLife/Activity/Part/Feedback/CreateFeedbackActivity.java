/*
 * Lets the user write a feedback entry (advice or complaint) for the current community part,
 * attach up to five photos, and upload it. initView sets up five photo slots whose paths and
 * rotation angles live in parallel arrays. It also starts a polling thread that keeps the submit
 * button and focus in step with the text and the soft keyboard. Photos arrive through
 * onActivityResult: request 777 from the camera, 888 from the gallery picker, and 666 from the
 * viewer that rotates or deletes one. The free-slot count keeps filled slots packed from index 0,
 * so the next empty slot is 5 minus that count.
 */
package com.QuariRia.SmartLife.Activity.Part.Feedback;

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

public class CreateFeedbackActivity extends BaseTitleActivity
{
    /**
     *  需要的照片的数量
     */
    Integer iNeedSelectImgNumber = 5;

    @BindView(R.id.tv_title_big)
    TextView tvTitleBig;
    @BindView(R.id.tv_address)
    TextView tvAddress;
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
    @BindView(R.id.imageView15)
    ImageView imageView15;
    @BindView(R.id.cl_type)
    ConstraintLayout clType;
    @BindView(R.id.cl_visit)
    ConstraintLayout clVisit;
    @BindView(R.id.tv_content)
    ClearEditTextView edtContent;
    @BindView(R.id.tv_submit)
    TextView tvSubmit;
    @BindView(R.id.tv_show_text_length)
    TextView tvShowTextLength;
    @BindView(R.id.ll_main)
    LinearLayout llMain;
    /**
     * Takes focus whenever the soft keyboard is hidden, so the content field loses focus.
     */
    @BindView(R.id.edt_focus_clear)
    EditText edtFocusClear;
    /**
     * Hidden together with the submit button while the soft keyboard is showing.
     */
    @BindView(R.id.inc_title)
    ConstraintLayout clNewTitle;
    @BindView(R.id.fl_0)
    FrameLayout fl0;
    @BindView(R.id.fl_1)
    FrameLayout fl1;
    @BindView(R.id.fl_2)
    FrameLayout fl2;
    @BindView(R.id.fl_3)
    FrameLayout fl3;
    @BindView(R.id.fl_4)
    FrameLayout fl4;
    @BindView(R.id.img_0)
    ImageView img0;
    @BindView(R.id.img_1)
    ImageView img1;
    @BindView(R.id.img_2)
    ImageView img2;
    @BindView(R.id.img_3)
    ImageView img3;
    @BindView(R.id.img_4)
    ImageView img4;


    @Override
    public void setRootView()
    {
        setContentView(R.layout._activity_create_feedback_repair);
    }

    @Override
    public void initView()
    {
        tvTitleBig.setText("新增反馈");

        edtContent.setHint("请填写反馈描述");

        // All four arrays are indexed by slot 0 to 4 and must stay parallel: a path, its pending
        // rotation angle, its image view and its frame.
        arrImages = new ImageView[5];
        arrFls = new FrameLayout[5];
        arrImagePath = new String[5];
        arrAngles = new int[5];
        arrImages[0] = img0;
        arrImages[1] = img1;
        arrImages[2] = img2;
        arrImages[3] = img3;
        arrImages[4] = img4;
        arrFls[0] = fl0;
        arrFls[1] = fl1;
        arrFls[2] = fl2;
        arrFls[3] = fl3;
        arrFls[4] = fl4;
        for (int i = 0; i < 5; i++)
        {
            FrameLayout fl = arrFls[i];
            int index = i;
            arrAngles[i] = 0;
            arrImagePath[i] = null;
            arrImages[i].setTag(null);
            // Only slot 0 starts visible, acting as the add button; later slots are revealed one
            // at a time as photos fill the earlier ones.
            if (i != 0)
                arrImages[i].setVisibility(View.GONE);
            // A filled slot opens the viewer for that photo; an empty one offers camera or gallery
            // while free slots remain.
            arrImages[i].setOnClickListener(v->{
                if (arrImagePath[index] != null)
                {
                    // The viewer answers with request code 666, returning this index plus either a
                    // new angle or a delete flag.
                    startActivityForResult(new Intent(CreateFeedbackActivity.this, PhotoViewActivity.class)
                    {
                        {
                            putExtra("path", arrImagePath[index]);
                            putExtra("index", index);
                            putExtra("angle", arrAngles[index]);
                        }
                    }, 666);
                }
                else
                {
                    if (iNeedSelectImgNumber > 0)
                        showSelectPhotoTipsDialog();
                    else
                        ZsjrApplication.Toasts("最多只能选择5张图片");
                }
            });
            // Makes each frame square by setting its height to its measured width once the first
            // layout has measured it.
            fl.addOnLayoutChangeListener(new View.OnLayoutChangeListener()
            {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
                {
                    fl.getLayoutParams().height = fl.getMeasuredWidth();
                    fl.setLayoutParams(fl.getLayoutParams());
                    // Removed after the first run, because setLayoutParams triggers another layout
                    // pass that would call this listener again.
                    fl.removeOnLayoutChangeListener(this);
                }
            });
        }

        // Reads static fields on CommunityFragment, so they must be filled before this screen
        // opens; the door and part ids used on submit come from there too.
        tvPartName.setText(CommunityFragment.strPartName);
        tvPartInfo.setText(CommunityFragment.strPartDesc);
        // The counter limit of 50 matches the length check in the polling loop below.
        edtContent.attachShowTextLengthView(tvShowTextLength, 50);
        // Tag 0 means advice, the default type; the type dialog switches it between 0 and 1.
        tvType.setTag(0);
        // 轮询刷新提交按钮状态，并根据软键盘显示情况切换焦点
        new Thread(() -> {
            // Runs until onDestroy clears the flag, so the thread can outlive the screen by up to
            // one 500 ms sleep.
            while (bThreadRunFlag)
            {
                try
                {
                    Thread.sleep(500);
                } catch (Exception e)
                {
                }
                if (tvType != null)
                    tvType.post(() -> {
                        try
                        {
                            boolean changeFlag, enableFlag;
                            // Submit is allowed for 1 to 50 characters: 50 enables it, while 0 or
                            // 51 disable it.
                            enableFlag = edtContent != null && edtContent.getText() != null && edtContent.getText().length() > 0 && edtContent.getText().length() < 51;
                            // setEnabled is only called when the state actually differs, which
                            // avoids redundant updates every 500 ms.
                            changeFlag = (enableFlag != tvSubmit.isEnabled());
                            if (changeFlag)
                                tvSubmit.setEnabled(enableFlag);

                            if (isSoftShowing())
                            {
                                clNewTitle.setVisibility(View.GONE);
                                tvSubmit.setVisibility(View.GONE);
                                if (!edtContent.hasFocus())
                                    edtContent.requestFocus();
                            }
                            else
                            {
                                clNewTitle.setVisibility(View.VISIBLE);
                                tvSubmit.setVisibility(View.VISIBLE);
                                // Moving focus to the dummy field drops the cursor from the
                                // content box once the keyboard closes.
                                edtContent.clearFocus();
                                edtFocusClear.requestFocus();
                            }
                        } catch (Exception e)
                        {

                        }
                    });
            }
        }).start();

    }

    /**
     * Opens a bottom dialog where advice sets the type tag to 0 and complaint to 1. String.valueOf
     * of that tag is what the upload sends as the type.
     */
    @OnClick(R.id.cl_type)
    public void onSelectFeedbackTypeClicked(View view)
    {
        new BaseDialog(this).setDialogConfig(new BaseDialog.DialogConfig()
        {
            Dialog dDialog;
            View vRoot;

            @Override
            public void BindView(View v)
            {
                vRoot = v;
                vRoot.findViewById(R.id.tv_advice).setOnClickListener(v1 -> {
                    tvType.setText("建议");
                    tvType.setTag(0);
                    dDialog.dismiss();
                });
                vRoot.findViewById(R.id.tv_complain).setOnClickListener(v1 -> {
                    tvType.setText("投诉");
                    tvType.setTag(1);
                    dDialog.dismiss();
                });
                vRoot.findViewById(R.id.tv_cancel).setOnClickListener(v1 -> {
                    dDialog.dismiss();
                });
            }

            @Override
            public void BindDialog(AlertDialog dialog)
            {
                // Stored so the button handlers in BindView can close the dialog; they rely on
                // this being set before any click.
                dDialog = dialog;
            }

            @Override
            public boolean onHandleMessage(Message msg)
            {
                return false;
            }

            @Override
            public void configLayout(WindowManager.LayoutParams params)
            {
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                params.width = WindowManager.LayoutParams.WRAP_CONTENT;
                params.gravity = Gravity.BOTTOM;
            }
        }).setRootView(R.layout._dialog_advice_type)
                .setAllowDismissWhenTouchOutside(true)
                .showPopupWindow();
    }

    @Override
    public void initData()
    {
    }

    /**
     * Cleared in onDestroy to end the polling thread started in initView.
     */
    boolean bThreadRunFlag = true;

    @Override
    protected void onDestroy()
    {
        bThreadRunFlag = false;
        super.onDestroy();
    }


    ImageView[] arrImages;
    String[] arrImagePath;
    FrameLayout[] arrFls;
    int[] arrAngles;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results from the viewer, camera or picker leave every slot untouched.
        if (resultCode == RESULT_OK)
        {
            switch (requestCode)
            {
                case 666:
                    if (data != null)
                        synchronized (iNeedSelectImgNumber)
                        {
                            if (data == null)
                                break;
                            // A missing index falls back to -1 and is rejected, so an unusable
                            // result never touches the arrays.
                            int index = data.getIntExtra("index", -1);
                            if (index < 0)
                                break;
                            // Without an angle extra, the slot keeps its current angle.
                            int angle = data.getIntExtra("angle", arrAngles[index]);
                            if (data.getBooleanExtra("delete", false))
                            {
                                // Deleting frees a slot and shifts later photos left. For example,
                                // with paths [a,b,c,empty,empty], deleting index 1 first moves c
                                // into slot 1. Slot 2 then receives the empty entry from slot 3,
                                // so it becomes the add button and slots 3 and 4 are hidden.
                                iNeedSelectImgNumber++;
                                for (int i = index, xi = index + 1; i < 5; i++, xi++)
                                {
                                    if (xi < 5)
                                    {
                                        arrImagePath[i] = arrImagePath[xi];
                                        arrAngles[i] = arrAngles[xi];
                                    }
                                    else
                                    {
                                        arrImagePath[i] = null;
                                        arrAngles[i] = 0;
                                    }
                                    if (arrImagePath[i] != null)
                                        Glide.with(CreateFeedbackActivity.this).load(arrImagePath[i])
                                                .transform(new RotateTransformation(CreateFeedbackActivity.this, arrAngles[i]))
                                                .thumbnail(0.05f).into(arrImages[i]);
                                    else
                                    {
                                        // The first empty slot after the shift becomes the visible
                                        // add button, and everything after it is hidden and
                                        // cleared, keeping the photos packed.
                                        for (int j = i + 1; j < 5; j++)
                                        {
                                            arrImages[j].setVisibility(View.GONE);
                                            arrImagePath[j] = null;
                                            arrAngles[j] = 0;
                                        }
                                        arrImages[i].setVisibility(View.VISIBLE);
                                        arrImages[i].setImageResource(R.drawable.add_photo_icon);
                                        break;
                                    }
                                }
                            }
                            else
                            {
                                // Only the angle is stored; the file itself is rotated at submit
                                // time.
                                arrAngles[index] = angle;
                                Glide.with(CreateFeedbackActivity.this).load(arrImagePath[index])
                                        .transform(new RotateTransformation(CreateFeedbackActivity.this, angle))
                                        .thumbnail(0.05f).into(arrImages[index]);
                            }
                        }
                    break;
                case 777:
                    if (data != null && data.getStringExtra("path") != null)
                        synchronized (iNeedSelectImgNumber)
                        {
                            // A camera photo goes into slot 5 minus the free count: with 5 free it
                            // lands in slot 0. Its angle is reset to 0 inline while the rotation
                            // transform is built.
                            Glide.with(CreateFeedbackActivity.this).load(data.getStringExtra("path"))
                                    .thumbnail(0.05f).transform(new RotateTransformation(this, arrAngles[5 - iNeedSelectImgNumber] = 0))
                                    .into(arrImages[5 - iNeedSelectImgNumber]);
                            arrImagePath[5 - iNeedSelectImgNumber] = data.getStringExtra("path");
                            arrImages[5 - iNeedSelectImgNumber].setVisibility(View.VISIBLE);
                            iNeedSelectImgNumber--;
                            // After the decrement, the next empty slot is revealed as the add
                            // button unless all five are now filled.
                            if (iNeedSelectImgNumber != 0)
                                arrImages[5 - iNeedSelectImgNumber].setVisibility(View.VISIBLE);
                        }

                    break;
                case 888:
                    if (data != null)
                        synchronized (iNeedSelectImgNumber)
                        {

                            // The picker returns a count plus each path under the keys "0", "1"
                            // and so on, up to count minus 1.
                            int pathsCount = data.getIntExtra("count", 0);
                            Log.e("CreateFeedbackActivity", "pathsCount:" + pathsCount);
                            for (int i = 0; i < pathsCount; i++)
                            {
                                // Picked photos fill consecutive slots starting at the first empty
                                // one. With 3 free slots and 2 picked, they go into slots 2 and 3,
                                // leaving slot 4 as the add button.
                                ImageView img = arrImages[5 - iNeedSelectImgNumber + i];
                                String strOldPath = data.getStringExtra(String.valueOf(i));
                                File desFile = new File(strOldPath);

                                // Each picked file is copied into the app's files/images folder
                                // under a name prefixed with the current time in milliseconds, so
                                // picking the same file twice does not collide.
                                File file = new File(getFilesDir().getAbsolutePath() + "/images/" + String.valueOf(System.currentTimeMillis()) + desFile.getName());
                                if (!file.getParentFile().exists())
                                {
                                    file.getParentFile().mkdirs();
                                    file.delete();
                                }
                                Functions.copyFileUsingFileChannels(desFile, file);

                                String strDest = file.getAbsolutePath();
                                String strNewDest = strDest + "temp.jpeg";

                                // The compressed copy is written next to the copy with "temp.jpeg"
                                // appended. The value compressBitmapToFile returns is kept as that
                                // slot's rotation angle, and the compressed file becomes the
                                // uploaded path.
                                arrAngles[5 - iNeedSelectImgNumber + i] = Functions.compressBitmapToFile(strDest, strNewDest);

                                arrImagePath[5 - iNeedSelectImgNumber + i] = strNewDest;
                                img.setVisibility(View.VISIBLE);
                                Glide.with(this).load(strNewDest)
                                        .transform(new RotateTransformation(this, arrAngles[5 - iNeedSelectImgNumber + i]))
                                        .thumbnail(0.05f).into(img);
                            }
                            // The free count is reduced only after the loop, because every index
                            // inside the loop is computed from the count before the picks.
                            iNeedSelectImgNumber -= pathsCount;
                            if (iNeedSelectImgNumber > 0)
                                arrImages[5 - iNeedSelectImgNumber].setVisibility(View.VISIBLE);
                        }
                    break;
                default:
                    break;
            }
        }
    }

    @OnClick(R.id.tv_submit)
    public void onCreateFeedbackClicked()
    {
        // The progress dialog stays up until the upload client reports success or failure.
        DialogProgress progress = new DialogProgress(this);
        progress.show();
        // Pending rotations are written into the image files before upload. Each angle is then
        // zeroed so a second submit does not rotate the same file again.
        for (int i = 0; i < 5; i++)
            if (arrAngles[i] != 0)
            {
                Functions.rotateAndSave(arrImagePath[i], arrAngles[i]);
                arrAngles[i] = 0;
            }
        // Sends the text, the type tag ("0" or "1"), the whole five-entry path array including
        // empty slots, and the door and part ids from CommunityFragment.
        ZsjrClinet.getInstance().UploadCommunityAdvice(edtContent.getText().toString(), String.valueOf(tvType.getTag()), arrImagePath, CommunityFragment.strDoorUid, CommunityFragment.strPartUid, new ZsjrClientListener()
        {
            @Override
            public void onSuccess(int code, Object msg)
            {
                progress.dismiss();
                // The screen closes only on success; on failure it stays open so the user can
                // retry.
                finish();
            }

            @Override
            public void onFailure(int code, Object msg)
            {
                progress.dismiss();
                ZsjrApplication.Toasts("新增失败！");
            }
        });
    }

    /**
     * 权限齐全时弹出选择照片对话框，否则提示缺少的权限
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Checks the current permission state rather than grantResults, so it reacts the same way
        // to any request code, including 88 from the photo dialog.
        if (AndPermission.hasPermission(this, Permission.CAMERA))
        {
            if (AndPermission.hasPermission(this, Permission.STORAGE))
                showSelectPhotoTipsDialog();
            else
                ZsjrApplication.Toasts("没有存储权限");
        }
        else
            ZsjrApplication.Toasts("没有相机权限");
    }

    private void showSelectPhotoTipsDialog()
    {
        // The camera request is asynchronous, and the dialog below is shown whether or not
        // permission is already granted.
        if (!AndPermission.hasPermission(this, Permission.CAMERA))
            AndPermission.with(this).requestCode(88).permission(Permission.CAMERA).start();
        new BaseDialog(this).setDialogConfig(new BaseDialog.DialogConfig()
        {
            Dialog dDialog;
            View vRoot;

            TextView tvTakePhoto;
            TextView tvSelectPhoto;
            TextView tvCancel;

            @Override
            public void BindView(View v)
            {
                vRoot = v;

                tvTakePhoto = v.findViewById(R.id.tv_take_photo);
                tvSelectPhoto = v.findViewById(R.id.tv_select_photo);
                tvCancel = v.findViewById(R.id.tv_cancel);
                tvTakePhoto.setOnClickListener(v1 -> {
                    // The camera screen's result arrives as request 777 with the photo path under
                    // "path".
                    startActForResult(TakePhotoActivity.class, 777);
                    dDialog.dismiss();
                });
                tvSelectPhoto.setOnClickListener(v1 -> {
                    CreateFeedbackActivity.this.startActivityForResult(new Intent(CreateFeedbackActivity.this, PhotoSelectorActivity.class)
                    {
                        {
                            // Passing the free slot count lets the picker limit how many photos
                            // can be chosen at once.
                            putExtra("max", CreateFeedbackActivity.this.iNeedSelectImgNumber);
                        }
                    }, 888);
                    dDialog.dismiss();
                });
                tvCancel.setOnClickListener(v1 -> {
                    dDialog.dismiss();
                });
            }

            @Override
            public void BindDialog(AlertDialog dialog)
            {
                dDialog = dialog;
            }

            @Override
            public boolean onHandleMessage(Message msg)
            {
                return false;
            }

            @Override
            public void configLayout(WindowManager.LayoutParams params)
            {
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                // The dialog is eight ninths of BaseActivity.WIDTH, computed with integer division
                // first: a width of 1080 gives 1080 / 9 * 8 = 960.
                params.width = BaseActivity.WIDTH / 9 * 8;
                params.gravity = Gravity.BOTTOM;
            }
        }).setRootView(R.layout._dialog_take_photo_type)
                .setAllowDismissWhenTouchOutside(true)
                .showPopupWindow();
    }
}
