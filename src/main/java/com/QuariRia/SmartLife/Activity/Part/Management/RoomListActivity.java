/*
 * Lists the rooms of the current user and lets them open a room or join a new one. Each onResume
 * stores the saved phone as the request username and posts GetUserRoomListStarted on EventBus. The
 * GetUserRoomListFinished event, handled on the main thread, rebuilds the list from its JSON data.
 * Only rows with examine_status 0 or 1 are kept: rows with status 1 can be clicked and open
 * RoomManageActivity, and all other kept rows are greyed out with a red under-review label. An
 * empty view replaces the list when no row is kept.
 */
package com.QuariRia.SmartLife.Activity.Part.Management;

import android.content.Intent;
import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.QuariRia.SmartLife.Activity.Part.Join.JoinPartActivity;
import com.QuariRia.SmartLife.Adapter.CommonAdapter;
import com.QuariRia.SmartLife.Adapter.EventBusBean;
import com.QuariRia.SmartLife.Adapter.ViewHolder;
import com.QuariRia.SmartLife.Base.BaseTitleActivity;
import com.QuariRia.SmartLife.Core.Constants;
import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.Utils.LSSpUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class RoomListActivity extends BaseTitleActivity {

    /**
     * Only this view is bound by annotation; recyRooms and tvJoin are looked up by hand in
     * initView.
     */
    @BindView(R.id.cl_empty)
    ConstraintLayout clEmpty;
    RecyclerView recyRooms;
    TextView tvJoin;
    /**
     * Rebuilt on every finished event, so it holds only the rows of the latest response.
     */
    List<JSONObject> mData;

    CommonAdapter<JSONObject> adapter;

    @Override
    public void setRootView() {
        setContentView(R.layout._activity_room_list);
    }

    @Override
    public void initView() {
        mTextTitle.setText("房屋列表");
        // initData and onResume both use tvJoin, so this lookup has to run before them.
        tvJoin = findViewById(R.id.tv_join_part);
        recyRooms = findViewById(R.id.recy_rooms);
    }

    @Override
    public void initData() {

        tvJoin.setOnClickListener(v -> {
            // Request code 888 opens the join screen; when this activity comes back to the front,
            // onResume reloads the list anyway.
            startActivityForResult(new Intent(RoomListActivity.this, JoinPartActivity.class), 888);
        });
        
    }

    @Override
    public boolean hasEventBus() {
        return true;
    }

    @Override
    protected void onResume() {
        tvJoin.setVisibility(View.VISIBLE);
        // The request parameters travel through shared preferences, so the username key is
        // refreshed from the stored phone before the start event is posted.
        LSSpUtil.put("api_request_data_username", LSSpUtil.get("constants_user_phone", ""));
        EventBus.getDefault().post(new com.QuariRia.SmartLife.Adapter.EventBusBean<Integer>(0, 0, null, Constants.EventBus.GetUserRoomListStarted));
        super.onResume();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(com.QuariRia.SmartLife.Adapter.EventBusBean eventBusBean) {
        switch ((Constants.EventBus) eventBusBean.getType())
        {
            case GetUserRoomListFinished:
                // Reset before the code check, so a failed response (no code defaults to 400)
                // leaves an empty list and shows the empty view below.
                mData = new ArrayList<>();
                if (getJsonValue(eventBusBean.getTag(), "code", 400) == 200)
                {
                    // The layout manager and adapter are replaced on every response rather than
                    // reused.
                    recyRooms.setLayoutManager(new LinearLayoutManager(this) { { setOrientation(VERTICAL); } });
                    JSONArray jsonArray = getJsonValue(eventBusBean.getTag(), "data", new JSONArray());
                    int i = 0, cnt = jsonArray.length();

                    for (; i < cnt; i++)
                    {
                        try {
                            JSONObject data = jsonArray.getJSONObject(i);
                            // A missing examine_status defaults to 3 and is dropped; for statuses
                            // [1, 2, 0] two rows are kept, in response order.
                            switch (getJsonValue(data, "examine_status", 3)) {
                                case 1:
                                case 0:
                                    mData.add(data);
                            }
                        }
                        catch (Exception e)
                        {
                            // A row that is not a JSON object is skipped silently and the loop
                            // goes on.
                            ;
                        }
                    }

                    recyRooms.setAdapter(adapter = new CommonAdapter<JSONObject>(this, R.layout._item_rooms, mData) {
                        @Override
                        protected void convert(ViewHolder holder, JSONObject data, int position) {
                            // Parts are joined with single spaces, e.g. building "B3", unit "U2",
                            // door "1101" gives "B3 U2 1101"; missing parts become empty strings.
                            String strPartDesc = String.format("%s %s %s",
                                    getJsonValue(data, "building_name", ""),
                                    getJsonValue(data, "unit_name", ""),
                                    getJsonValue(data, "door_name", "")
                            );
                            // The first row hides its v_bg view.
                            if (position == 0) holder.setVisibility(R.id.v_bg, View.INVISIBLE);
                            holder.setText(R.id.tv_part_name, getJsonValue(data, "neighbourhood_name", ""));
                            holder.setText(R.id.tv_part_info, strPartDesc);
                            // Only approved rows (status 1) get a click handler and a member
                            // count; status 0 rows fall to the else branch.
                            if (getJsonValue(data, "examine_status", 3) == 1) {
                                holder.setOnClickListener(R.id.layout_property, view -> {
                                    startActivityForResult(new Intent(RoomListActivity.this, RoomManageActivity.class) { {
                                        // Missing ids default to 0 and are sent as strings;
                                        // RoomManageActivity compares its room-list rows against
                                        // these exact strings.
                                        putExtra("PartUid", String.valueOf(getJsonValue(data, "neighbourhood_id", 0)));
                                        putExtra("BuildingUid", String.valueOf(getJsonValue(data, "building_id", 0)));
                                        putExtra("UnitUid", String.valueOf(getJsonValue(data, "unit_id", 0)));
                                        putExtra("RoomUid", String.valueOf(getJsonValue(data, "door_id", 0)));
                                        putExtra("PartInfo", strPartDesc);
                                        putExtra("PartName", getJsonValue(data, "neighbourhood_name", ""));
                                        putExtra("MemberCount", getJsonValue(data, "number_count", "0"));
                                    }}, 999);
                                });
                                // number_count is read as a string, e.g. "5" shows as "5人".
                                holder.setText(R.id.tv_part_nums, String.format("%s人", getJsonValue(data, "number_count", "0")));
                            } else {
                                holder.setTextColor(R.id.tv_part_name, Color.parseColor("#999999"));
                                holder.setText(R.id.tv_part_nums, "(审核中)");
                                holder.setTextColor(R.id.tv_part_nums, Color.RED);
                            }
                        }
                    });
                    adapter.notifyDataSetChanged();
                }
                // Runs for both success and failure, switching between the empty view and the
                // list.
                if (mData.size() == 0)
                {
                    clEmpty.setVisibility(View.VISIBLE);
                    recyRooms.setVisibility(View.GONE);
                }
                else
                {
                    clEmpty.setVisibility(View.GONE);
                    recyRooms.setVisibility(View.VISIBLE);
                }
                break;
        }
    }
}
