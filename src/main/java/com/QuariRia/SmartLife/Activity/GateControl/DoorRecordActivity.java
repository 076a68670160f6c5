/*
 * Lists door-opening records that carry a face image, loading them page by page. Each request
 * writes the neighbourhood id, page number and user phone into LSSpUtil and then posts a
 * GetVisitorLogStarted event. The reply comes back as a GetVisitorLogFinished event, handled on
 * the main thread. Matching records are appended to lstRecords, the same list the RecyclerView
 * adapter renders. Any reply that adds at least one record triggers a request for the next page,
 * and an empty list shows the empty-state text instead.
 */
package com.QuariRia.SmartLife.Activity.GateControl;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.QuariRia.SmartLife.Activity.PhotoActivity;
import com.QuariRia.SmartLife.Adapter.CommonAdapter;
import com.QuariRia.SmartLife.Adapter.EventBusBean;
import com.QuariRia.SmartLife.Adapter.ViewHolder;
import com.QuariRia.SmartLife.Base.BaseTitleActivity;
import com.QuariRia.SmartLife.Core.Constants;
import com.QuariRia.SmartLife.Core.FJson;
import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.Fragments.CommunityFragment;
import com.QuariRia.SmartLife.Utils.LSSpUtil;
import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoorRecordActivity extends BaseTitleActivity {


    private RecyclerView mRecyDoorRecord;
    private SmartRefreshLayout mRefresh;
    private TextView mTextEmpty;
    /**
     * Number of the last page requested; initData asks for page 1 and each productive reply
     * pre-increments it, so the first follow-up asks for page 2.
     */
    private int page = 1;
    /**
     * initRecy replaces this initial list with a new one that it also hands to the adapter, so
     * both refer to the same object and appends become visible after a notify call.
     */
    List<JSONObject> lstRecords = new ArrayList<>();
    CommonAdapter<JSONObject> adapterRecords;
    LinearLayoutManager llMgr;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_door_record);
        setTitle(getStringByID(R.string.ver_open_record));
    }

    @Override
    public void initView() {
        mTextEmpty = (TextView) findViewById(R.id.text_empty);
        mRecyDoorRecord = (RecyclerView) findViewById(R.id.recy_door_record);
        mRefresh = (SmartRefreshLayout) findViewById(R.id.refresh);
        initRecy();
    }

    @Override
    public void initData() {
        // Pull-to-refresh is off, so records load only through the paging chain started here.
        mRefresh.setEnabled(false);
        // The parameters are stored before the event is posted, since the request is described
        // only through these keys; page 1 starts the chain.
        LSSpUtil.put("api_request_data_neighbourhood_id", CommunityFragment.strPartUid);
        LSSpUtil.put("api_request_data_log_page", String.valueOf(1));
        LSSpUtil.put("api_request_data_username", LSSpUtil.get("constants_user_phone", ""));
        EventBus.getDefault().post(new EventBusBean<>(0, 0, null, Constants.EventBus.GetVisitorLogStarted));
    }

    private void showBigPhoto(String origin_thumb) {
        if (origin_thumb != null) {
            Intent intent = new Intent(this, PhotoActivity.class);
            intent.putExtra("imgUrl", origin_thumb);
            startActivity(intent);
        }
    }

    private void setEmpty() {//没有访客记录时显示
        mTextEmpty.setVisibility(View.VISIBLE);
        mTextEmpty.setText(R.string.no_record);//设置字符串
        // Puts the no-record icon above the text, with no drawable on the other sides.
        mTextEmpty.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.wujil_icon, 0, 0);
    }


    private void initRecy() {

        // The list created here becomes both lstRecords and the adapter's data, keeping the two in
        // step.
        adapterRecords = new CommonAdapter<JSONObject>(DoorRecordActivity.this, R.layout.item_door_record, lstRecords = new ArrayList<>()) {
            @Override
            protected void convert(ViewHolder holder, JSONObject data, int position) {

                holder.setText(R.id.text_msg, "面部识别");
                // operated_at is in seconds; multiplying by 1000L gives milliseconds as a long,
                // e.g. 90 becomes 90000, which is then shown as hour and minute.
                holder.setText(R.id.text_door, getHourFromTime(getJsonValue(data, "operated_at", 0) * 1000L));
                holder.setVisible(R.id.text_not_open, false);
                try {
                    // A failing image load is swallowed so one bad row does not stop the list from
                    // binding.
                    Glide.with((Activity) mContext).load(getJsonValue(data, "face_image", "")).into((ImageView) holder.getView(R.id.img_photo));
                } catch (Exception e) {
                }

                // Tapping the thumbnail opens the same face_image URL full-screen in
                // PhotoActivity.
                holder.getView(R.id.img_photo).setOnClickListener(v -> showBigPhoto(getJsonValue(data, "face_image", "")));
            }
        };
        mRecyDoorRecord.setLayoutManager(llMgr = new LinearLayoutManager(this));
        mRecyDoorRecord.setAdapter(adapterRecords);

    }

    /**
     * Formats a millisecond timestamp as the two-digit day of month in the default time zone.
     */
    public static String getDayFromTime(long time) {
        Date d = new Date(time);
        SimpleDateFormat sf = new SimpleDateFormat("dd");
        return sf.format(d);
    }

    /**
     * Formats a millisecond timestamp as 24-hour hour and minute in the default time zone.
     */
    public static String getHourFromTime(long time) {
        Date d = new Date(time);
        SimpleDateFormat sf = new SimpleDateFormat("HH:mm");
        return sf.format(d);
    }

    /**
     * Only the day-of-month numbers of the time and of now are compared: a difference of 0 gives
     * the today text and 1 gives yesterday, e.g. day 14 against today 15. Any other difference
     * falls back to the time_type1 pattern.
     */
    public String fromatTime(long time) {
        String re;
        String date1 = getDayFromTime(time);
        String date2 = getDayFromTime(System.currentTimeMillis());
        int d1 = Integer.valueOf(date1);
        int d2 = Integer.valueOf(date2);
        if ((d2 - d1) == 0) {
            re = getStringByID(R.string.today);
        } else if ((d2 - d1) == 1) {
            re = getStringByID(R.string.yesterday);
        } else {
            Date d = new Date(time);
            SimpleDateFormat sf = new SimpleDateFormat(getStringByID(R.string.time_type1));
            re = sf.format(d);
        }
        return re;
    }

    @Override
    public boolean hasEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusBean bean) {
        // The event type is cast to the Constants.EventBus enum, and only GetVisitorLogFinished is
        // acted on.
        switch ((Constants.EventBus) bean.getType()) {
            case GetVisitorLogFinished:
                int cnt = 0;
                try {
                    // The reply is first tried as a single JSON object; it is kept only if it has
                    // a non-empty face_image, and a parse failure is ignored.
                    JSONObject json = FJson.getJsonObject(String.format("%s", bean.getTag()));
                    if (!getJsonValue(json, "face_image", "").equals("")) {
                        lstRecords.add(json);
                        cnt++;
                    }
                } catch (Exception ee) {
                }
                JSONArray array;
                try {

                    // The same tag is then tried as a JSON array; elements without a face image
                    // are skipped, and a bad element is ignored without ending the loop. A tag
                    // that is not a String, or text that is not an array, lands in the outer
                    // catch.
                    array = new JSONArray((String) bean.getTag());

                    int ni = array.length();
                    for (int i = 0, c = ni; i < c; i++) {
                        try {
                            JSONObject json = array.getJSONObject(i);
                            if (getJsonValue(json, "face_image", "").equals(""))
                                continue;
                            lstRecords.add(json);
                            cnt++;
                        } catch (JSONException e) {
                        }
                    }
                } catch (Exception eee) {
                }
                try {
                    // keep requesting the next page while records with a face image come in
                    if (cnt != 0) {
                        // cnt records were appended at the end, so they start at size minus cnt,
                        // e.g. 10 old plus 4 new gives an insert of 4 items at position 10.
                        adapterRecords.notifyItemRangeInserted(lstRecords.size() - cnt, cnt);
                        LSSpUtil.put("api_request_data_neighbourhood_id", CommunityFragment.strPartUid);
                        // The pre-increment advances both the field and the stored page before the
                        // next request goes out.
                        LSSpUtil.put("api_request_data_log_page", String.valueOf(++page));
                        LSSpUtil.put("api_request_data_username", LSSpUtil.get("constants_user_phone", ""));
                        EventBus.getDefault().post(new EventBusBean<>(0, 0, null, Constants.EventBus.GetVisitorLogStarted));
                    }
                    // Runs after every reply, so a chain that ends with nothing collected shows
                    // the empty state.
                    if (lstRecords.size() == 0)
                        setEmpty();
                    else
                        mRecyDoorRecord.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
