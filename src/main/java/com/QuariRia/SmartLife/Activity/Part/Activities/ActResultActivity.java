/*
 * Shows the outcome of joining or cancelling an activity, chosen by the integer "ActivityType"
 * intent extra. setRootView inflates the layout and stores the type, and initView then uses it as
 * an index into parallel arrays of status text, body text and visibility. Type 3, which is also
 * the value when the extra is absent, leaves the bound views untouched and sets no result.
 */
package com.QuariRia.SmartLife.Activity.Part.Activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.QuariRia.SmartLife.Base.BaseTitleActivity;
import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.Utils.AppUtils;

public class ActResultActivity extends BaseTitleActivity {

    /**
     * Codes a caller can put in the "ActivityType" extra; each one is the index into the text and
     * visibility arrays in initView.
     */
    public static int TYPE_ACT_CANCELED = 0;
    public static int TYPE_ACT_CANCELED_WITH_PAY = 1;
    public static int TYPE_ACT_SUCCESS = 2;
    private int ActivityType;

    @BindView(R.id.tv_join_status)
    TextView tvJoinStatus;
    @BindView(R.id.tv_join_contents1)
    TextView tvJoinContents1;
    @BindView(R.id.tv_join_contents2)
    TextView tvJoinContents2;
    @BindView(R.id.tv_show_join_detail)
    TextView tvShowJoinDetail;
    @BindView(R.id.layout_property)
    LinearLayout layoutProperty;

    @Override
    public void setRootView() {
        setContentView(R.layout._activity_main_act_result);

        // Defaults to 3 when the extra is missing, which initView treats as "show nothing".
        ActivityType = getIntent().getIntExtra("ActivityType",3);
    }

    @Override
    public void initView() {
        if(ActivityType != 3){
            // Lets the starting screen see RESULT_OK for every type that is shown.
            setResult(RESULT_OK);

            // Types 0 and 1 share the same status text and differ only in the body line below.
            String[] status = {"报名已取消","报名已取消","报名成功"};
            tvJoinStatus.setText(status[ActivityType]);
            mImgBack.setImageResource(R.drawable.bar_left_exit);
            mImgBack.getLayoutParams().height = AppUtils.dp2px(ActResultActivity.this,30);
            mImgBack.getLayoutParams().width = AppUtils.dp2px(ActResultActivity.this,30);
            // Setting the changed params back makes the 30dp size take effect on layout.
            mImgBack.setLayoutParams(mImgBack.getLayoutParams());

            String[] contens1 = {"感谢你对该活动的关注","您的退款将于受理后的5个工作日内退回至支付账户",
                    "您可以在【我的】页面中【我的活动】"};
            tvJoinContents1.setText(contens1[ActivityType]);
            String[] contens2 = {"","","里面查看报名详情"};
            tvJoinContents2.setText(contens2[ActivityType]);
            // For example, type 1 hides the second line and the detail link, while type 2 shows
            // both.
            int[] visibilitys = {View.GONE,View.GONE,View.VISIBLE};
            tvJoinContents2.setVisibility(visibilitys[ActivityType]);
            tvShowJoinDetail.setVisibility(visibilitys[ActivityType]);
            // Opens the user's activity list and closes this result page so that back does not
            // return here.
            tvShowJoinDetail.setOnClickListener(view->{
                startAct(MineActActivity.class);
                finish();
            });
        }

    }

    @Override
    public void initData() {

    }

}
