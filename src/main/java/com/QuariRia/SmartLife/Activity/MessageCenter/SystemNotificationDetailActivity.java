/*
 * Shows one system notification in detail from a JSON string passed in the launching intent under
 * "data". The layout is set first, then initView reads the name, content and property brand name
 * fields into their text views. Of the detail text views, only the join-part one is filled and
 * made visible here.
 */
package com.QuariRia.SmartLife.Activity.MessageCenter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.QuariRia.SmartLife.Base.BaseTitleActivity;
import com.QuariRia.SmartLife.R;

public class SystemNotificationDetailActivity extends BaseTitleActivity {

    @BindView(R.id.tv_title_big)
    TextView tvTitleBig;
    @BindView(R.id.img_show)
    ImageView imgShow;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_join_part_detail)
    TextView tvJoinPartDetail;
    @BindView(R.id.tv_remove_part_detail)
    TextView tvRemovePartDetail;
    @BindView(R.id.tv_advice_feedback_detail)
    TextView tvAdviceFeedbackDetail;
    @BindView(R.id.tv_repair_feedback_detail)
    TextView tvRepairFeedbackDetail;
    @BindView(R.id.tv_repair_proced_detail)
    TextView tvRepairProcedDetail;
    @BindView(R.id.tv_pay_property_fee_detail)
    TextView tvPayPropertyFeeDetail;
    @BindView(R.id.tv_part_name)
    TextView tvPartName;

    @Override
    public void setRootView() {
        setContentView(R.layout._activity_msg_detail_join);
    }

    @Override
    public void initView() {

        tvTitleBig.setText("消息详情");

        String strJson = getIntent().getStringExtra("data");
        tvTitle.setText(this.getJsonValue(strJson,"name",""));
        // The regex matches each newline and replaces it with two, so "a\nb" becomes "a\n\nb" and
        // lines show a blank line between them.
        tvJoinPartDetail.setText(this.getJsonValue(strJson,"content","").replaceAll("\\n","\n\n"));
        tvJoinPartDetail.setVisibility(View.VISIBLE);
        tvPartName.setText(this.getJsonValue(strJson,"property_brand_name",""));
    }

    @Override
    public void initData() {

    }
}
