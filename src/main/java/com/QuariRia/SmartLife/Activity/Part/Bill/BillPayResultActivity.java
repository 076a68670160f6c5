/*
 * Shows the outcome of a bill payment and reports it to the calling screen as RESULT_OK or
 * RESULT_CANCELED, based on the "ResultType" intent extra. All setup happens in setRootView. It
 * sets the layout, reads the extra and restyles the inherited mImgBack as a 50dp result icon with
 * 15dp padding. For any value other than "OK" it switches the icon and texts to their failure
 * forms. The detail link closes this screen, then either reopens the bill list or closes a live
 * BillDetailActivity, depending on the static CreateFlag and instance.
 */
package com.QuariRia.SmartLife.Activity.Part.Bill;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.QuariRia.SmartLife.Base.BaseTitleActivity;
import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.Utils.AppUtils;

public class BillPayResultActivity extends BaseTitleActivity {
    @BindView(R.id.img_ok)
    ImageView imgOk;
    @BindView(R.id.tv_join_status)
    TextView tvJoinStatus;
    @BindView(R.id.tv_show_join_detail)
    TextView tvShowJoinDetail;
    @BindView(R.id.layout_property)
    LinearLayout layoutProperty;

    /**
     * This is null when the extra is absent, and a null value is handled as a failure.
     */
    String ResultType;

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void setRootView() {
        setContentView(R.layout._activity_bill_pay_result);
        ResultType = getIntent().getStringExtra("ResultType");

        mImgBack.setImageResource(R.drawable.pay_result);
        // The width is changed on the existing params, which are then set again so that the layout
        // applies the new width.
        mImgBack.getLayoutParams().width = AppUtils.dp2px(this, 50.0F);
        mImgBack.setLayoutParams(mImgBack.getLayoutParams());
        mImgBack.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        mImgBack.setPadding(AppUtils.dp2px(this, 15.0F), AppUtils.dp2px(this, 15.0F), AppUtils.dp2px(this, 15.0F), AppUtils.dp2px(this, 15.0F));

        // Calling equals on the literal keeps a null ResultType from throwing.
        if (!"OK".equals(ResultType)) {
            imgOk.setImageResource(R.drawable.status_failure);
            // The failure text is held in the view's tag; a tag that is not a String throws and is
            // ignored, so the text stays unchanged.
            try { //如果可以获取文本
                tvJoinStatus.setText((String) tvJoinStatus.getTag());
            } catch (Exception ex) {
            }
            try { //如果可以获取文本
                tvShowJoinDetail.setText((String) tvShowJoinDetail.getTag());
            } catch (Exception ex) {
            }
            setResult(android.app.Activity.RESULT_CANCELED);
        } else {
            setResult(android.app.Activity.RESULT_OK);
        }
    }

    @OnClick(R.id.tv_show_join_detail)
    public void onJumpToBillClicked() {
        // The list is started here only when no bill list was created and no detail screen is
        // alive.
        if (BillListActivity.CreateFlag == null && BillDetailActivity.instance == null) {
            finish();
            startAct(BillListActivity.class);
        } else {
            finish();
            if (BillDetailActivity.instance != null)
                BillDetailActivity.instance.finish();
        }
    }
}
