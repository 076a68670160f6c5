/*
 * Runs the screen where a user applies to join a residential compound by filling in name, phone,
 * ID and resident type, then choosing compound, building, unit and room in that order. The
 * compound comes back from PartListActivity, while the building, unit and room come from picker
 * dialogs. Those pickers are filled from list replies that arrive as EventBus events on the main
 * thread and land in the shared lstDesc/lstIds lists. A background thread wakes every 200 ms and
 * has a main-thread Handler re-check all required inputs, enabling or disabling the commit button.
 * Committing writes the form into LSSpUtil preferences and posts a JoinPartStarted event, and the
 * JoinPartFinished reply either closes the screen with RESULT_OK or shows the error text.
 */
package com.QuariRia.SmartLife.Activity.Part.Join;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.qqtheme.framework.picker.OptionPicker;

import com.QuariRia.SmartLife.Adapter.EventBusBean;
import com.QuariRia.SmartLife.Base.BaseTitleActivity;
import com.QuariRia.SmartLife.Core.Constants;
import com.QuariRia.SmartLife.Dialogs.DialogProgress;
import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.UI.ClearEditTextView;
import com.QuariRia.SmartLife.Utils.LSSpUtil;
import com.QuariRia.SmartLife.ZsjrApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Selection state lives in view tags: a non-null tag on tvPartName, tvBuildingNumber, tvUnitNumber
 * or tvRoomNumber means that level has been chosen, and the tag holds its id.
 */
public class JoinPartActivity extends BaseTitleActivity {
    @BindView(R.id.bg_name)
    View bgNameLine;
    @BindView(R.id.bg_phone)
    View bgPhoneLine;
    @BindView(R.id.bg_id)
    View bgIDLine;
    @BindView(R.id.edt_name)
    ClearEditTextView edtName;
    @BindView(R.id.edt_phone)
    ClearEditTextView edtPhone;
    @BindView(R.id.edt_id)
    ClearEditTextView edtID;
    @BindView(R.id.tv_part_name)
    TextView tvPartName;
    @BindView(R.id.ll_select_part)
    LinearLayout llSelectPart;
    @BindView(R.id.imageView8)
    ImageView imageView8;
    @BindView(R.id.imageView9)
    ImageView imageView9;
    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.img_type)
    ImageView imgType;
    @BindView(R.id.linearLayout)
    LinearLayout linearLayout;
    @BindView(R.id.tv_building_number)
    TextView tvBuildingNumber;
    @BindView(R.id.tv_unit_number)
    TextView tvUnitNumber;
    @BindView(R.id.tv_room_number)
    TextView tvRoomNumber;
    @BindView(R.id.ll_room_info)
    LinearLayout llRoomInfo;
    @BindView(R.id.tv_join_part_commit)
    TextView tvJoinPartCommit;
    @BindView(R.id.cl_main)
    LinearLayout clMain;

    /**
     * Runs on the main thread, so touching views here is allowed even though the messages are sent
     * from the watcher thread.
     */
    private Handler handlerWatchCat = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                // Every entry must be true to enable commit. Phone spaces are stripped first, so
                // "138 0000 0000" counts as 11 digits. Type counts only once its text is no longer
                // the "未选择" placeholder.
                boolean[] blnFlags = {
                        tvPartName.getTag() != null,    //Part ID
                        edtName.getText().toString().length() > 0,  //Name Length
                        edtPhone.getText().toString().replaceAll("\\ ", "").length() == 11,     //Phone Length
                        tvType.getText() != null && !"未选择".equals(tvType.getText().toString()),     //选择了类型
                        tvBuildingNumber.getTag() != null,   //楼幢ID
                        tvUnitNumber.getTag() != null,    //单元ID
                        tvRoomNumber.getTag() != null   //房间ID
                };
                boolean blnChangeBtnState = true;
                for (boolean blnFlag : blnFlags) {
                    if (!blnFlag) {
                        blnChangeBtnState = false;
                        break;
                    }
                }
                // XOR is true only when the wanted state differs from the current one, so
                // setEnabled is called just on a real change rather than every 200 ms.
                if (blnChangeBtnState ^ tvJoinPartCommit.isEnabled()) {
                    tvJoinPartCommit.setEnabled(!tvJoinPartCommit.isEnabled());
                }
            } catch (Exception ee) {

            }
        }
    };

    @Override
    public void setRootView() {
        mTextTitle.setText("加入小区");
        mTextTitle.setVisibility(View.VISIBLE);
        setContentView(R.layout._activity_join_part);
        // Request code 200 marks a compound choice; onActivityResult uses it to clear building,
        // unit and room as well.
        findViewById(R.id.ll_select_part).setOnClickListener(view -> {
            startActivityForResult(new Intent(this, PartListActivity.class), 200);
        });
        this.edtName.attachBottomLine(this.bgNameLine, Color.parseColor("#2ba2ff"), Color.parseColor("#EEEEEE"));
        this.edtID.attachBottomLine(this.bgIDLine, Color.parseColor("#2ba2ff"), Color.parseColor("#EEEEEE"));
        // Starts disabled; the watcher handler enables it once every required field is valid.
        tvJoinPartCommit.setEnabled(false);
    }

    @Override
    public void initView() {
        // Prefills the phone from the stored user phone, which may already satisfy the 11-digit
        // check.
        edtPhone.setText((String) LSSpUtil.get("constants_user_phone", ""));
        // Clearing all tags makes the watcher and getPartDatas treat every level as unselected at
        // start.
        tvBuildingNumber.setTag(null);
        tvUnitNumber.setTag(null);
        tvRoomNumber.setTag(null);
        tvPartName.setTag(null);
    }

    @Override
    public void initData() {
        initWatchCat();
    }

    /**
     * The loop runs while tvJoinPartCommit is non-null and posts one empty message every 200 ms.
     * Any exception, including an interrupted sleep, is swallowed and the loop carries on.
     */
    private void initWatchCat() {
        new Thread(() -> {
            while (tvJoinPartCommit != null) {
                try {
                    Thread.sleep(200);
                    Message.obtain(handlerWatchCat).sendToTarget();
                } catch (Exception ee) {

                }
            }
        }).start();
    }

    @OnClick(R.id.tv_join_part_commit)
    public void onJoinPartClick() {
        // The building, unit and door ids are not written here; showPartData stores them in
        // LSSpUtil when each is picked.
        LSSpUtil.put("api_request_data_name", edtName.getText().toString());
        // The username comes from the stored user phone preference, not from the text in edtPhone.
        LSSpUtil.put("api_request_data_username", LSSpUtil.get("constants_user_phone", ""));
        LSSpUtil.put("api_request_data_idcard", edtID.getText().toString());
        // The type tag is the picker index plus one, as set in selectType.
        LSSpUtil.put("api_request_data_type", tvType.getTag());
        // The reply is handled in onEventMainThread under JoinPartFinished.
        EventBus.getDefault().post(new EventBusBean(0, 0, null, Constants.EventBus.JoinPartStarted));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or data-less results change nothing, so earlier selections survive backing out
        // of a picker.
        if (resultCode != RESULT_OK || data == null)
            return;

        // The missing breaks are deliberate, so choosing a higher level clears every level below
        // it. Code 200 (compound) resets building, unit and room; 201 (building) resets unit and
        // room; 202 (unit) resets room; 203 (room) resets nothing.
        switch (requestCode) {
            case 200:
                tvBuildingNumber.setTextColor(Color.parseColor("#999999"));
                tvBuildingNumber.setText("未选择");
                tvBuildingNumber.setTag(null);
            case 201:
                tvUnitNumber.setTextColor(Color.parseColor("#999999"));
                tvUnitNumber.setText("未选择");
                tvUnitNumber.setTag(null);
            case 202:
                tvRoomNumber.setTextColor(Color.parseColor("#999999"));
                tvRoomNumber.setText("未选择");
                tvRoomNumber.setTag(null);
                break;
        }
        // Runs after the reset, so the newly chosen level is filled in last and keeps its value.
        switch (requestCode) {
            case 200:
                tvPartName.setText(data.getStringExtra("PartName"));
                tvPartName.setTextColor(Color.parseColor("#333333"));
                tvPartName.setTag(data.getStringExtra("PartUid"));
                break;
            case 201:
                tvBuildingNumber.setText(data.getStringExtra("BuildingName"));
                tvBuildingNumber.setTextColor(Color.parseColor("#333333"));
                tvBuildingNumber.setTag(data.getStringExtra("BuildingUid"));
                break;
            case 202:
                tvUnitNumber.setText(data.getStringExtra("UnitName"));
                tvUnitNumber.setTextColor(Color.parseColor("#333333"));
                tvUnitNumber.setTag(data.getStringExtra("UnitUid"));
                break;
            case 203:
                tvRoomNumber.setText(data.getStringExtra("RoomName"));
                tvRoomNumber.setTextColor(Color.parseColor("#333333"));
                tvRoomNumber.setTag(data.getStringExtra("RoomUid"));
                break;
        }
    }

    /**
     * Display order sets the stored type: index 0 becomes tag 1, index 1 tag 2, and index 2 tag 3.
     */
    List<String> lstSelectType = new ArrayList<>(Arrays.asList(new String[]{"业主", "家属", "租户"}));

    @OnClick({R.id.tv_type, R.id.img_type})
    public void selectType() {
        // A new header view and picker are built on every tap, and the OK and cancel buttons in
        // the header dismiss this picker.
        View vwTopView = View.inflate(this, R.layout.apply_key_lore_dialog_head, null);
        OptionPicker picker = new OptionPicker(this, lstSelectType);
        vwTopView.findViewById(R.id.apply_key_add_dialog_cancle).setOnClickListener((v) -> {
            picker.dismiss();
        });
        vwTopView.findViewById(R.id.apply_key_add_dialog_ok).setOnClickListener((v) -> {
            tvType.setText(lstSelectType.get(picker.getSelectedIndex()));
            tvType.setTextColor(Color.parseColor("#333333"));
            // Stores a one-based type, for example "租户" at index 2 is stored as 3.
            tvType.setTag(picker.getSelectedIndex() + 1);
            picker.dismiss();
        });
        picker.setHeaderView(vwTopView);
        picker.setCanceledOnTouchOutside(false);
        picker.setDividerVisible(false);
        // Tries to start on the currently shown type; any exception while looking it up or
        // applying it falls back to the first option.
        try {
            picker.setSelectedIndex(lstSelectType.indexOf(tvType.getText()));
        } catch (Exception e) {
            picker.setSelectedIndex(0);
        }
        picker.setCycleDisable(true);
        picker.setTextSize(16);
        picker.setTextColor(getResources().getColor(R.color.black_333));
        picker.setTopLineColor(getResources().getColor(R.color.gray_e7));
        picker.setHeight(620);
        picker.show();
    }

    /**
     * @param iDataType (Building 0, Unit 1, Room 2)
     */
    private void showPartData(int iDataType) {
        // Title, extra keys and preference key are picked by indexing arrays with iDataType, so it
        // must be 0, 1 or 2.
        View vwTopView = View.inflate(this, R.layout.apply_key_lore_dialog_head, null);
        ((TextView) vwTopView.findViewById(R.id.tv_title)).setText(new String[]{
                "选择楼栋",
                "选择单元",
                "选择房间"}[iDataType]);
        // lstDesc and lstIds are parallel lists filled by onEventMainThread, so the selected index
        // reads the name from one and the matching id from the other.
        OptionPicker picker = new OptionPicker(this, lstDesc);
        vwTopView.findViewById(R.id.apply_key_add_dialog_cancle).setOnClickListener((v) -> {
            picker.dismiss();
        });
        vwTopView.findViewById(R.id.apply_key_add_dialog_ok).setOnClickListener((v) -> {
            // An empty reply gives no id to pick, so OK only closes the dialog.
            if (lstIds.isEmpty()) {
                picker.dismiss();
                return;
            }
            //回调方法
            onActivityResult(iDataType + 201, RESULT_OK, new Intent() {{
                // Routes through onActivityResult with code iDataType + 201 so the same
                // reset-and-fill logic applies. For iDataType 1 this is 202, which sends
                // UnitUid/UnitName, clears the room, and stores the id under
                // api_request_data_unit_id.
                putExtra(new String[]{"BuildingUid", "UnitUid", "RoomUid"}[iDataType], lstIds.get(picker.getSelectedIndex()));
                putExtra(new String[]{"BuildingName", "UnitName", "RoomName"}[iDataType], lstDesc.get(picker.getSelectedIndex()));
                LSSpUtil.put(new String[]{
                        "api_request_data_building_id",
                        "api_request_data_unit_id",
                        "api_request_data_door_id"
                }[iDataType], lstIds.get(picker.getSelectedIndex()));
            }});
            picker.dismiss();
        });
        picker.setHeaderView(vwTopView);
        picker.setCanceledOnTouchOutside(false);
        picker.setDividerVisible(false);
        // Always starts at the first entry, unlike selectType, which starts on the current choice.
        picker.setSelectedIndex(0);
        picker.setCycleDisable(true);
        picker.setTextSize(16);
        picker.setTextColor(getResources().getColor(R.color.black_333));
        picker.setTopLineColor(getResources().getColor(R.color.gray_e7));
        picker.setHeight(620);
        picker.show();
        // Closes the spinner that getPartDatas opened before requesting the list.
        dialogProgress.dismiss();
    }

    @OnClick({R.id.tv_building_number, R.id.img_building_number, R.id.tv_unit_number, R.id.img_unit_number, R.id.tv_room_number, R.id.img_room_number})
    public void getPartDatas(View view) {
        // Closes any spinner still showing from an earlier tap before a new one replaces the
        // reference.
        if (dialogProgress != null)
            try {
                dialogProgress.dismiss();
            } catch (Exception ee) {

            }
        dialogProgress = new DialogProgress(this);
        dialogProgress.show();
        // Each level needs its parent chosen first: building needs a compound tag, unit needs a
        // building tag, and room needs a unit tag. Otherwise a toast is shown and the spinner
        // closes at once.
        switch (view.getId()) {
            case R.id.img_building_number:
            case R.id.tv_building_number:
                if (tvPartName.getTag() != null) {
                    EventBus.getDefault().post(new EventBusBean(0, 0, null, Constants.EventBus.GetBuildingListStarted));
                } else {
                    ZsjrApplication.Toasts("请选择小区后再选择楼栋信息！");
                    dialogProgress.dismiss();
                }
                break;
            case R.id.img_room_number:
            case R.id.tv_room_number:
                if (tvUnitNumber.getTag() != null) {
                    EventBus.getDefault().post(new EventBusBean(0, 0, null, Constants.EventBus.GetRoomListStarted));
                } else {
                    ZsjrApplication.Toasts("请选择单元后再选择房间信息！");
                    dialogProgress.dismiss();
                }
                break;
            case R.id.img_unit_number:
            case R.id.tv_unit_number:
                if (tvBuildingNumber.getTag() != null) {
                    EventBus.getDefault().post(new EventBusBean(0, 0, null, Constants.EventBus.GetUnitListStarted));
                } else {
                    ZsjrApplication.Toasts("请选择楼栋后再选择单元信息！");
                    dialogProgress.dismiss();
                }
                break;
        }
    }

    @Override
    public boolean hasEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusBean bean) {
        // Only the listed event types are handled, and others fall through both switches
        // untouched.
        switch ((Constants.EventBus) bean.getType()) {
            case JoinPartFinished:
                // The reply tag is read as JSON with code 400 as the fallback, so a missing code
                // counts as failure. The "data" text, or the default message, is shown either way.
                if (getJsonValue(bean.getTag(), "code", 400) != 200)
                    ZsjrApplication.Toasts(getJsonValue(bean.getTag(), "data", "申请小区失败！"));
                else {
                    ZsjrApplication.Toasts(getJsonValue(bean.getTag(), "data", "申请小区成功！"));
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            case GetBuildingListFinished:
            case GetUnitListFinished:
            case GetRoomListFinished:
                // New lists are created on every list reply, so a failed request leaves them empty
                // and the picker's OK just closes.
                lstDesc = new ArrayList<>();
                lstIds = new ArrayList<>();
                if (getJsonValue(bean.getTag(), "code", 400) == 200) {
                    JSONArray array = getJsonValue(bean.getTag(), "data", new JSONArray());
                    int ni = array.length();
                    for (int i = 0; i < ni; i++) {
                        try {
                            JSONObject json = array.getJSONObject(i);
                            // Entries without an id are skipped for both lists, keeping names and
                            // ids at matching indexes; entries that throw JSONException are
                            // skipped the same way.
                            if (!getJsonValue(json, "id", "").equals("")) {
                                lstDesc.add(getJsonValue(json, "name", ""));
                                lstIds.add(getJsonValue(json, "id", ""));
                            }
                        } catch (JSONException ee) {

                        }
                    }
                }
                break;
        }
        // Opens the picker only after the lists are rebuilt, so it always shows the latest reply.
        switch ((Constants.EventBus) bean.getType()) {
            case GetBuildingListFinished:   //选择栋
                showPartData(0);
                break;
            case GetUnitListFinished:   //选择单元
                showPartData(1);
                break;
            case GetRoomListFinished:   //选择室（房间）
                showPartData(2);
                break;
        }
    }

    /**
     * Shared between getPartDatas, which shows it, and showPartData or the parent-missing
     * branches, which dismiss it.
     */
    DialogProgress dialogProgress;

    /**
     * These values match the iDataType argument of showPartData: building 0, unit 1, room 2.
     */
    public final int TYPE_REQUEST_BUILDING_LIST = 0;
    public final int TYPE_REQUEST_UNIT_LIST = 1;
    public final int TYPE_REQUEST_ROOM_LIST = 2;

    /**
     * Null until the first list reply arrives and rebuilt on each later one.
     */
    List<String> lstDesc;
    List<String> lstIds;

}
