/*
 * Shows the step-by-step history of one after-sale request for an order item, and lets the user
 * cancel it or go on to enter return logistics. initData reads the order goods id from the
 * launching intent, sets up the list and both buttons, then fetches the detail. A successful fetch
 * stores refundId, which both the logistics button and the cancel call send, so those actions
 * depend on that response having arrived. The image url, name, spec and quantity extras are never
 * read here; they are passed unchanged to the logistics screen.
 */
package com.QuariRia.SmartLife.module.order;

import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.QuariRia.SmartLife.Adapter.BaseTypeAdapter;
import com.QuariRia.SmartLife.Base.BaseActivity;
import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.Utils.ListUtils;
import com.QuariRia.SmartLife.Utils.PixelUtils;
import com.QuariRia.SmartLife.ZsjrApplication;
import com.QuariRia.SmartLife.data.net.model.AfterSaleDetail;
import com.QuariRia.SmartLife.data.net.model.EmptyData;
import com.QuariRia.SmartLife.data.net.net.ApiCallback;
import com.QuariRia.SmartLife.data.net.net.ApiHelper;
import com.QuariRia.SmartLife.module.aftersales.WriteLogisticsActivity;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.List;

import me.drakeet.multitype.Items;

/**
 * 售后明细activity
 */
public class AfterSaleDetailActivity extends BaseActivity {
    @BindView(R.id.recycler)
    RecyclerView recyclerView;
    @BindView(R.id.tv_write)
    TextView tv_write;
    @BindView(R.id.cancel_layout)
    FrameLayout cancelLayout;
    @BindView(R.id.cancel)
    TextView cancel;

    private BaseTypeAdapter baseTypeAdapter;
    private int orderGoodsId;

    /**
     * Set only from a successful detail response and stays 0 until then.
     */
    private int refundId;

    /**
     * Only order_goods_id is used by this screen; the remaining extras are forwarded to
     * WriteLogisticsActivity when the user taps the write button.
     */
    public static void start(BaseActivity activity, int order_goods_id, String url, String name, String spec, String num) {
        Intent intent = new Intent(activity, AfterSaleDetailActivity.class);
        intent.putExtra("order_goods_id", order_goods_id);
        intent.putExtra("url", url);
        intent.putExtra("name", name);
        intent.putExtra("spec", spec);
        intent.putExtra("num", num);
        activity.startActivity(intent);
    }

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_after_sale_detail);
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        // Falls back to 0 when the extra is missing, and that 0 is then sent as the detail request
        // id.
        orderGoodsId = getIntent().getIntExtra("order_goods_id", 0);
        baseTypeAdapter = new BaseTypeAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(baseTypeAdapter);
        baseTypeAdapter.register(AfterSaleDetailItemModel.class, new AfterSaleDetailViewBinder());
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Adds a 17dp gap below every row, the last one included.
                outRect.set(0, 0, 0, PixelUtils.dp2px(17));
            }
        });
        tv_write.setOnClickListener(v -> {
            WriteLogisticsActivity.start(this, refundId, getIntent().getStringExtra("url"), getIntent().getStringExtra("name"), getIntent().getStringExtra("spec"), getIntent().getStringExtra("num"));

        });
        // Cancelling goes through a confirmation dialog rather than calling the server directly.
        cancel.setOnClickListener(v -> {
            showCancelConfirmDialog();
        });
        getData();
    }

    private void showCancelConfirmDialog() {
        MaterialDialog dialog = new MaterialDialog.Builder(this)
                .content(R.string.cancel_after_sale_confirm)
                .negativeText(R.string.cancel)
                .positiveText(R.string.confirm)
                .onPositive((dialog1, which) -> {
                    cancelAfterSale();
                }).build();
        dialog.getWindow().setBackgroundDrawableResource(R.drawable._bg_dialog);
        dialog.show();
    }

    private void cancelAfterSale() {
        showProgressDialog();
        ApiHelper.getUserService().cancelAfterSale(refundId).enqueue(new ApiCallback<List<EmptyData>>() {
            @Override
            public void onSuccess(List<EmptyData> data) {
                dismissProgressDialog();
                // The screen is closed before the toast is shown; the toast goes through the
                // application, so it still appears after finish.
                finish();
                ZsjrApplication.Toasts(getString(R.string.cancel_success));
            }

            @Override
            public void onFailure(String error) {
                dismissProgressDialog();
                ZsjrApplication.Toasts(error);
            }
        });
    }

    private void getData() {
        showProgressDialog();
        ApiHelper.getUserService().getAfterSaleDetail(orderGoodsId).enqueue(new ApiCallback<AfterSaleDetail>() {
            @Override
            public void onSuccess(AfterSaleDetail data) {
                dismissProgressDialog();
                // The refund id comes from the nested order goods object, not from the top level
                // of the response.
                refundId = data.shopOrderGoods.refund_id;
                // Action bar rules: refund_type "2" with status 1 shows both the logistics and
                // cancel buttons; status 0 shows only cancel; any other case hides the whole bar.
                // For example, refund_type "1" with status 1 falls to the last branch and hides
                // it.
                if (data.refund_type.equals("2") && data.status == 1) {
                    cancelLayout.setVisibility(View.VISIBLE);
                    tv_write.setVisibility(View.VISIBLE);
                    cancel.setVisibility(View.VISIBLE);
                } else if (data.status == 0) {
                    cancelLayout.setVisibility(View.VISIBLE);
                    cancel.setVisibility(View.VISIBLE);
                    tv_write.setVisibility(View.GONE);
                } else {
                    cancelLayout.setVisibility(View.GONE);
                }
                // Rows are replaced only on success, so a failed fetch leaves the list empty.
                baseTypeAdapter.setData(processData(data));
            }

            @Override
            public void onFailure(String error) {
                dismissProgressDialog();
                ZsjrApplication.Toasts(error);
            }
        });
    }

    /**
     * Builds one row per application detail in response order and marks only the first as the
     * header; a null or empty list yields no rows.
     */
    private Items processData(AfterSaleDetail detail) {
        Items items = new Items();
        if (ListUtils.isNotEmpty(detail.shopRefundApplicationDetails)) {
            for (int i = 0; i < detail.shopRefundApplicationDetails.size(); i++) {
                items.add(new AfterSaleDetailItemModel(detail.shopRefundApplicationDetails.get(i), i == 0));
            }
        }
        return items;
    }
}
