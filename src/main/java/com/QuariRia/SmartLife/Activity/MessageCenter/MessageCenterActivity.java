package com.QuariRia.SmartLife.Activity.MessageCenter;

import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.QuariRia.SmartLife.Adapter.ZsjrClientListener;
import com.QuariRia.SmartLife.Base.BaseTitleActivity;
import com.QuariRia.SmartLife.Core.ZsjrClinet;
import com.QuariRia.SmartLife.Fragments.CommunityFragment;
import com.QuariRia.SmartLife.R;

import org.json.JSONObject;

public class MessageCenterActivity extends BaseTitleActivity {

    @BindView(R.id.tv_title_big)
    TextView tvTitleBig;
    @BindView(R.id.img_0)
    ImageView img0;
    @BindView(R.id.tv_0)
    TextView tv0;
    @BindView(R.id.tv_red_point_0)
    TextView tvRedPoint0;
    @BindView(R.id.cl_system_notification)
    ConstraintLayout clSystemNotification;

    @Override
    public void setRootView() {
        setContentView(R.layout._activity_msg_center);
    }

    @Override
    public void initView() {

        tvTitleBig.setText("消息中心");

    }

    @Override
    public void initData() {

    }

    @OnClick({R.id.cl_system_notification,R.id.cl_order_status})
    public void onNotificationDetailClicked(View view){
        switch (view.getId()){
            case R.id.cl_system_notification:

                ZsjrClinet.getInstance().UpdateRedPoint(CommunityFragment.strPartUid,"system", new ZsjrClientListener() {
                    @Override
                    public void onSuccess(int errno, Object msg) {

                    }

                    @Override
                    public void onFailure(int errno, Object msg) {

                    }
                });

                startActivity(new Intent(this, SystemNotificationActivity.class){{
                    putExtra("NotificationType",SystemNotificationActivity.Notification_Part);
                }});
                break;

            case R.id.cl_order_status:
                startActivity(new Intent(this, SystemNotificationActivity.class){{
                    putExtra("NotificationType",SystemNotificationActivity.Notification_Order);
                }});
                break;

        }
    }

    @Override
    protected void onResume() {

        ZsjrClinet.getInstance().UpdateRedPoint(CommunityFragment.strPartUid,"index", new ZsjrClientListener() {
            @Override
            public void onSuccess(int errno, Object msg) {

            }

            @Override
            public void onFailure(int errno, Object msg) {

            }
        });

        ZsjrClinet.getInstance().GetRedPointState(CommunityFragment.strPartUid, new ZsjrClientListener() {
            @Override
            public void onSuccess(int errno, Object msg) {

                try {

                    msg = getJsonValue(msg,"msg",new JSONObject());
                    boolean bIsSystemRedPointShow = String.valueOf(1).equals(getJsonValue(msg,"system","0"));
                    tvRedPoint0.setVisibility(bIsSystemRedPointShow? View.VISIBLE: View.INVISIBLE);

                }catch (Exception exc){


                }

            }

            @Override
            public void onFailure(int errno, Object msg) {

            }
        });


        super.onResume();
    }
}
