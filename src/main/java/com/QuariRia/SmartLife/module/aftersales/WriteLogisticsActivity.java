/*
 * Lets the user send back a returned item: it shows the goods summary passed in by start, lets
 * them pick a courier from a server-loaded list and type a tracking number, and attaches up to
 * five photos. The five photo slots are kept in parallel arrays of views, file paths and rotation
 * angles, filled from index 0 with no gaps. iNeedSelectImgNumber counts the free slots, so the
 * first empty slot is always 5 - iNeedSelectImgNumber. Photos come back through onActivityResult
 * from camera, picker or preview screens. On submit, pending rotations are written to the files
 * before the refund express request is sent.
 */
package com.QuariRia.SmartLife.module.aftersales;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.QuariRia.SmartLife.Activity.Part.PhotoViewActivity;
import com.QuariRia.SmartLife.Activity.Part.TakePhotoActivity;
import com.QuariRia.SmartLife.Activity.PhotoSelectorActivity;
import com.QuariRia.SmartLife.Adapter.BaseTypeAdapter;
import com.QuariRia.SmartLife.Adapter.RotateTransformation;
import com.QuariRia.SmartLife.Adapter.ZsjrClientListener;
import com.QuariRia.SmartLife.Base.BaseActivity;
import com.QuariRia.SmartLife.Base.BaseDialog;
import com.QuariRia.SmartLife.Base.BaseTitleActivity;
import com.QuariRia.SmartLife.Core.Functions;
import com.QuariRia.SmartLife.Core.ZsjrClinet;
import com.QuariRia.SmartLife.Dialogs.DialogProgress;
import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.Utils.PixelUtils;
import com.QuariRia.SmartLife.ZsjrApplication;
import com.QuariRia.SmartLife.common.ImageLoader;
import com.QuariRia.SmartLife.data.net.net.ApiCallback;
import com.QuariRia.SmartLife.data.net.net.ApiHelper;
import com.QuariRia.SmartLife.model.EventbusModel;
import com.bumptech.glide.Glide;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;

import java.io.File;
import java.util.List;

import me.drakeet.multitype.Items;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WriteLogisticsActivity extends BaseTitleActivity {


    @BindView(R.id.goods_logo)
    ImageView goods_logo;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.spec)
    TextView spec;

    @BindView(R.id.edt_id)
    EditText edt_id;
    @BindView(R.id.tv_reason)
    TextView tv_reason;
    /**
     * Activity-level dialog handle: the courier picker's BindDialog stores its dialog here so that
     * itemclick can close it after a courier is chosen.
     */
    Dialog dDialog;

    /**
     * Parallel per-slot arrays, all indexed 0..4: the slot's view, its file path (null when empty)
     * and the rotation in degrees applied only at display time until submit.
     */
    ImageView[] arrImages;
    String[] arrImagePath;
    FrameLayout[] arrFls;
    int[] arrAngles;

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
    /**
     * Number of photo slots still free, from 5 down to 0; a value of 2, for example, means slots
     * 0..2 are filled and slot 3 is the add button.
     */
    Integer iNeedSelectImgNumber = 5;


    /**
     * The refund id travels as an int extra, and submit later reads it back with -1 as the
     * default; the other values are display-only strings.
     */
    public static void start(BaseActivity activity, int id, String url, String name, String spec, String num) {
        Intent intent = new Intent(activity, WriteLogisticsActivity.class);
        intent.putExtra("refundId", id);
        intent.putExtra("url", url);
        intent.putExtra("name", name);
        intent.putExtra("spec", spec);
        intent.putExtra("num", num);
        activity.startActivity(intent);
    }

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_write_logistics);
        setTitle("填写物流详情");
    }

    @Override
    public boolean hasEventBus() {
        return true;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void initView() {
        // Goods thumbnail, name and spec all come from the intent extras written by start; the
        // image corners are rounded by 5dp converted to pixels.
        ImageLoader.loadRoundedImage(this, getIntent().getStringExtra("url"), goods_logo, PixelUtils.dp2px(5));
        name.setText(getIntent().getStringExtra("name"));
        // Spec and quantity share one label, separated by a single space.
        spec.setText(getIntent().getStringExtra("spec") + " " + getIntent().getStringExtra("num"));
        tv_reason.setOnClickListener(v -> {
            showLogisticsDialog();
        });
        arrImages = new ImageView[]{img0, img1, img2, img3, img4};
        arrFls = new FrameLayout[]{fl0, fl1, fl2, fl3, fl4};
        arrImagePath = new String[5];
        arrAngles = new int[5];
        // Resets every slot to empty with no rotation and wires the same click handler to each;
        // index is captured so each lambda knows its own slot.
        for (int i = 0; i < 5; i++) {
            FrameLayout fl = arrFls[i];
            final int index = i;
            arrAngles[i] = 0;
            arrImagePath[i] = null;
            arrImages[i].setTag(null);
            // Only slot 0 starts visible, acting as the add button; later slots are revealed one
            // at a time as photos fill the earlier ones.
            if (i != 0) {
                arrImages[i].setVisibility(View.GONE);
            }
            arrImages[i].setOnClickListener(v -> {
                // A filled slot opens the preview screen (request 666) with its path, index and
                // angle, and the result may rotate or delete it; an empty slot offers the source
                // chooser, but only while free slots remain.
                if (arrImagePath[index] != null) {
                    startActivityForResult(new Intent(WriteLogisticsActivity.this, PhotoViewActivity.class) {{
                        putExtra("path", arrImagePath[index]);
                        putExtra("index", index);
                        putExtra("angle", arrAngles[index]);
                    }}, 666);

                } else {
                    if (iNeedSelectImgNumber > 0) {
                        showSelectPhotoTipsDialog();
                    } else {
                        ZsjrApplication.Toasts("最多只能选择5张图片");
                    }
                }
            });
            // keep each photo cell square
            fl.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    fl.getLayoutParams().height = fl.getMeasuredWidth();
                    fl.setLayoutParams(fl.getLayoutParams());
                    fl.removeOnLayoutChangeListener(this);
                }
            });
        }
    }

    @Override
    public void initData() {

    }

    private void showSelectPhotoTipsDialog() {
        // The camera permission request is only started here; the chooser dialog below opens
        // either way, and onRequestPermissionsResult reacts to the user's answer.
        if (!AndPermission.hasPermission(this, Permission.CAMERA)) {
            AndPermission.with(this).requestCode(88).permission(Permission.CAMERA).start();
        }
        new BaseDialog(WriteLogisticsActivity.this).setDialogConfig(new BaseDialog.DialogConfig() {
            View vRoot;
            TextView tvTakePhoto;
            TextView tvSelectPhoto;
            TextView tvCancel;
            // This local dDialog shadows the activity field, so the chooser never overwrites the
            // courier dialog handle used by itemclick.
            Dialog dDialog;

            @Override
            public void BindView(View root) {
                vRoot = root;
                tvTakePhoto = root.findViewById(R.id.tv_take_photo);
                tvSelectPhoto = root.findViewById(R.id.tv_select_photo);
                tvCancel = root.findViewById(R.id.tv_cancel);
                tvTakePhoto.setOnClickListener(v -> {
                    startActForResult(TakePhotoActivity.class, 777);
                    dDialog.dismiss();
                });
                tvSelectPhoto.setOnClickListener(v -> {
                    startActivityForResult(new Intent(WriteLogisticsActivity.this, PhotoSelectorActivity.class) {{
                        // The picker is capped at the number of free slots, so the 888 result
                        // cannot hold more paths than there are empty slots.
                        putExtra("max", iNeedSelectImgNumber);
                    }}, 888);
                    dDialog.dismiss();
                });
                tvCancel.setOnClickListener(v -> dDialog.dismiss());
            }

            @Override
            public void BindDialog(AlertDialog dialog) {
                this.dDialog = dialog;
            }

            @Override
            public boolean onHandleMessage(Message msg) {
                return false;
            }

            @Override
            public void configLayout(WindowManager.LayoutParams lp) {
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                // Integer division happens first: a WIDTH of 1000 gives 1000 / 9 = 111, then 888
                // pixels wide.
                lp.width = WIDTH / 9 * 8;
                lp.gravity = Gravity.BOTTOM;
            }
        }).setRootView(R.layout._dialog_take_photo_type).setAllowDismissWhenTouchOutside(true).showPopupWindow();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed child screen leaves every slot untouched.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case 666://预览照片  删除 旋转图片
                if (data == null) return;
                synchronized (iNeedSelectImgNumber) {
                    if (null == data) {
                        return;
                    }
                    int index = data.getIntExtra("index", -1);
                    if (index < 0) {
                        return;
                    }
                    // When no angle comes back, the slot keeps its current angle; without a delete
                    // flag, only the angle and the displayed image change.
                    int angle = data.getIntExtra("angle", arrAngles[index]);
                    if (!data.getBooleanExtra("delete", false)) {
                        arrAngles[index] = angle;
                        Glide.with(WriteLogisticsActivity.this).load(arrImagePath[index])
                                .transform(new RotateTransformation(this, angle)).thumbnail(0.05f)
                                .into(arrImages[index]);
                    } else {
                        // Deletion frees a slot and shifts every later photo down by one. Example:
                        // paths [a,b,c,-,-] with 2 free, delete index 1: free becomes 3, slot 1
                        // takes c and is redrawn, slot 2 takes null and becomes the add button at
                        // 5 - 3 = 2.
                        iNeedSelectImgNumber++;
                        for (int i = index, j = index + 1; i < 5; i += 1, j += 1) {
                            if (j < 5) {
                                arrImagePath[i] = arrImagePath[j];
                                arrAngles[i] = arrAngles[j];
                            } else {
                                arrImagePath[i] = null;
                                arrAngles[i] = 0;
                            }
                            if (arrImagePath[i] != null) {
                                Glide.with(WriteLogisticsActivity.this).load(arrImagePath[i]).transform(new RotateTransformation(this, arrAngles[i])).thumbnail(0.05f).into(arrImages[i]);
                            } else {
                                // At the first empty slot after shifting, every later slot is
                                // cleared and hidden, and this slot alone shows the add icon; the
                                // break stops the shift there.
                                for (int m = i + 1; m < 5; m++) {
                                    arrImages[m].setVisibility(View.GONE);
                                    arrImagePath[m] = null;
                                    arrAngles[m] = 0;
                                }
                                arrImages[i].setVisibility(View.VISIBLE);
                                arrImages[i].setImageResource(R.drawable.add_photo_icon);
                                break;
                            }
                        }
                    }
                }
                break;
            case 777://完成拍照 回掉
                if (data == null || data.getStringExtra("path") == null) {
                    return;
                }
                synchronized (iNeedSelectImgNumber) {
                    // The new photo goes into the first empty slot, 5 - iNeedSelectImgNumber, with
                    // its angle reset to 0. Example: with 5 free it lands in slot 0, the count
                    // drops to 4, and slot 1 is revealed as the next add button.
                    Glide.with(WriteLogisticsActivity.this).load(data.getStringExtra("path")).thumbnail(0.05f).transform(new RotateTransformation(this, arrAngles[5 - iNeedSelectImgNumber] = 0)).into(arrImages[5 - iNeedSelectImgNumber]);
                    arrImagePath[5 - iNeedSelectImgNumber] = data.getStringExtra("path");
                    arrImages[5 - iNeedSelectImgNumber].setVisibility(View.VISIBLE);
                    iNeedSelectImgNumber--;
                    // When the last free slot has just been filled the count is 0, and 5 - 0 would
                    // index past the arrays, so nothing more is revealed.
                    if (iNeedSelectImgNumber != 0) {
                        arrImages[5 - iNeedSelectImgNumber].setVisibility(View.VISIBLE);
                    }
                }

                break;
            case 888://选择照片回调
                if (data == null) return;
                synchronized (iNeedSelectImgNumber) {
                    // The picker returns a count plus one path per extra keyed "0", "1", and so
                    // on; each is placed in consecutive slots starting at the first empty one,
                    // read before the count is reduced.
                    int pathsCount = data.getIntExtra("count", 0);
                    Log.e("CreateFeedbackActivity", "pathsCount:" + pathsCount);
                    for (int i = 0; i < pathsCount; i++) {
                        ImageView img = arrImages[5 - iNeedSelectImgNumber + i];
                        String stringExtra = data.getStringExtra(String.valueOf(i));
                        File source = new File(stringExtra);
                        // Each picked file is copied into the app's private images folder under a
                        // timestamp-prefixed name, so the same picture picked twice still gets
                        // distinct files.
                        String s = getFilesDir().getAbsolutePath() + "/images/" + String.valueOf(System.currentTimeMillis()) + source.getName();
                        File dest = new File(s);
                        if (!dest.getParentFile().exists()) {
                            dest.getParentFile().mkdirs();
                            dest.delete();
                        }
                        Functions.copyFileUsingFileChannels(source, dest);
                        // Compression writes a second file next to the copy, and that file's path
                        // is what the slot keeps; the value compressBitmapToFile returns is stored
                        // as the slot's display angle.
                        String strDest = dest.getAbsolutePath() + "temp.jpeg";
                        int fi = 5 - iNeedSelectImgNumber + i;
                        arrAngles[fi] = Functions.compressBitmapToFile(dest.getAbsolutePath(), strDest);
                        arrImagePath[5 - iNeedSelectImgNumber + i] = strDest;
                        img.setVisibility(View.VISIBLE);
                        Glide.with(WriteLogisticsActivity.this).load(strDest).transform(new RotateTransformation(this, arrAngles[fi])).thumbnail(0.05f).into(img);
                    }
                    // Example: 3 free and 2 picked fill slots 2 and 3, leave 1 free, and reveal
                    // slot 4 as the add button.
                    iNeedSelectImgNumber = iNeedSelectImgNumber - pathsCount;
                    if (iNeedSelectImgNumber > 0) {
                        arrImages[5 - iNeedSelectImgNumber].setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The chooser is reopened only once both camera and storage are granted; otherwise a toast
        // names the first missing permission.
        if (!AndPermission.hasPermission(WriteLogisticsActivity.this, Permission.CAMERA)) {
            ZsjrApplication.Toasts("没有相机权限");
        } else if (!AndPermission.hasPermission(WriteLogisticsActivity.this, Permission.STORAGE)) {
            ZsjrApplication.Toasts("没有存储权限");
        } else {
            showSelectPhotoTipsDialog();
        }
    }


    private void showLogisticsDialog() {
        // The courier list is fetched each time the label is tapped, and the picker dialog is
        // built only after the request succeeds; on failure the server's message is shown instead.
        ApiHelper.getAfterSaleService().getExpresslist().enqueue(new ApiCallback<List<LogisticsInfoModel>>() {
            @Override
            public void onSuccess(List<LogisticsInfoModel> logisticsInfoModels) {
                new BaseDialog(WriteLogisticsActivity.this).setDialogConfig(new BaseDialog.DialogConfig() {
                    View vRoot;
                    TextView tvCancel;

                    RecyclerView recyclerView;
                    private BaseTypeAdapter baseTypeAdapter = new BaseTypeAdapter();

                    @Override
                    public void BindView(View root) {
                        vRoot = root;
                        recyclerView = root.findViewById(R.id.recycleview);
                        tvCancel = root.findViewById(R.id.tv_cancel);

                        recyclerView.setAdapter(baseTypeAdapter);
                        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                        baseTypeAdapter.register(LogisticsInfoModel.class, new LogisticsChooseViewBinder());
                        // Each courier model is registered with LogisticsChooseViewBinder, which
                        // renders the rows; choosing one is handled through itemclick.
                        baseTypeAdapter.setData(processData(logisticsInfoModels));

                        tvCancel.setOnClickListener(v -> dDialog.dismiss());
                    }

                    @Override
                    public void BindDialog(AlertDialog dialog) {
                        // No local field is declared in this config, so this assigns the
                        // activity's dDialog, and itemclick relies on that assignment.
                        dDialog = dialog;
                    }

                    @Override
                    public boolean onHandleMessage(Message msg) {
                        return false;
                    }

                    @Override
                    public void configLayout(WindowManager.LayoutParams lp) {
                        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        lp.width = WIDTH / 9 * 8;
                        lp.gravity = Gravity.BOTTOM;
                    }
                }).setRootView(R.layout._dialog_logistics_choose).setAllowDismissWhenTouchOutside(true).showPopupWindow();
            }

            @Override
            public void onFailure(String errorMsg) {
                showToast(errorMsg);
            }
        });

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void itemclick(EventbusModel message) {
        // Only "itemclick" events are handled: the chosen courier text replaces the label and the
        // picker closes through the activity's dDialog.
        if (message.getAction().equals("itemclick")) {
            tv_reason.setText(message.getString());
            dDialog.dismiss();
        }
    }

    /**
     * Copies the API list into the Items type the adapter's setData takes, keeping the server's
     * order.
     */
    private Items processData(List<LogisticsInfoModel> list) {

        Items items = new Items();

        for (LogisticsInfoModel model : list) {
            items.add(model);
        }

        return items;
    }

    @OnClick(R.id.tv_submit)
    public void onClicked() {
        // The courier label's default text "请选择" is treated as nothing chosen, so submission is
        // blocked until a courier is picked; a blank or whitespace-only tracking number is blocked
        // next.
        if (tv_reason.getText().toString().equals("请选择")) {
            showToast("请选择快递公司");
        } else if (TextUtils.isEmpty(edt_id.getText().toString().trim())) {
            showToast("请输入快递单号");
        } else {
            DialogProgress progress = new DialogProgress(this);
            progress.show();
            // Pending rotations are written into the image files before upload, and each angle is
            // reset to 0 so a repeated submit does not rotate the same file again.
            for (int i = 0; i < 5; i++) {
                if (arrAngles[i] != 0) {
                    Functions.rotateAndSave(arrImagePath[i], arrAngles[i]);
                    arrAngles[i] = 0;
                }
            }
            // The refund id is sent as a string, with "-1" when the extra is missing, along with
            // the courier label, the raw tracking number and the path array; success closes the
            // screen, and failure keeps it open with a toast.
            ZsjrClinet.getInstance().submitRefundExpress(getIntent().getIntExtra("refundId", -1) + "", tv_reason.getText().toString(), edt_id.getText().toString(), arrImagePath, new ZsjrClientListener() {
                @Override
                public void onSuccess(int code, Object object) {
                    progress.dismiss();
                    finish();
                }

                @Override
                public void onFailure(int code, Object object) {
                    progress.dismiss();
                    ZsjrApplication.Toasts("提交失败！");
                }
            });
        }
    }


}
