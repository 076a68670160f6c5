/*
 * Collects a refund or after-sales request for one order item and submits it. The static start
 * method packs the item and order data into Intent extras, setRootView reads them back into fields
 * and views, and initView wires five photo slots. Photos arrive through onActivityResult (request
 * codes 666, 777 and 888), which keeps arrImagePath, arrAngles and the free-slot counter
 * iNeedSelectImgNumber in step, so that filled slots stay contiguous from index 0. The submit
 * handler checks the reason and amount, writes any pending rotations into the image files, calls
 * applyAfterSale and, on success, opens AfterSaleDetailActivity and closes this screen.
 */
package com.QuariRia.SmartLife.module.aftersales;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.text.TextUtils;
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
import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.UI.ClearEditTextView;
import com.QuariRia.SmartLife.Utils.CashierInputFilter;
import com.QuariRia.SmartLife.Utils.MoneyUtil;
import com.QuariRia.SmartLife.ZsjrApplication;
import com.QuariRia.SmartLife.module.order.AfterSaleDetailActivity;
import com.bumptech.glide.Glide;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class AfterSaleServiceActivity extends BaseTitleActivity implements View.OnClickListener {
    @BindView(R.id.goods_logo)
    ImageView goods_logo;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.spec)
    TextView spec;
    @BindView(R.id.count_prompt)
    TextView count_prompt;
    @BindView(R.id.price)
    TextView price;
    @BindView(R.id.tv_tip)
    TextView tv_tip;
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
    @BindView(R.id.edt_money)
    EditText edt_money;
    @BindView(R.id.tv_content)
    ClearEditTextView edt_content;
    @BindView(R.id.tv_reason)
    TextView tv_reason;
    @BindView(R.id.ll_reason)
    LinearLayout ll_reason;
    /**
     * Values copied from the launching Intent; url, goodname, goodspec, goodnum and order_goods_id
     * are passed on to AfterSaleDetailActivity after a successful submit, and order_goods_id must
     * then parse as an int.
     */
    private String url,goodname,goodspec,goodnum,goodprice,order_id,order_goods_id,refund_type;

    /**
     * Each extra key written here must match the key read in setRootView. goodAmount must be a
     * decimal integer string, because it is read back with Long.parseLong both here and in the
     * submit check.
     */
    public static void start(BaseActivity activity, String thumb_url, String name, String goodspec, String goodnum, String price, String order_id, String order_goods_id, String refund_type, String goodAmount) {
        Intent intent = new Intent(activity, AfterSaleServiceActivity.class);
        intent.putExtra("url", thumb_url);
        intent.putExtra("name", name);
        intent.putExtra("spec", goodspec);
        intent.putExtra("num", goodnum);
        intent.putExtra("price", price);
        intent.putExtra("order_id", order_id);
        intent.putExtra("order_goods_id", order_goods_id);
        intent.putExtra("refund_type", refund_type);
        intent.putExtra("goodAmount", goodAmount);
        activity.startActivity(intent);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void setRootView() {
        setContentView(R.layout.activity_after_sale_service);
        // The right-hand title-bar text is turned into a link that opens
        // RefundInstructionsActivity.
        setTitle("选择售后服务");
        mTextBarRight.setText("退款说明");
        mTextBarRight.setOnClickListener(v -> {
            Intent intent = new Intent(this, RefundInstructionsActivity.class);
            startActivity(intent);
        });
        url = getIntent().getStringExtra("url");
        goodname = getIntent().getStringExtra("name");
        goodspec = getIntent().getStringExtra("spec");
        goodnum = getIntent().getStringExtra("num");
        goodprice = getIntent().getStringExtra("price");
        order_id = getIntent().getStringExtra("order_id");
        order_goods_id = getIntent().getStringExtra("order_goods_id");
        refund_type = getIntent().getStringExtra("refund_type");
        // The amount field is prefilled with the full refundable amount, which
        // MoneyUtil.convertAmountToString formats from the long goodAmount value.
        edt_money.setText(MoneyUtil.convertAmountToString(Long.parseLong(getIntent().getStringExtra("goodAmount"))));
        Glide.with(this).load(url).into(goods_logo);
        name.setText(goodname);
        spec.setText(goodspec);
        count_prompt.setText(goodnum);
        price.setText(goodprice);
        // The tip shows the same formatted maximum that the submit handler later uses as its upper
        // bound.
        tv_tip.setText("最多可退"+ "￥" + MoneyUtil.convertAmountToString(Long.parseLong(getIntent().getStringExtra("goodAmount")))+"(可退金额以为该商品最终实付金额为准，退款金额包含商品运费)");
    }
    /**
     * Number of photo slots still free, starting at 5. While slots are filled from the front, the
     * next empty slot is 5 - iNeedSelectImgNumber; for example, after two photos it is 3, so the
     * next slot is index 2.
     */
    Integer iNeedSelectImgNumber = 5;
    /**
     * Per-slot arrays indexed 0 to 4: the file path, a pending rotation angle, the thumbnail view
     * and its square frame. A null path marks an empty slot.
     */
    String[] arrImagePath;
    int arrAngles[];
    ImageView arrImages[];
    FrameLayout arrFls[];
    @Override
    public void initView() {
        ll_reason.setOnClickListener(this);
        arrImages = new ImageView[]{img0, img1, img2, img3, img4};
        arrFls = new FrameLayout[]{fl0, fl1, fl2, fl3, fl4};
        arrImagePath = new String[5];
        arrAngles = new int[5];
        // Every slot starts empty with angle 0, and only slot 0 is visible as the add button;
        // later slots are revealed one at a time as photos are added.
        for (int i = 0; i < 5; i++) {
            FrameLayout fl = arrFls[i];
            final int index = i;
            arrAngles[i] = 0;
            arrImagePath[i] = null;
            arrImages[i].setTag(null);
            if (index != 0)//第一个始终显示，其它默认隐藏
                arrImages[index].setVisibility(View.GONE);
            // Tapping a filled slot opens the viewer with its path, index and angle, and the
            // result comes back as request 666. Tapping an empty slot offers the photo source
            // dialog only while a slot is free.
            arrImages[index].setOnClickListener(v -> {
                if (arrImagePath[index] != null) {//显示图片，进入到放大界面

                    startActivityForResult(new Intent(AfterSaleServiceActivity.this, PhotoViewActivity.class) {{
                        putExtra("path", arrImagePath[index]);
                        putExtra("index", index);
                        putExtra("angle", arrAngles[index]);
                    }}, 666);
                } else {//加载图片显示框，弹出对话框
                    if (iNeedSelectImgNumber > 0) {//选择图片
                        showSelectPhotoTipsDialog();
                    } else {//弹出提示，只能发表5张图
                        ZsjrApplication.Toasts("最多只能选择5张图片");
                    }
                }
            });
            // Once the frame has a measured width, its height is set to that width to make a
            // square cell. The listener then removes itself, so the resize runs only once and does
            // not loop on its own layout change.
            fl.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    fl.getLayoutParams().height = fl.getMeasuredWidth();//强制拍照帧布局的高度永远与宽度相等
                    fl.setLayoutParams(fl.getLayoutParams());
                    fl.removeOnLayoutChangeListener(this);
                }
            });
        }
        InputFilter[] filters = {new CashierInputFilter()};
        // CashierInputFilter restricts what can be typed into the amount field.
        edt_money.setFilters(filters);
    }

    @Override
    public void initData() {

    }

    @OnClick(R.id.tv_submit)
    public void onCreateFeedbackClicked() {
        // The reason label still shows its placeholder text until an entry in the reason dialog
        // replaces it, so the placeholder means no reason was chosen.
        if (tv_reason.getText().toString().equals("请选择")) {
            showToast("请输入退款原因");
        } else if (TextUtils.isEmpty(edt_money.getText().toString().trim())){
            showToast("请输入退款金额");
        } else {
            // Both amounts are compared as doubles. For example, with a maximum of 10.00, an entry
            // of 10.01 is rejected and 0 is rejected. If the maximum itself is 0, an entry of 0 is
            // accepted.
            double inputMoney = Double.parseDouble(edt_money.getText().toString());
            double goodMoney = Double.parseDouble(MoneyUtil.convertAmountToString(Long.parseLong(getIntent().getStringExtra("goodAmount"))));
            if (inputMoney > goodMoney) {
                showToast("退款金额不能超过商品金额");
            } else if (goodMoney > 0 && inputMoney == 0) {
                showToast("退款金额应大于0");
            } else {
                final DialogProgress progress = new DialogProgress((this));
                progress.show();
                // Rotations chosen in the viewer exist only as angles until this point, so they
                // are written into the image files before upload. Each angle is reset to 0 so that
                // a retry after a failed request does not rotate the same file twice.
                for (int i = 0; i < 5; i++) {
                    if (arrAngles[i] != 0) {
                        Functions.rotateAndSave(arrImagePath[i], arrAngles[i]);
                        arrAngles[i] = 0;
                    }
                }
                //提交售后申请，成功后进入售后详情
                ZsjrClinet.getInstance().applyAfterSale(order_id, order_goods_id, edt_money.getText().toString(), tv_reason.getText().toString(),
                        edt_content.getText().toString(), refund_type, arrImagePath, new ZsjrClientListener() {
                    @Override
                    public void onSuccess(int TAG, Object obj) {
                        progress.dismiss();
                        // On success the detail screen is opened for the same order item, and this
                        // activity finishes so that Back does not return to the filled form.
                        AfterSaleDetailActivity.start(AfterSaleServiceActivity.this, Integer.parseInt(order_goods_id),
                                url, goodname, goodspec, goodnum);
                        finish();
                    }
                    @Override
                    public void onFailure(int TAG, Object obj) {
                        progress.dismiss();
                        try {
                            // The failure payload is parsed as JSON and its msg field is shown. If
                            // it is not valid JSON, only the stack trace is printed and the user
                            // sees no message.
                            JSONObject object = new JSONObject(obj.toString());
                            ZsjrApplication.Toasts(object.optString("msg"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    private void showSelectPhotoTipsDialog() {
        // Camera permission is requested with code 88 if it is missing, but the dialog below is
        // shown either way; onRequestPermissionsResult shows it again once both camera and storage
        // are granted.
        if (!AndPermission.hasPermission(this, Permission.CAMERA)) { //没有相机权限
            AndPermission.with(this)
                    .requestCode(88)
                    .permission(Permission.CAMERA)
                    .start();
        }
        new BaseDialog<>(this)
                .setDialogConfig(new BaseDialog.DialogConfig<BaseDialog<BaseDialog.DialogConfig>>() {
                    Dialog dDialog;
                    View vRoot;
                    TextView tvTakePhoto, tvSelectPhoto, tvCancel;
                    @Override
                    public void BindView(View vRoot) {
                        this.vRoot = vRoot;
                        tvTakePhoto = vRoot.findViewById(R.id.tv_take_photo);
                        tvSelectPhoto = vRoot.findViewById(R.id.tv_select_photo);
                        tvCancel = vRoot.findViewById(R.id.tv_cancel);
                        tvTakePhoto.setOnClickListener(v -> {
                            // Taking a photo returns as request 777 with a single path.
                            startActForResult(TakePhotoActivity.class, 777);
                            dDialog.dismiss();
                        });
                        tvSelectPhoto.setOnClickListener(v -> {
                            Intent intent = new Intent(AfterSaleServiceActivity.this, PhotoSelectorActivity.class) {{
                                // The selector is told how many slots remain, so the count
                                // returned under request 888 is meant to fit the free slots.
                                putExtra("max", iNeedSelectImgNumber);
                            }};
                            startActivityForResult(intent, 888);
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
                    public void configLayout(WindowManager.LayoutParams params) {
                        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        // The width uses integer division before multiplying; for example, a WIDTH
                        // of 1080 gives 1080 / 9 * 8 = 960, and a WIDTH of 1000 gives 111 * 8 =
                        // 888.
                        params.width = WIDTH / 9 * 8;
                        params.gravity = Gravity.BOTTOM;
                    }
                })
                .setRootView(R.layout._dialog_take_photo_type)
                .setAllowDismissWhenTouchOutside(true)
                .showPopupWindow();
    }

    /**
     * Bottom sheet of five preset reasons. Choosing one copies its text into tv_reason, which is
     * the value sent as the refund reason on submit.
     */
    private void showReasonDialog() {
        new BaseDialog<>(this)
                .setDialogConfig(new BaseDialog.DialogConfig<BaseDialog<BaseDialog.DialogConfig>>() {
                    Dialog dDialog;
                    View vRoot;
                    TextView tv_item1, tv_item2, tv_item3, tv_item4, tv_item5, tvCancel;
                    @Override
                    public void BindView(View vRoot) {
                        this.vRoot = vRoot;
                        tv_item1 = vRoot.findViewById(R.id.tv_item1);
                        tv_item2 = vRoot.findViewById(R.id.tv_item2);
                        tv_item3 = vRoot.findViewById(R.id.tv_item3);
                        tv_item4 = vRoot.findViewById(R.id.tv_item4);
                        tv_item5 = vRoot.findViewById(R.id.tv_item5);
                        tvCancel = vRoot.findViewById(R.id.tv_cancel);
                        tv_item1.setOnClickListener(v -> {
                            tv_reason.setText(tv_item1.getText().toString());
                            dDialog.dismiss();
                        });
                        tv_item2.setOnClickListener(v -> {
                            tv_reason.setText(tv_item2.getText().toString());
                            dDialog.dismiss();
                        });
                        tv_item3.setOnClickListener(v -> {
                            tv_reason.setText(tv_item3.getText().toString());
                            dDialog.dismiss();
                        });
                        tv_item4.setOnClickListener(v -> {
                            tv_reason.setText(tv_item4.getText().toString());
                            dDialog.dismiss();
                        });
                        tv_item5.setOnClickListener(v -> {
                            tv_reason.setText(tv_item5.getText().toString());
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
                    public void configLayout(WindowManager.LayoutParams params) {
                        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        params.width = WIDTH / 9 * 8;
                        params.gravity = Gravity.BOTTOM;
                    }
                })
                .setRootView(R.layout._dialog_after_service)
                .setAllowDismissWhenTouchOutside(true)
                .showPopupWindow();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so the slot state changes only on RESULT_OK.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The viewer returns the slot index, a possibly changed angle (defaulting to the
                // current one) and a delete flag.
                case 666://放大图片返回
                    if (data != null) {
                        synchronized (iNeedSelectImgNumber) {
                            if (data == null)
                                break;
                            int index = data.getIntExtra("index", -1);
                            if (index < 0)
                                break;
                            int angle = data.getIntExtra("angle", arrAngles[index]);
                            if (data.getBooleanExtra("delete", false)) {//删除图片
                                // Deleting frees one slot and shifts every later slot left by one,
                                // with the last slot becoming empty. For example, paths [A, B, C,
                                // null, null] with index 1 deleted become [A, C, null, null,
                                // null]. Slot 1 is reloaded with C, slot 2 turns into the add
                                // button, slots 3 and 4 are hidden, and the counter rises from 2
                                // to 3, so the next free slot is again index 2.
                                iNeedSelectImgNumber++;
                                for (int i = index, j = index + 1; i < 5; i++, j++) {
                                    if (j < 5) {
                                        arrImagePath[i] = arrImagePath[j];
                                        arrAngles[i] = arrAngles[j];
                                    } else {
                                        arrImagePath[i] = null;
                                        arrAngles[i] = 0;
                                    }
                                    // The first empty slot after the shift becomes the visible add
                                    // button. Everything after it is cleared and hidden, and the
                                    // loop stops there.
                                    if (arrImagePath[i] == null) {//索引到null值、其索引后面的视图全部隐藏
                                        for (int x = i + 1; x < 5; x++) {
                                            arrImages[x].setVisibility(View.GONE);
                                            arrImagePath[x] = null;
                                            arrAngles[x] = 0;
                                        }
                                        arrImages[i].setVisibility(View.VISIBLE);
                                        arrImages[i].setImageResource(R.drawable.add_photo_icon);
                                        break;
                                    }
                                    Glide.with(this).load(arrImagePath[i]).transform(new RotateTransformation(this, arrAngles[i])).thumbnail(0.05f).into(arrImages[i]);
                                }
                            } else {
                                // Without deletion, only the rotation angle is stored and the
                                // thumbnail is redrawn with RotateTransformation; the file itself
                                // is rotated only on submit.
                                arrAngles[index] = angle;
                                Glide.with(this).load(arrImagePath[index]).transform(new RotateTransformation(this, angle)).thumbnail(0.05f).into(arrImages[index]);
                            }
                        }
                    }
                    break;
                case 777:
                    if (data != null && data.getStringExtra("path") != null) {
                        synchronized (iNeedSelectImgNumber) {
                            // The new photo goes into the next free slot, and the assignment
                            // inside the call resets that slot's angle to 0 before it is passed to
                            // RotateTransformation. For example, with 5 free slots it lands in
                            // slot 0, the counter drops to 4, and slot 1 is shown as the next add
                            // button.
                            Glide.with(this).load(data.getStringExtra("path")).thumbnail(0.05f).transform(new RotateTransformation(this, arrAngles[5 - iNeedSelectImgNumber] = 0)).into(arrImages[5 - iNeedSelectImgNumber]);
                            arrImagePath[5 - iNeedSelectImgNumber] = data.getStringExtra("path");
                            arrImages[5 - iNeedSelectImgNumber].setVisibility(View.VISIBLE);
                            iNeedSelectImgNumber--;
                            if (iNeedSelectImgNumber != 0)
                                arrImages[5 - iNeedSelectImgNumber].setVisibility(View.VISIBLE);//显示队列的后1个，实现伪懒加载
                        }
                    }
                    break;
                case 888:
                    if (data != null) {
                        synchronized (iNeedSelectImgNumber) {
                            // The selector returns a count, and the paths are stored under the
                            // keys "0", "1" and so on. Photo i is placed at 5 -
                            // iNeedSelectImgNumber + i, because the counter is only reduced after
                            // the loop.
                            int pathsCount = data.getIntExtra("count", 0);
                            Log.e("CreateFeedbackActivity", "pathsCount:" + pathsCount);
                            for (int i = 0; i < pathsCount; i++) {
                                ImageView img = arrImages[5 - iNeedSelectImgNumber + i];
                                String path = data.getStringExtra(String.valueOf(i));
                                File source = new File(path);
                                // Each picked file is copied into an images folder under the app's
                                // files directory. The current time is put in front of the name so
                                // that picking the same file twice gives distinct copies.
                                File dest = new File(getFilesDir().getAbsolutePath() + "/images/" + String.valueOf(System.currentTimeMillis()) + source.getName());
                                if (!dest.getParentFile().exists()) {
                                    dest.getParentFile().mkdirs();/*创建目录 */
                                    dest.delete();
                                }
                                Functions.copyFileUsingFileChannels(source, dest);
                                path = dest.getAbsolutePath();
                                String tempPath = path + "temp.jpeg";
                                // compressBitmapToFile writes a compressed copy to path +
                                // "temp.jpeg" and returns an angle. That angle is stored as the
                                // slot's pending rotation, and the compressed copy is the path
                                // that gets uploaded.
                                arrAngles[5 - iNeedSelectImgNumber + i] = Functions.compressBitmapToFile(path, tempPath);
                                arrImagePath[5 - iNeedSelectImgNumber + i] = tempPath;
                                img.setVisibility(View.VISIBLE);
                                Glide.with(this).load(tempPath).transform(new RotateTransformation(this, arrAngles[5 - iNeedSelectImgNumber + i])).thumbnail(0.05f).into(img);
                            }
                            // The counter is reduced by the number of photos added, and the next
                            // empty slot is revealed as the add button only if any slots remain.
                            // For example, 4 free slots and 2 picked photos leave 2 free slots, so
                            // slot 3 is shown.
                            if ((iNeedSelectImgNumber -= pathsCount) > 0)
                                arrImages[5 - iNeedSelectImgNumber].setVisibility(View.VISIBLE);
                        }
                    }
                    break;
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The permission results are not checked by request code. Camera and then storage are
        // re-read, and the photo dialog is reopened only when both are granted.
        if (!AndPermission.hasPermission(this, Permission.CAMERA)) //没有相机权限
            ZsjrApplication.Toasts("没有相机权限");
        else if (!AndPermission.hasPermission(this, Permission.STORAGE))
            ZsjrApplication.Toasts("没有存储权限");
        else showSelectPhotoTipsDialog();
    }

    @Override
    public void onClick(View v) {
        // Only the reason row is routed through this listener; the photo slots and the title bar
        // use their own lambdas.
        switch (v.getId()) {
            case R.id.ll_reason:
                showReasonDialog();
                break;
        }
    }
}
