/*
 * Shows a pickable list of building, unit or room entries, chosen by the "ActivityType" extra.
 * initView posts a matching "list started" event. onEventMainThread takes the JSON reply from an
 * incoming event and fills the RecyclerView with entries that have an id. Tapping a row saves the
 * id in LSSpUtil, returns the id and name as the result, and closes the screen. ActivityType
 * indexes every parallel string array here, so it must stay 0, 1 or 2.
 */
package com.QuariRia.SmartLife.Activity.Part.Join;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.QuariRia.SmartLife.Adapter.CommonAdapter;
import com.QuariRia.SmartLife.Adapter.EventBusBean;
import com.QuariRia.SmartLife.Adapter.ViewHolder;
import com.QuariRia.SmartLife.Base.BaseTitleActivity;
import com.QuariRia.SmartLife.Core.Constants;
import com.QuariRia.SmartLife.Core.Functions;
import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.UI.WaveSideBar;
import com.QuariRia.SmartLife.Utils.LSSpUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestKeyDataActivity extends BaseTitleActivity {
    /**
     * These three values are the indexes into the title, preference-key and extra-key arrays
     * below, so their order must match those arrays.
     */
    public static final int TYPE_REQUEST_BUILDING_LIST = 0;
    public static final int TYPE_REQUEST_UNIT_LIST = 1;
    public static final int TYPE_REQUEST_ROOM_LIST = 2;

    @BindView(R.id.text_show)
    TextView tvTextShow;
    @BindView(R.id.building_selected_text)
    TextView tvSelectedText;
    @BindView(R.id.text_empty)
    TextView tvTextEmpty;

    @BindView(R.id.recy_area)
    RecyclerView recyMain;
    @BindView(R.id.building_side_bar)
    WaveSideBar sideBar;



    /**
     * Built anew on each successful event; lstDatas is the list the adapter shows.
     */
    CommonAdapter<JSONObject> adapter;
    LinearLayoutManager llMgr;
    List<JSONObject> lstDatas;

    private int ActivityType;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_mine_apply_key_building);
    }

    @Override
    public void initView() {
        // If the extra is missing, the default of 0 gives the building list.
        ActivityType = getIntent().getIntExtra("ActivityType", 0);
        mTextTitle.setText(new String[] { "选择楼栋", "选择单元", "选择房间" }[ActivityType]);

        // Only the list type changes between the three posts; the reply is expected to come back
        // through onEventMainThread.
        switch (ActivityType) {
            case TYPE_REQUEST_BUILDING_LIST:
                EventBus.getDefault().post(new EventBusBean<Integer>(0, 0, null, Constants.EventBus.GetBuildingListStarted));
                break;
            case TYPE_REQUEST_UNIT_LIST:
                EventBus.getDefault().post(new EventBusBean<Integer>(0, 0, null, Constants.EventBus.GetUnitListStarted));
                break;
            case TYPE_REQUEST_ROOM_LIST:
                EventBus.getDefault().post(new EventBusBean<Integer>(0, 0, null, Constants.EventBus.GetRoomListStarted));
                break;
            default:
                break;
        }
    }

    @Override
    public void initData() {

    }

    /**
     * Hides the list and side bar and shows the empty text with an icon above it; the text is the
     * same for all three list types.
     */
    private void showEmpty() {
        tvTextEmpty.setVisibility(View.VISIBLE);
        tvTextEmpty.setText("该小区暂无楼栋信息！");
        tvTextEmpty.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.wujil_icon, 0, 0);

        recyMain.setVisibility(View.GONE);
        sideBar.setVisibility(View.GONE);
    }


    @Override
    public boolean hasEventBus() {
        return true;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusBean EventArgs) {
        // A missing "code" falls back to 400, so a tag without a code gives the empty view rather
        // than a list.
        if (getJsonValue(EventArgs.getTag(), "code", 400) == 200) {
            lstDatas = new ArrayList<>();
            JSONArray array = getJsonValue(EventArgs.getTag(), "data", new JSONArray());

            int nCount = array.length();
            // Entries whose id is missing or empty are dropped, and entries that are not JSON
            // objects are skipped through the empty catch. For example,
            // [{"id":"7"},{"name":"x"},3] keeps only the first.
            for (int n = 0; n < nCount; ++ n) {
                try {
                    JSONObject jsnData = array.getJSONObject(n);
                    String tmpKey = getJsonValue(jsnData, "id", "");
                    if (!tmpKey.equals(""))
                        lstDatas.add(jsnData);
                } catch (JSONException e) {}
            }
            // If no entry survives, visibility is left unchanged, but an empty adapter is still
            // attached below.
            if (lstDatas != null && lstDatas.size() > 0) {
                recyMain.setVisibility(View.VISIBLE);
                tvTextEmpty.setVisibility(View.GONE);
            }
            recyMain.setLayoutManager(this.llMgr = new LinearLayoutManager(this));
            recyMain.setAdapter(this.adapter = new CommonAdapter<JSONObject>(this, R.layout.item_contact_property, lstDatas) {
                @Override
                protected void convert(ViewHolder holder, final JSONObject data, int position) {
                    holder.getView(R.id.layout_property).setOnClickListener((View p0) -> {
                        // The instance initializer uses ActivityType to choose the keys. For
                        // example, type 1 saves the id under "api_request_data_unit_id" and
                        // returns "UnitUid" and "UnitName".
                        RequestKeyDataActivity.this.setResult(RESULT_OK, new Intent() {
                            {
                                String tmpID = getJsonValue(data, "id", "");
                                LSSpUtil.put(new String [] {"api_request_data_building_id", "api_request_data_unit_id", "api_request_data_door_id"} [ActivityType], tmpID);
                                putExtra(new String[] { "BuildingUid", "UnitUid", "RoomUid" }[ActivityType], tmpID);
                                putExtra(new String[] { "BuildingName", "UnitName", "RoomName" }[ActivityType], getJsonValue(data, "name", ""));
                            }
                        });
                        // Finishing straight after setResult hands the result back to the caller.
                        finish();
                    });

                    holder.setText(R.id.text_name, getJsonValue(data, "name", ""));
                    holder.setVisible(R.id.img_tag, false);

                    try {
                        // The item's "name" value is passed to Glide as the image source. get()
                        // waits for the 80x80 download, and any failure leaves the logo unset.
                        FutureTarget<File> target = Glide.with(RequestKeyDataActivity.this).load(getJsonValue(data, "name", "")).downloadOnly(80, 80);
                        File src = target.get();
                        holder.setImageBitmap(R.id.img_logo, Functions.makeRoundCorner(BitmapFactory.decodeStream(
                                new FileInputStream(src)
                        )));
                    } catch (Exception err) {}
                }
            });
            // No case is listed, so every event type reaches the default branch and nothing more
            // happens.
            switch ((Constants.EventBus) EventArgs.getType()) {
                default:
                    break;
            }
        }
        else {
            showEmpty();
        }
    }
}
