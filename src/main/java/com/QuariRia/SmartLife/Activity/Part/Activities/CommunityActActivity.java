/*
 * Lists the community's activities in a RecyclerView. initData stores the current neighbourhood id
 * and page 1 through LSSpUtil and then posts GetActivityListStarted. When a
 * GetActivityListFinished event arrives on the main thread, its tag's data.list array is turned
 * into cards. The request parameters must be stored before the start event is posted.
 */
package com.QuariRia.SmartLife.Activity.Part.Activities;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.QuariRia.SmartLife.Adapter.EventBusBean;
import com.QuariRia.SmartLife.Adapter.RecyActAdapter;
import com.QuariRia.SmartLife.Base.BaseTitleActivity;
import com.QuariRia.SmartLife.Core.Constants;
import com.QuariRia.SmartLife.Fragments.CommunityFragment;
import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.Utils.LSSpUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class CommunityActActivity extends BaseTitleActivity {

    @BindView(R.id.recy_activity)
    RecyclerView recyAct;

    @Override
    public void setRootView() {
        setContentView(R.layout._activity_mine_activity);
    }

    @Override
    public void initView() {

        mTextTitle.setText("社区活动");

    }

    @Override
    public void initData() {
        // The community id comes from a static field on CommunityFragment, so it reflects whatever
        // that fragment last set.
        LSSpUtil.put("api_request_data_neighbourhood_id", CommunityFragment.strPartUid);
        LSSpUtil.put("api_request_data_page","1");

        // The type code and the tag are the only values used by this page's handler, which reads
        // the tag back from the finished event.
        EventBus.getDefault().post(new EventBusBean<>(0,0,null,
                Constants.EventBus.GetActivityListStarted));
    }

    /**
     * 返回本页面是否使用EventBus
     *
     * @return 映射是否使用 EventBus
     */
    @Override
    public boolean hasEventBus() {
        // Returning true marks this page as an EventBus user, which onEventMainThread needs in
        // order to receive the list.
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusBean eventBusBean) {
        switch ((Constants.EventBus) eventBusBean.getType()) {
            case GetActivityListFinished: {
                // 列出本页活动（卡片同“邻里”页）
                List<JSONObject> lstDataActivity = new ArrayList<>();
                // A missing "data" or "list" falls back to an empty object or array, which gives
                // an empty list instead of an exception.
                JSONArray array = getJsonValue(getJsonValue(eventBusBean.getTag(), "data", new JSONObject()), "list", new JSONArray());
                // optJSONObject yields null for entries that are not objects, so such slots are
                // added as null.
                for (int i = 0; i < array.length(); i++) lstDataActivity.add(array.optJSONObject(i));
                // A new layout manager and adapter are set on each finished event, which replaces
                // the previous list.
                recyAct.setLayoutManager(new LinearLayoutManager(this));
                recyAct.setAdapter(new RecyActAdapter(this, lstDataActivity));
                break;
            }
        }
    }



}
