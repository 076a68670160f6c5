/*
 * Shows the four community modules and sends each tap to its screen. initView tags the four
 * containers 0 to 3. The shared click handler uses that tag only on its fallback path, taken when
 * the user has no valid or no selected community part: it opens DefaultActivity with the module's
 * name and a not-joined message. Otherwise the clicked view's id picks the target activity through
 * startAct.
 */
package com.QuariRia.SmartLife.Activity.Part;

import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.QuariRia.SmartLife.Activity.MoreService.DefaultActivity;
import com.QuariRia.SmartLife.Activity.Part.Announcement.AnnouncementActivity;
import com.QuariRia.SmartLife.Activity.Part.Bill.BillActivity;
import com.QuariRia.SmartLife.Activity.Part.Feedback.FeedBackActivity;
import com.QuariRia.SmartLife.Activity.Part.Repairs.RepairActivity;
import com.QuariRia.SmartLife.Base.BaseTitleActivity;
import com.QuariRia.SmartLife.Fragments.CommunityFragment;
import com.QuariRia.SmartLife.R;

public class CommunityAllModulesActivity extends BaseTitleActivity {

    @BindView(R.id.tv_title_big)
    TextView tvTitleBig;
    @BindView(R.id.cl_notification)
    ConstraintLayout clNotification;
    @BindView(R.id.cl_feedback)
    ConstraintLayout clFeedback;
    @BindView(R.id.cl_repairs)
    ConstraintLayout clRepairs;
    @BindView(R.id.cl_payment)
    ConstraintLayout clPayment;

    @Override
    public void setRootView() {
        setContentView(R.layout._activity_part_all_modules);
    }

    @Override
    public void initView() {
        tvTitleBig.setText("全部");
        // These tags index modulesCHNames in onModuleClicked, so each must match its container's
        // position there: notification 0, feedback 1, repairs 2, payment 3.
        clNotification.setTag(0);
        clFeedback.setTag(1);
        clRepairs.setTag(2);
        clPayment.setTag(3);
    }

    @Override
    public void initData() {

    }
    @OnClick({R.id.cl_feedback, R.id.cl_notification
            , R.id.cl_payment, R.id.cl_repairs})
    public void onModuleClicked(final View view){

        final String modulesCHNames[] = new String[]{"公告","反馈","报修","缴费","全部"};
        // Both static flags from CommunityFragment must be true to reach the real module. If
        // either is false, tapping feedback (tag 1), for example, opens DefaultActivity titled
        // "反馈".
        if(!CommunityFragment.bHasValidPart | !CommunityFragment.bHasSelectPart) {
            startActivity(new Intent(CommunityAllModulesActivity.this,
                    DefaultActivity.class) {{
                putExtra("ModuleName", modulesCHNames[(int) view.getTag()]);
                putExtra("ModuleInfo", "您还未加入小区~");
            }});
            return;
        }
        switch (view.getId()){
            case R.id.cl_notification:
                startAct(AnnouncementActivity.class);
                break;
            case R.id.cl_feedback:
                startAct(FeedBackActivity.class);
                break;
            case R.id.cl_payment:
                startAct(BillActivity.class);
                break;
            case R.id.cl_repairs:
                startAct(RepairActivity.class);
                break;
            default:break;
        }
    }



}
