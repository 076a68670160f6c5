/*
 * Shows a paged list of community activities for the selected neighbourhood, from one shared
 * fragment instance. initView sets up the title bar and the pull-to-refresh and load-more
 * listeners. Each request writes the page number and CommunityFragment.strPartUid to LSSpUtil,
 * then posts a GetActivityListStarted event on EventBus. Results come back as
 * GetActivityListFinished events on the main thread, where the JSON list is appended to
 * lstDataActivity and the RecyclerView is built or extended. The static bCanRefresh flag gates
 * that handler: each request sets it true and each handled result sets it false, so only the first
 * finished event after a request is used.
 */
package com.QuariRia.SmartLife.Fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.QuariRia.SmartLife.Activity.Part.Activities.MineActActivity;
import com.QuariRia.SmartLife.Adapter.EventBusBean;
import com.QuariRia.SmartLife.Adapter.RecyActAdapter;
import com.QuariRia.SmartLife.Base.BaseFragment;
import com.QuariRia.SmartLife.Core.Constants;
import com.QuariRia.SmartLife.Core.FJson;
import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.Utils.LSSpUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class NeighborFragment extends BaseFragment {

    /**
     * Used only to delay the second refresh at the end of initView.
     */
    Handler handler = new Handler();

    @BindView(R.id.cl_main)
    ConstraintLayout clMain;

    @BindView(R.id.cl_community_activity)
    ConstraintLayout clCommunityActivityNoData;

    @BindView(R.id.recy_activity)
    RecyclerView recyActivities;

    RecyActAdapter adapterActivity;

    /**
     * Rows shown by the adapter; it is replaced with a new list on refresh, so the adapter is
     * rebuilt when the first page with data arrives.
     */
    volatile List<JSONObject> lstDataActivity;

    /**
     * Page last requested, starting at 1; load more pre-increments it before storing it.
     */
    volatile int iCurrentPage = 1;
    /**
     * Page count from the last successful response's pages_num; load more stops once iCurrentPage
     * reaches it.
     */
    volatile int iMaxPage = 1;
    /**
     * Static, so every holder of the class shares one gate for result events.
     */
    public static volatile boolean bCanRefresh = true;

    /**
     * Returns the one instance kept by InstanceHolder, so callers share its paging state.
     */
    public static final NeighborFragment getInstance() {
        return InstanceHolder.getInstance();
    }

    @Override
    public View setRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout._activity_mine_activity,container,false);
    }

    @Override
    public void initView(View view) {
        clCommunityActivityNoData.setVisibility(View.GONE);
        ((TextView)view.findViewById(R.id.tv_data_empty_hint)).setText("该小区暂无活动");

        // The title bar is brought in front of the list and pushed down by the status bar height;
        // the cast needs its parent to give RelativeLayout params.
        clTitle.setVisibility(View.VISIBLE);
        clTitle.bringToFront();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)clTitle.getLayoutParams();
        layoutParams.topMargin = getStatusBarHeight();
        clTitle.setLayoutParams(layoutParams);
        tvTitleCenter.setText("社区活动");
        tvTitleLeft.setText("返回");
        tvTitleRight.setText("我参与的");
        tvTitleRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tvTitleRight.setOnClickListener(v->startAct(MineActActivity.class));

        // Back returns the host ViewPager to its first page instead of finishing anything.
        View.OnClickListener listenerBack = v-> FragmentsActivity.instance.viewPager.setCurrentItem(0);
        tvTitleLeft.setOnClickListener(listenerBack);
        imgTitleLeft.setOnClickListener(listenerBack);

        // A pull-to-refresh discards the current rows, refreshes the adapter while it still holds
        // them, and then restarts paging from page 1.
        onRefreshListener = refreshLayout -> {
            bCanRefresh = true;
            iMaxPage = 1;
            if (lstDataActivity != null) {
                lstDataActivity.clear();
                if (adapterActivity != null) {
                    adapterActivity.notifyDataSetChanged();
                }
            }
            lstDataActivity = new ArrayList<>();
            iCurrentPage = 1;
            LSSpUtil.put("api_request_data_page", String.valueOf(1));
            LSSpUtil.put("api_request_data_neighbourhood_id", CommunityFragment.strPartUid);
            EventBus.getDefault().post(new EventBusBean<>(0, 0, null, Constants.EventBus.GetActivityListStarted));
        };
        // With no valid neighbourhood, or once iCurrentPage reaches iMaxPage, load more ends at
        // once with no more data. For example, with page 1 of 3 shown it requests page 2.
        onLoadMoreListener = refreshLayout -> {
            if (!CommunityFragment.bHasValidPart) {
                refreshLayout.finishLoadMore(100, true, true);
                refreshLayout.finishLoadMoreWithNoMoreData();
                return;
            }
            if (iCurrentPage < iMaxPage) {
                bCanRefresh = true;
                LSSpUtil.put("api_request_data_page", String.valueOf(++iCurrentPage));
                LSSpUtil.put("api_request_data_neighbourhood_id", CommunityFragment.strPartUid);
                EventBus.getDefault().post(new EventBusBean<>(0, 0, null, Constants.EventBus.GetActivityListStarted));
            } else {
                refreshLayout.finishLoadMore(100, true, true);
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
        };
        // The listeners are already installed here, so a failed isLogin(1) check only ends the
        // refresh as failed and posts no request.
        if (!isLogin(1)){
            mSmartRefreshLayout.finishRefresh(false);
            return;
        }
        // With no valid neighbourhood the rows are cleared and the empty-data view is shown,
        // without a request.
        if (!CommunityFragment.bHasValidPart) {
            mSmartRefreshLayout.finishRefresh(false);
            if (lstDataActivity != null) {
                lstDataActivity.clear();
            }
            initCommunityActivity();
            return;
        }

        bCanRefresh = true;
        iMaxPage = 1;
        if (lstDataActivity != null) {
            lstDataActivity.clear();
        }
        lstDataActivity = new ArrayList<>();
        iCurrentPage = 1;
        LSSpUtil.put("api_request_data_page", String.valueOf(1));
        LSSpUtil.put("api_request_data_neighbourhood_id", CommunityFragment.strPartUid);
        EventBus.getDefault().post(new EventBusBean<>(0, 0, null, Constants.EventBus.GetActivityListStarted));
        // After 1.5 s the refresh listener runs again, clearing the list and posting another page
        // 1 request.
        handler.postDelayed(() -> onRefreshListener.onRefresh(mSmartRefreshLayout), 1500);
    }

    @Override
    public void onLazyLoad() {

    }

    @Override
    public void initData() {

    }

    /**
     * Resets the page, the gate and the list, but leaves iMaxPage and the adapter as they are.
     */
    public void resetData(){
        iCurrentPage = 1;
        bCanRefresh = true;
        lstDataActivity = new ArrayList<>();
    }

    /**
     * Only shows the empty view; it never hides it, which is done when the first rows arrive.
     */
    private void initCommunityActivity(){
        if (lstDataActivity == null || lstDataActivity.size() == 0) {
            clCommunityActivityNoData.setVisibility(View.VISIBLE);
            recyActivities.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean hasEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusBean objs) {
        Log.e("NeighborFragment",bCanRefresh+"");
        // Events that come while no request is pending are ignored.
        if (!bCanRefresh) {
            return;
        }
        if (lstDataActivity == null) {
            lstDataActivity = new ArrayList<>();
            iCurrentPage = 1;
        }
        // The event type is cast to Constants.EventBus; only GetActivityListFinished is handled.
        switch ((Constants.EventBus) objs.getType()) {
            case GetActivityListFinished:
                // Row count before appending, used to tell a first page from a later one. For
                // example, it is 10 after one page of 10.
                int dataSrc = lstDataActivity == null ? 0 : lstDataActivity.size();
                try {
                    boolean bResScss = false;
                    int iCode = 0;
                    try {
                        // The status field is read with the code field's value, or "400", passed
                        // as its default. Only 200 counts as success; a value that can't be parsed
                        // leaves bResScss false.
                        iCode = Integer.valueOf(FJson.getJsonValue(objs.getTag(), "status", FJson.getJsonValue(objs.getTag(), "code", "400")));
                        bResScss = iCode == 200;
                    } catch (Exception e1) {
                    }
                    if (bResScss) {
                        try {
                            try {
                                // If reading pages_num with a string default throws, a second read
                                // with an int default is tried. If both fail, iMaxPage keeps its
                                // previous value.
                                iMaxPage = Integer.valueOf(FJson.getJsonValue(FJson.getJsonValue(objs.getTag(), "data", new JSONObject()), "pages_num", "1"));
                            } catch (Exception e) {
                                try {
                                    iMaxPage = Integer.valueOf(FJson.getJsonValue(FJson.getJsonValue(objs.getTag(), "data", new JSONObject()), "pages_num", 1));
                                } catch (Exception e2) {
                                }
                            }
                            JSONArray jsonDatas = FJson.getJsonValue(FJson.getJsonValue(objs.getTag(), "data", new JSONObject()), "list", new JSONArray());
                            for (int i = 0, ni = jsonDatas.length(); i < ni; ++i) {
                                try {
                                    JSONObject jsonData = jsonDatas.getJSONObject(i);
                                    // Empty objects are skipped, and an element that isn't an
                                    // object is dropped alone without stopping the loop.
                                    if (jsonData.length() > 0) {
                                        lstDataActivity.add(jsonData);
                                    }
                                } catch (Exception e1) {
                                }
                            }
                        } catch (Exception e) {

                        }
                    }
                } finally {
                    // Update the list UI whether or not the response could be parsed
                    bCanRefresh = false;
                    // Closing the gate means later finished events are dropped until refresh or
                    // load more reopens it.
                    mSmartRefreshLayout.finishLoadMore(100, true, false);
                    initCommunityActivity();
                    // Three outcomes. If the first rows arrive (dataSrc 0), the adapter is built.
                    // If later rows arrive, only the new range is inserted, for example at 10 with
                    // a count of 10. If no new rows arrive, loading ends with no more data.
                    if (lstDataActivity.size() - dataSrc > 0) {
                        if (dataSrc == 0) {
                            clCommunityActivityNoData.setVisibility(View.GONE);
                            recyActivities.setVisibility(View.VISIBLE);
                            // Stops parent views from taking the list's gestures; returning false
                            // still lets the RecyclerView handle the touch.
                            recyActivities.setOnTouchListener((v, event) -> {
                                v.getParent().requestDisallowInterceptTouchEvent(true);
                                return false;
                            });
                            if (recyActivities.getRecycledViewPool() != null) {
                                // Setting the pool limit for view type 0 to zero means rows of
                                // that type are not pooled for reuse.
                                recyActivities.getRecycledViewPool().setMaxRecycledViews(0, 0);
                            }
                            // An anonymous subclass whose initializer sets vertical orientation.
                            recyActivities.setLayoutManager(new LinearLayoutManager(getActivity()) {
                                {
                                    setOrientation(LinearLayoutManager.VERTICAL);
                                }
                            });
                            adapterActivity = new RecyActAdapter(getContext(), lstDataActivity);
                            adapterActivity.setHasStableIds(true);
                            recyActivities.setAdapter(adapterActivity);
                            adapterActivity.notifyDataSetChanged();
                            mSmartRefreshLayout.finishRefresh(true);
                        } else {
                            adapterActivity.notifyItemRangeInserted(dataSrc, lstDataActivity.size() - dataSrc);
                            mSmartRefreshLayout.finishLoadMore(100, true, false);
                        }
                    } else {
                        mSmartRefreshLayout.finishRefresh();
                        mSmartRefreshLayout.finishLoadMore(100, true, true);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * The holder class is loaded on the first getInstance call, which creates the shared fragment;
     * the synchronized null check only builds another if the field is null.
     */
    private static class InstanceHolder {
        private static NeighborFragment instance = new NeighborFragment();
        private static synchronized NeighborFragment getInstance() {
            if (instance == null)
                instance = new NeighborFragment();
            return instance;
        }
    }
}
