/*
 * Shows and manages one room picked in RoomListActivity, whose ids, name, description and member
 * count arrive as intent extras. Each onResume posts two requests through EventBus: the room's
 * members and the user's room list. Request parameters are written to shared preferences first.
 * The main-thread subscriber handles the results. The room-list result refreshes the member count,
 * or closes the screen when the room is gone. The member result shows up to three avatars,
 * downloading each on a worker thread and handing it to handlerImg on the main thread. A
 * confirmation dialog posts the quit request, and a successful QuitRoomFinished closes the screen
 * with RESULT_OK.
 */
package com.QuariRia.SmartLife.Activity.Part.Management;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.QuariRia.SmartLife.Adapter.EventBusBean;
import com.QuariRia.SmartLife.Base.BaseTitleActivity;
import com.QuariRia.SmartLife.Core.Constants;
import com.QuariRia.SmartLife.Core.Functions;
import com.QuariRia.SmartLife.Fragments.CommunityFragment;
import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.Utils.LSSpUtil;
import com.QuariRia.SmartLife.ZsjrApplication;
import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class RoomManageActivity extends BaseTitleActivity {

    @BindView(R.id.ll_share_part)
    LinearLayout llSharePart;
    @BindView(R.id.img_member1)
    ImageView imgMember1;
    @BindView(R.id.img_member2)
    ImageView imgMember2;
    @BindView(R.id.img_member3)
    ImageView imgMember3;
    @BindView(R.id.ll_members)
    LinearLayout llMembers;
    @BindView(R.id.tv_part_name)
    TextView tvPartName;
    @BindView(R.id.tv_part_info)
    TextView tvPartInfo;
    @BindView(R.id.tv_part_member)
    TextView tvPartMember;
    @BindView(R.id.tv_quit_room)
    TextView tvQuitRoom;
    @BindView(R.id.cl_main)
    LinearLayout clMain;

    /**
     * Starts as an empty object and is replaced by the whole member response; the member list
     * screen receives it as a string, so "{}" is sent if the row is tapped before the response
     * arrives.
     */
    private JSONObject memberDataInJson = new JSONObject();
    /**
     * The ids stay strings, matching both the intent extras and the String.valueOf comparisons in
     * the room-list handler.
     */
    String strPartInfo = "", strPartName = "", strPartMemCnt = "", PartUid, BuildingUid, UnitUid, RoomUid;
    List<String> lstImageUrls;

    @Override
    public void setRootView() {
        setContentView(R.layout._activity_room_manage);
        setTitle("房屋管理");
        mTextTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTextTitle.setTextColor(Color.parseColor("#333333"));
        // Extras are read here, before initView puts the name, description and count on screen.
        strPartMemCnt = getIntent().getStringExtra("MemberCount");
        PartUid = getIntent().getStringExtra("PartUid");
        BuildingUid = getIntent().getStringExtra("BuildingUid");
        UnitUid = getIntent().getStringExtra("UnitUid");
        RoomUid = getIntent().getStringExtra("RoomUid");
        strPartName = getIntent().getStringExtra("PartName");
        strPartInfo = getIntent().getStringExtra("PartInfo");

        // Passes the cached member JSON and the four room ids with request code 999.
        findViewById(R.id.ll_members).setOnClickListener(v -> {
            startActivityForResult(new Intent(RoomManageActivity.this, RoomMemberListActivity.class) {{
                putExtra("JsonData", memberDataInJson.toString());

                putExtra("PartUid", PartUid);
                putExtra("BuildingUid", BuildingUid);
                putExtra("UnitUid", UnitUid);
                putExtra("RoomUid", RoomUid);
            }}, 999);
        });
    }

    @Override
    public void initView() {
        try
        {
            tvPartName.setText(strPartName);
            tvPartInfo.setText(strPartInfo);
            tvPartMember.setText(String.format("%s人", strPartMemCnt));
            // All three avatars stay hidden until the member response and image handler reveal
            // them.
            imgMember3.setVisibility(View.GONE);
            imgMember2.setVisibility(View.GONE);
            imgMember1.setVisibility(View.GONE);
        }
        catch (Exception ignored)
        {

        }
    }

    @Override
    public void initData() {
    }

    //获取房屋成员：房屋来自 Intent 的 PartUid/BuildingUid/UnitUid/RoomUid
    static void requestRoomMembers(Intent intent) {
        // The four room ids and the username go under api_request_data_* keys, which carry the
        // parameters for the request the start event triggers.
        LSSpUtil.put("api_request_data_username", LSSpUtil.get("constants_user_phone", ""));
        LSSpUtil.put("api_request_data_neighbourhood_id", intent.getStringExtra("PartUid"));
        LSSpUtil.put("api_request_data_building_id", intent.getStringExtra("BuildingUid"));
        LSSpUtil.put("api_request_data_unit_id", intent.getStringExtra("UnitUid"));
        LSSpUtil.put("api_request_data_door_id", intent.getStringExtra("RoomUid"));
        EventBus.getDefault().post(new EventBusBean<Integer>(0, 0, null, Constants.EventBus.GetRoomMemberStarted));
    }

    @Override
    protected void onResume() {
        // The member request is posted first, then the room-list request; both run on every resume
        // so returning from the member list refreshes the avatars and count.
        requestRoomMembers(getIntent());

        LSSpUtil.put("api_request_data_username", LSSpUtil.get("constants_user_phone", ""));
        EventBus.getDefault().post(new EventBusBean<Integer>(0, 0, null, Constants.EventBus.GetUserRoomListStarted));
        super.onResume();
    }

    @Override
    public boolean hasEventBus() {
        return true;
    }

    /**
     * Five fallback avatars, indexed by a number taken from the member's username modulo 5.
     */
    private final int[] userDefaultIcons =
            {
                    R.mipmap.default0,
                    R.mipmap.default1,
                    R.mipmap.default2,
                    R.mipmap.default3,
                    R.mipmap.default4
            };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(com.QuariRia.SmartLife.Adapter.EventBusBean eventBusBean) {

        // RoomListActivity subscribes to the same finished events; this check lets this screen
        // react only while the app's GUIContext is a RoomManageActivity.
        if (!(ZsjrApplication.GUIContext instanceof RoomManageActivity))
        {
            return;
        }

        switch ((Constants.EventBus) eventBusBean.getType())
        {
            case GetUserRoomListFinished:
                if (getJsonValue(eventBusBean.getTag(), "code", 400) == 200)
                {
                    boolean hasData = false;
                    try {
                        JSONArray jsonArray = getJsonValue(eventBusBean.getTag(), "data", new JSONArray());
                        int i = 0, cnt = jsonArray.length();
                        for (; i < cnt; i++) {
                            try {
                                JSONObject data = jsonArray.getJSONObject(i);
                                // All four ids must match, e.g. neighbourhood_id 12 becomes "12"
                                // and must equal PartUid "12"; the first matching row ends the
                                // search.
                                if (String.valueOf(getJsonValue(data, "neighbourhood_id", 0)).equals(PartUid) &&
                                        String.valueOf(getJsonValue(data, "building_id", 0)).equals(BuildingUid) &&
                                        String.valueOf(getJsonValue(data, "unit_id", 0)).equals(UnitUid) &&
                                        String.valueOf(getJsonValue(data, "door_id", 0)).equals(RoomUid))
                                {
                                    strPartMemCnt = getJsonValue(data, "number_count", "0");
                                    hasData = true;
                                    tvPartMember.setText(String.format("%s人", strPartMemCnt)); // 只刷新人数：initView 会把已显示的成员头像又隐藏
                                    break;
                                }
                            } catch (Exception ignored) {
                            }
                        }
                        // When the room no longer appears in the user's list, the screen closes
                        // with RESULT_OK and the list screen reloads on its own resume.
                        if (!hasData)
                        {
                            setResult(RESULT_OK);
                            finish();
                        }
                    } catch (Exception ex) {
                    }
                } else {
                    // A failed room-list response closes the screen the same way.
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            case QuitRoomFinished:
                if (getJsonValue(eventBusBean.getTag(), "code", 400) == 200) {
                    ZsjrApplication.Toasts("房屋退出成功！");
                    // Resets the static texts shown by CommunityFragment to the no-community
                    // placeholders.
                    CommunityFragment.strPartName = "选择小区";
                    CommunityFragment.strPartDesc = "当前用户无小区";
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // The toast uses msg if present, else data, else the default failure text.
                    ZsjrApplication.Toasts((String) getJsonValue(eventBusBean.getTag(), "msg", getJsonValue(eventBusBean.getTag(), "data", "房屋退出失败！")));
                }
                break;

            case GetRoomMemberFinished:
                // Stays true unless at least one member has a type field; the finally block then
                // closes the screen, including after a failed request, empty data or an exception.
                boolean needQuitActivity = true;
                try {
                    if (getJsonValue(eventBusBean.getTag(), "code", 400) != 200) {
                    } else {
                        lstImageUrls = new ArrayList<>();
                        memberDataInJson = (JSONObject) eventBusBean.getTag();
                        JSONArray jsonArray = getJsonValue(memberDataInJson, "data", new JSONArray());
                        int count = 0;
                        ImageView[] imageViews = {imgMember1, imgMember2, imgMember3};
                        // Hiding first keeps avatars from an earlier response from staying on
                        // screen.
                        for (ImageView imageView : imageViews) imageView.setVisibility(View.GONE);
                        for (int i = 0, cnt = jsonArray.length(); i < cnt; i++)
                        {
                            try {
                                JSONObject memberJson = jsonArray.getJSONObject(i);
                                // Members with no type field (default -1) are ignored for both
                                // avatars and the close decision.
                                if (getJsonValue(memberJson, "type", -1) == -1) continue;
                                needQuitActivity = false;
                                // needQuitActivity is cleared before this cap, so a fourth valid
                                // member still keeps the screen open while the loop stops after
                                // three avatars.
                                if (count >= 3) break;

                                // count is below 3 here, so members fill imgMember1, imgMember2
                                // and imgMember3 in that order.
                                final ImageView img = imageViews[count++ % 3];
                                String userName = getJsonValue(memberJson, "username", "");
                                // default avatar chosen by the last digit of the user name
                                int defaultIcon = Integer.valueOf(userName.substring(10)) % 5;
                                // The fallback is set while the view is still hidden; handlerImg
                                // makes it visible after the download finishes or fails.
                                img.setImageBitmap(Functions.makeRoundCorner(BitmapFactory.decodeResource(getResources(), userDefaultIcons[defaultIcon])));

                                new Thread(() -> {
                                    try {
                                        // downloadOnly(...).get() blocks until Glide has the 80×80
                                        // file, which is why this runs on its own thread.
                                        File importance = Glide.with(RoomManageActivity.this).load(getJsonValue(memberJson, "head_image", "")).downloadOnly(80, 80).get();
                                        // Message 301 carries the file and its target view; 302
                                        // carries only the view.
                                        Message.obtain(handlerImg, 301, new Pair<>(importance, img)).sendToTarget();
                                    }
                                    catch (Exception ex) {
                                        Message.obtain(handlerImg, 302, img).sendToTarget();
                                    }
                                }).start();

                            } catch (Exception ex) {
                            }
                        }
                    }
                } catch (Exception ex) {
                } finally {
                    if (needQuitActivity)
                    {
                        setResult(RESULT_OK);
                        finish();
                    }
                }
                break;
        }
    }

    /**
     * Created with the no-argument constructor while the activity is built on the main thread, so
     * messages are handled on the main looper where views may be touched.
     */
    Handler handlerImg = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what)
            {
                case 301:
                    try {
                        Pair<File, ImageView> pair = (Pair<File, ImageView>) msg.obj;
                        File file = pair.first;
                        ImageView img = pair.second;
                        if(img != null && file != null) {
                            try {
                                // An empty file leaves the fallback avatar; the return still
                                // passes through the finally block, which shows the view.
                                if (file.length() == 0) return;
                                img.setImageBitmap(Functions.makeRoundCorner(BitmapFactory.decodeStream(new FileInputStream(file))));
                            }
                            finally {
                                // The view is shown whether or not decoding succeeds.
                                img.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // With no file, the view shows its fallback avatar.
                            img.setVisibility(View.VISIBLE);
                            return;
                        }
                    }
                    catch (Exception ex) {}
                    break;
                case 302:
                    try {
                        ImageView img = (ImageView) msg.obj;
                        // Download failed: reveal the fallback avatar that was set before the
                        // thread started.
                        img.setVisibility(View.VISIBLE);
                    }
                    catch (Exception ex) {}
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @OnClick(R.id.tv_quit_room)
    public void onQuitRoomClicked() {
        // Built on the application's GUIContext rather than this activity; Cancel does nothing,
        // and the dialog cannot be dismissed by tapping outside.
        AlertDialog dialog = new AlertDialog.Builder(ZsjrApplication.GUIContext, R.style.Theme_AppCompat_Light_Dialog_Alert)
                .setTitle("提示")
                .setMessage("确定要退出当前房屋吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Writes the same parameter keys as requestRoomMembers, taken from the
                        // intent, then posts QuitRoomStarted; the outcome arrives as
                        // QuitRoomFinished.
                        LSSpUtil.put("api_request_data_username", (String) LSSpUtil.get("constants_user_phone", ""));
                        LSSpUtil.put("api_request_data_neighbourhood_id", getIntent().getStringExtra("PartUid"));
                        LSSpUtil.put("api_request_data_building_id", getIntent().getStringExtra("BuildingUid"));
                        LSSpUtil.put("api_request_data_unit_id", getIntent().getStringExtra("UnitUid"));
                        LSSpUtil.put("api_request_data_door_id", getIntent().getStringExtra("RoomUid"));
                        EventBus.getDefault().post(new EventBusBean<Integer>(0, 0, null, Constants.EventBus.QuitRoomStarted));
                    }
                })
                .setNegativeButton("取消", null)
                .setCancelable(false)
                .create();
        dialog.show();

        // Window and button styling follow show(), since the buttons are only available once the
        // dialog has been shown.
        dialog.getWindow().setBackgroundDrawableResource(R.drawable._bg_dialog);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        // WIDTH / 4 is integer division first: 1080 gives 270, times 3 is 810.
        dialog.getWindow().getAttributes().width = 3 * (WIDTH / 4);
        dialog.getWindow().setAttributes(dialog.getWindow().getAttributes());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.RED);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLUE);
    }
}
