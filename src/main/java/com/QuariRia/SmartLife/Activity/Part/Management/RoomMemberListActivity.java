/*
 * Shows the members of one room, split into the current user and everyone else. The current user
 * is found by matching the stored phone against each member's username. Member data comes first
 * from the JsonData intent extra and later from GetRoomMemberFinished events, and both go through
 * procData, which rebuilds both lists and SelfType. Child screens get the room's ids attached, and
 * an OK result for request 999 passes OK back and refetches the members.
 */
package com.QuariRia.SmartLife.Activity.Part.Management;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;

import com.QuariRia.SmartLife.Adapter.EventBusBean;
import com.QuariRia.SmartLife.Base.BaseTitleActivity;
import com.QuariRia.SmartLife.Core.Constants;
import com.QuariRia.SmartLife.Core.Functions;
import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.Utils.LSSpUtil;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 房屋成员列表：main 为当前用户自己，other 为房屋的其他成员
 */
public class RoomMemberListActivity extends BaseTitleActivity {

    /**
     * Holds the current user's entries; the other list holds every remaining member.
     */
    final List<JSONObject> lstDataMain = new ArrayList<>();
    final List<JSONObject> lstDataOther = new ArrayList<>();
    /** 当前用户在本房屋的身份 1业主 2家属 3租户 */
    int SelfType = 0;
    /**
     * Five fallback avatars, picked by phone[10] % 5 in procData.
     */
    final int[] userDefaultIcons = {R.mipmap.default0, R.mipmap.default1, R.mipmap.default2, R.mipmap.default3, R.mipmap.default4};
    RecyclerView recyMain, recyOther;
    View tvOther;

    // 301: 头像下载完成 Pair(文件, ImageView)；302: 下载失败，保留默认头像
    Handler handlerImg = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only 301 is acted on. A missing or empty file, or any decode failure, leaves the
            // current image unchanged.
            if (msg.what == 301) {
                try {
                    Pair<File, ImageView> pair = (Pair<File, ImageView>) msg.obj;
                    if (pair.first != null && pair.first.length() > 0)
                        pair.second.setImageBitmap(Functions.makeRoundCorner(BitmapFactory.decodeStream(new FileInputStream(pair.first))));
                } catch (Exception ignored) {
                }
            }
        }
    };

    @Override
    public void setRootView() {
        setContentView(R.layout._activity_room_member_list);
        setTitle("房屋成员");
    }

    @Override
    public void initView() {
        recyMain = findViewById(R.id.recy_member_main);
        recyOther = findViewById(R.id.recy_member_other);
        tvOther = findViewById(R.id.tv_member_other);
        recyMain.setLayoutManager(new RoomMemberListMainLayoutManager(this, this));
        recyMain.setAdapter(new RoomMemberListMainAdapter(this, this, R.layout._item_room_member, lstDataMain));
        recyOther.setLayoutManager(new RoomMemberListOtherLayoutManager(this, this));
        recyOther.setAdapter(new RoomMemberListOtherAdapter(this, this, R.layout._item_room_member, lstDataOther));
    }

    @Override
    public void initData() {
        // A missing or malformed JsonData extra falls back to an empty object, which gives two
        // empty lists and hides the others header.
        try {
            procData(new JSONObject(getIntent().getStringExtra("JsonData")));
        } catch (Exception e) {
            procData(new JSONObject());
        }
    }

    private void procData(JSONObject json) {
        lstDataMain.clear();
        lstDataOther.clear();
        SelfType = 0;
        String phone = LSSpUtil.get("constants_user_phone", "");
        JSONArray members = getJsonValue(json, "data", new JSONArray());
        for (int i = 0; i < members.length(); i++) {
            JSONObject member = members.optJSONObject(i);
            // Members without a type field, or with type -1, are skipped.
            if (member == null || getJsonValue(member, "type", -1) == -1) continue;
            if (phone.equals(getJsonValue(member, "username", ""))) {
                SelfType = getJsonValue(member, "type", 0);
                // substring(10) takes the characters from index 10 onward, so an 11-digit phone
                // ending in 7 gives 7 % 5 = 2 and default2. A shorter phone throws, is caught, and
                // no head_drawable is added.
                try {
                    // 自己的默认头像（MineFragment 选定的）
                    if (!member.has("head_drawable"))
                        member.put("head_drawable", (int) LSSpUtil.get("constants_user_icon_drawable", userDefaultIcons[Integer.valueOf(phone.substring(10)) % 5]));
                } catch (Exception ignored) {
                }
                lstDataMain.add(member);
            } else {
                lstDataOther.add(member);
            }
        }
        // The others header shows only when at least one other member exists.
        tvOther.setVisibility(lstDataOther.isEmpty() ? View.GONE : View.VISIBLE);
        recyMain.getAdapter().notifyDataSetChanged();
        recyOther.getAdapter().notifyDataSetChanged();
    }

    /** 成员详情删除成员时要用到房屋的各个ID */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Each activity started through this two-argument method receives the part, building, unit
        // and room ids copied from this screen's own intent.
        for (String key : new String[]{"PartUid", "BuildingUid", "UnitUid", "RoomUid"})
            intent.putExtra(key, getIntent().getStringExtra(key));
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 999 with RESULT_OK is handled.
        if (requestCode != 999 || resultCode != RESULT_OK) return;
        // 成员被删除或已退出房屋：重新获取成员
        setResult(RESULT_OK);
        // The refetched members arrive later as a GetRoomMemberFinished event.
        RoomManageActivity.requestRoomMembers(getIntent());
    }

    @Override
    public boolean hasEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusBean bean) {
        // Other event types, and responses whose code is not 200 (400 when the code is absent),
        // are ignored.
        if (bean.getType() != Constants.EventBus.GetRoomMemberFinished || getJsonValue(bean.getTag(), "code", 400) != 200) return;
        procData((JSONObject) bean.getTag());
        // If the refreshed room has no members left for this user to see, the screen closes.
        if (lstDataMain.isEmpty() && lstDataOther.isEmpty()) finish();
    }
}
