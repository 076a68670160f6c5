package com.QuariRia.SmartLife.Activity.MessageCenter;

import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.QuariRia.SmartLife.Adapter.CommonAdapter;
import com.QuariRia.SmartLife.Adapter.ViewHolder;
import com.QuariRia.SmartLife.Adapter.ZsjrClientListener;
import com.QuariRia.SmartLife.Base.BaseTitleActivity;
import com.QuariRia.SmartLife.Core.ZsjrClinet;
import com.QuariRia.SmartLife.Fragments.CommunityFragment;
import com.QuariRia.SmartLife.R;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SystemNotificationActivity extends BaseTitleActivity {

    public final static int Notification_Part   = 0;
    public final static int Notification_Order  = 1;

    @BindView(R.id.tv_title_big)
    TextView tvTitle;
    @BindView(R.id.recy_notifications)
    RecyclerView recyNotifications;
    @BindView(R.id.img_empty)
    ImageView imgEmpty;
    @BindView(R.id.tv_empty)
    TextView tvEmpty;
    @BindView(R.id.cl_empty)
    ConstraintLayout clEmpty;

    int NotificationType;
    CommonAdapter<JSONObject> adapter;
    final List<JSONObject>    lstDatas = new ArrayList<>();
    LinearLayoutManager       llMgr;

    int iCurrPage   = 1;
    int iMaxPage    = 1;

    @Override
    public void setRootView() {
        setContentView(R.layout._activity_system_notification);
    }

    @Override
    public void initView() {

        NotificationType = getIntent().getIntExtra("NotificationType",Notification_Part);
        tvTitle.setText(new String[]{"小区动态","订单状态",""}[NotificationType]);

        mTextBarRight.setText("全部已读");
        mTextBarRight.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
        mTextBarRight.setTextColor(Color.parseColor("#333333"));

        // disable view recycling for item type 0
        if(recyNotifications.getRecycledViewPool()!=null)
            recyNotifications.getRecycledViewPool().setMaxRecycledViews(0,0);

        recyNotifications.setLayoutManager(llMgr = new LinearLayoutManager(this));

        mTextBarRight.setOnClickListener((view)->{
            switch (NotificationType){
                case Notification_Part:
                    ZsjrClinet.getInstance().AlterAllState(0, new ZsjrClientListener() {
                        @Override
                        public void onSuccess(int errno, Object msg) {

                            onRefreshListener.onRefresh(mSmartRefreshLayout);

                        }

                        @Override
                        public void onFailure(int errno, Object msg) {

                        }
                    });
                    break;
            }
        });


        recyNotifications.setAdapter(configAdapter(adapter = new CommonAdapter<JSONObject>(this,R.layout._item_system_notification,lstDatas) {
            @Override
            protected void convert(ViewHolder holder, JSONObject data, int position) {
                holder.setText(R.id.tv_title,SystemNotificationActivity.this.getJsonValue(data,"subheading",""));
                holder.setText(R.id.tv_part_info,SystemNotificationActivity.this.getJsonValue(data,"current_housing",""));
                holder.setText(R.id.tv_time,SystemNotificationActivity.this.getJsonValue(data,"created_at",""));

                boolean isMsgReaded = String.valueOf(1).equals(SystemNotificationActivity.this.getJsonValue(data,"status","1"));

                holder.setVisible(R.id.tv_red_point,!isMsgReaded);
                if(isMsgReaded)
                    holder.setTextColor(R.id.tv_title,Color.parseColor("#999999"));

                holder.setOnClickListener(R.id.layout_property,(view)->{

                    if(!isMsgReaded){
                        ZsjrClinet.getInstance().UpdateStatus(SystemNotificationActivity.this.getJsonValue(data, "id", ""), new ZsjrClientListener() {
                            @Override
                            public void onSuccess(int errno, Object msg) {

                            }

                            @Override
                            public void onFailure(int errno, Object msg) {

                            }
                        });

                        holder.setVisible(R.id.tv_red_point,false);
                    }

                    startAct(SystemNotificationDetailActivity.class,"data",data.toString());

                });

            }
        }));

        onRefreshListener = (RefreshLayout refreshLayout)->{

                iCurrPage = 1;
                int cnt = lstDatas.size();
                lstDatas.clear();
                adapter.notifyItemRangeRemoved(0,cnt);

                ZsjrClinet.getInstance().GetSystemMsg(CommunityFragment.strPartUid,
                        CommunityFragment.strDoorUid,
                        String.valueOf(iCurrPage++),
                        new ZsjrClientListener() {
                    @Override
                    public void onSuccess(int errno, Object msg) {

                        boolean isHasData = false;

                        try {
                            JSONArray array = getJsonValue(msg,"msg",new JSONArray());
                            if(array.length() > 0) {
                                isHasData = true;
                                procData(array);
                            }
                        }catch (Exception exc){
                        }finally {
                            try {
                                clEmpty.setVisibility(isHasData ? View.GONE : View.VISIBLE);
                                recyNotifications.setVisibility(isHasData ? View.VISIBLE : View.GONE);
                            } catch (Exception exc) {

                            }
                        }

                        refreshLayout.finishRefresh(true);
                    }

                    @Override
                    public void onFailure(int errno, Object msg) {

                        try {

                            recyNotifications.setVisibility(View.GONE);
                            clEmpty.setVisibility(View.VISIBLE);

                            refreshLayout.finishRefresh(true);

                        }catch (Exception exc){


                        }

                    }
                });

        };

        onLoadMoreListener = (RefreshLayout refreshLayout)->{

            ZsjrClinet.getInstance().GetSystemMsg(CommunityFragment.strPartUid,
                    CommunityFragment.strDoorUid,
                    String.valueOf(iCurrPage++),
                    new ZsjrClientListener() {
                @Override
                public void onSuccess(int errno, Object msg) {
                    try {
                        JSONArray array = getJsonValue(msg,"msg",new JSONArray());
                        if(array.length() > 0) {
                            procData(array);
                        }
                    }catch (Exception exc){
                    }

                    refreshLayout.finishLoadMore(0,true,false);

                }

                @Override
                public void onFailure(int errno, Object msg) {

                    refreshLayout.finishLoadMore(0,true,true);

                }
            });

        };






    }

    @Override
    public void initData() {

    }

    @Override
    protected void onResume() {

        super.onResume();

        onRefreshListener.onRefresh(mSmartRefreshLayout);

    }

    private void procData(Object o){
        int validDatas = 0;
        try {
            JSONArray array = (JSONArray) o;
            for (int i = 0, ni = array.length(); i < ni; i++) {
                try{
                    lstDatas.add(array.getJSONObject(i));
                    validDatas++;
                }catch (Exception exc){}
            }

            adapter.notifyItemRangeInserted(lstDatas.size() - validDatas,validDatas);
        }catch (Exception exc){


        }

    }

}
