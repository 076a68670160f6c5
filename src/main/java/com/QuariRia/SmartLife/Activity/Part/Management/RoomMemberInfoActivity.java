/*
 * Shows one room member's details taken from intent extras: a round avatar, name, member-type
 * label and phone, plus a row that opens the dialer. The avatar starts as a built-in default. It
 * is replaced when a worker-thread Glide download hands its file to handlerImg on the main thread.
 * The delete button shows only for a viewer with SelfType 1 whose stored phone differs from the
 * member's. Confirming a delete writes the request ids through LSSpUtil and posts
 * DeleteRoomMemberStarted on EventBus; onEventMainThread then reports the outcome and, on code
 * 200, returns RESULT_OK and finishes.
 */
package com.QuariRia.SmartLife.Activity.Part.Management;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.OnClick;

import com.QuariRia.SmartLife.Adapter.EventBusBean;
import com.QuariRia.SmartLife.Base.BaseActivity;
import com.QuariRia.SmartLife.Base.BaseTitleActivity;
import com.QuariRia.SmartLife.Core.Constants;
import com.QuariRia.SmartLife.Core.Functions;
import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.Utils.LSSpUtil;
import com.QuariRia.SmartLife.ZsjrApplication;
import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileInputStream;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RoomMemberInfoActivity extends BaseTitleActivity{

    TextView tvName;
    TextView tvType;
    TextView tvPhone;
    TextView tvDelete;
    ImageView img;
    ConstraintLayout clCall;

    String MemberIcon;
    String MemberName;
    String MemberType;
    String MemberPhone;
    String MemberUid;
    int selfType;

    @Override
    public void setRootView() {
        setContentView(R.layout._activity_room_member_info);
        setTitle(" 成员信息");
        mTextTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTextTitle.setTextColor(Color.parseColor("#333333"));

    }


    /**
     * Indexed by a digit modulo 5, so every digit from 0 to 9 lands on one of the five entries;
     * for example 7 % 5 = 2 gives default2.
     */
    private final int[] userDefaultIcons = new int[]{ R.mipmap.default0, R.mipmap.default1, R.mipmap.default2,
            R.mipmap.default3, R.mipmap.default4};

    /**
     * Created along with the activity, so it runs on the main thread and may touch img. Message
     * 301 carries the downloaded File; a null or empty file, or a decode failure, leaves the
     * default avatar in place.
     */
    Handler handlerImg = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 301:
                    try{
                        File _file = ((File)msg.obj);
                        if(_file == null || _file.length() == 0) return;
                        img.setImageBitmap(Functions.makeRoundCorner(BitmapFactory.decodeStream(new FileInputStream(_file))));
                    }catch (Exception e){

                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void initView() {
        MemberIcon = getIntent().getStringExtra("MemberIcon");
        MemberName = getIntent().getStringExtra("MemberName");
        MemberType = getIntent().getStringExtra("MemberType");
        MemberPhone = getIntent().getStringExtra("MemberPhone");
        MemberUid = getIntent().getStringExtra("MemberUid");
        selfType = getIntent().getIntExtra("SelfType", 0);
        img = findViewById(R.id.img_member_icon);
        // Without a given drawable, the last digit of the phone number picks a default icon
        img.setImageBitmap(Functions.makeRoundCorner(BitmapFactory.decodeResource(getResources(), getIntent().getIntExtra("MemberDrawable", userDefaultIcons[ Integer.valueOf(MemberPhone.substring(10)) % 5]))));
        tvName = findViewById(R.id.tv_member_name);
        tvType = findViewById(R.id.tv_member_type);
        tvPhone = findViewById(R.id.tv_member_phone);
        tvDelete = findViewById(R.id.btn_delete_member);
        clCall = findViewById(R.id.cl_call);

        // Glide's get() blocks until the download ends, so it runs on a worker thread. The file
        // reaches the main thread as message 301, and any failure is dropped, keeping the default
        // avatar.
        new Thread(() -> {
            try{
                File file = Glide.with(RoomMemberInfoActivity.this).load(MemberIcon).downloadOnly(80, 80).get();
                Message.obtain(handlerImg, 301, file).sendToTarget();
            }catch (Exception e){
            }
        }).start();

        tvName.setText(MemberName);
        try{
            // MemberType is used as an index: 1 is owner, 2 is family member, 3 is tenant, and 0
            // gives an empty label. A non-numeric value leaves the label blank.
            tvType.setText(new String[]{"", "业主", "家属", "租户" }[Integer.valueOf(MemberType)]);
        } catch (NumberFormatException e) {
        }
        tvPhone.setText(MemberPhone);
        try{
            // Only a viewer with SelfType 1 sees the delete button at this point; the check below
            // may hide it again.
            tvDelete.setVisibility( selfType == 1 ? View.VISIBLE : View.GONE );
        }catch (Exception e){
            e.printStackTrace();
        }
        clCall.setOnClickListener((view) -> {
            startActivity(new Intent(Intent.ACTION_DIAL){
                {
                    setData(Uri.parse("tel:" + MemberPhone));
                }
            });
        });

        // Hides delete when the member's phone equals the one stored under constants_user_phone,
        // so that entry can't be removed here. If the lookup throws, the visibility set earlier
        // stays.
        if(selfType == 1){
            try{
                tvDelete.setVisibility(  ((String)LSSpUtil.get("constants_user_phone", "")).equals(MemberPhone) ? View.GONE : View.VISIBLE );
            }catch (Exception e){}
        }
    }
    /**
     * The posted EventBusBean holds only zeros, null and the event type. The request ids therefore
     * travel through LSSpUtil and must be written before the post. onEventMainThread handles the
     * DeleteRoomMemberFinished reply.
     */
    @OnClick({R.id.btn_delete_member})
    public void deleteUser(){
        AlertDialog dialogPass = new AlertDialog.Builder(ZsjrApplication.GUIContext, R.style.Theme_AppCompat_Light_Dialog_Alert)
                .setTitle("提示").setMessage("确定要删除当前成员吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        LSSpUtil.put("api_request_data_user_id", MemberUid);
                        LSSpUtil.put("api_request_data_neighbourhood_id", getIntent().getStringExtra("PartUid"));
                        LSSpUtil.put("api_request_data_building_id", getIntent().getStringExtra("BuildingUid"));
                        LSSpUtil.put("api_request_data_unit_id", getIntent().getStringExtra("UnitUid"));
                        LSSpUtil.put("api_request_data_door_id", getIntent().getStringExtra("RoomUid"));

                        EventBus.getDefault().post(new EventBusBean(0, 0, null, Constants.EventBus.DeleteRoomMemberStarted));
                    }
                })
                .setNegativeButton("取消", null).setCancelable(false).create();
        // show() must come first because the dialog's buttons exist only after it. The width is
        // three quarters of BaseActivity.WIDTH, with the integer division done first; for example
        // 1080 / 4 * 3 = 810.
        dialogPass.show();
        dialogPass.getWindow().setBackgroundDrawableResource(R.drawable._bg_dialog);
        dialogPass.getWindow().getAttributes().gravity = Gravity.CENTER;
        dialogPass.getWindow().getAttributes().width = BaseActivity.WIDTH / 4 * 3;
        dialogPass.getWindow().setAttributes(dialogPass.getWindow().getAttributes());
        dialogPass.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.RED);
        dialogPass.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLUE);
    }

    @Override
    public void initData() {
    }

    @Override
    public boolean hasEventBus() {
        return true;
    }

    /**
     * The tag holds the JSON reply, and a missing code counts as 400, so only an explicit 200
     * succeeds. A failure toasts the data field, or a fixed failure text, and then msg. RESULT_OK
     * goes back to the list screen, which the adapters open with request code 999.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusBean entity){
        switch ((Constants.EventBus)entity.getType()) {
            case QuitRoomFinished:
                if (getJsonValue(entity.getTag(), "code", 400) == 200) {
                    ZsjrApplication.Toasts("房屋退出成功！");
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ZsjrApplication.Toasts(getJsonValue(entity.getTag(), "data", "房屋退出失败！"));
                    ZsjrApplication.Toasts(getJsonValue(entity.getTag(), "msg", ""));
                }
                break;
            case DeleteRoomMemberFinished:
                if (getJsonValue(entity.getTag(), "code", 400) == 200) {
                    ZsjrApplication.Toasts("删除成员成功！");
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ZsjrApplication.Toasts(getJsonValue(entity.getTag(), "data", "删除成员失败！"));
                    ZsjrApplication.Toasts(getJsonValue(entity.getTag(), "msg", ""));
                }

                break;
        }
    }
}
