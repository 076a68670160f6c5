/*
 * Shows the reviews already written for one order as a vertical list. A caller opens the screen
 * through start, which stores the order id in the intent. initView sets up the list, its divider
 * and the binder for EvaluateDetailItemModel. initData reads the id back and asks the user service
 * for that order's review details. Each returned GoodsEvaluateDetail is wrapped in an
 * EvaluateDetailItemModel, and the whole list replaces the adapter data. A failed request shows
 * the error message as a toast and leaves the list unchanged.
 */
package com.QuariRia.SmartLife.module.order.evaluate;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.QuariRia.SmartLife.Adapter.BaseTypeAdapter;
import com.QuariRia.SmartLife.Base.BaseActivity;
import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.ZsjrApplication;
import com.QuariRia.SmartLife.common.ResourceHelper;
import com.QuariRia.SmartLife.data.net.model.GoodsEvaluateDetail;
import com.QuariRia.SmartLife.data.net.net.ApiCallback;
import com.QuariRia.SmartLife.data.net.net.ApiHelper;
import com.xuexiang.xui.adapter.recyclerview.DividerItemDecoration;

import java.util.List;

import me.drakeet.multitype.Items;

/**
 * 我的评价
 */
public class EvaluateDetailActivity extends BaseActivity {

  @BindView(R.id.recycler)
  RecyclerView recyclerView;

  private String orderId;

  private BaseTypeAdapter baseTypeAdapter = new BaseTypeAdapter();

  /**
   * The "order_id" extra key must match the key initData reads back.
   */
  public static void start(BaseActivity context, String orderId) {
    Intent intent = new Intent(context, EvaluateDetailActivity.class);
    intent.putExtra("order_id", orderId);
    context.startActivity(intent);
  }

  @Override
  public void setRootView() {
    setContentView(R.layout.activity_evaluate_detail);
  }

  @Override
  public void initView() {
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    recyclerView.setAdapter(baseTypeAdapter);

    DividerItemDecoration itemDecoration = new DividerItemDecoration(mContext, LinearLayout.VERTICAL);
    itemDecoration.setDivider(ResourceHelper.getDrawable(R.drawable.bg_white_ff_height_8));
    recyclerView.addItemDecoration(itemDecoration);

    // MultiType needs a binder registered for every item class placed in the adapter, so this must
    // be in place before setData hands it EvaluateDetailItemModel items.
    baseTypeAdapter.register(EvaluateDetailItemModel.class, new EvaluateDetailViewBinder());
  }

  @Override
  public void initData() {
    orderId = getIntent().getStringExtra("order_id");

    // The call is asynchronous; the adapter stays empty until onSuccess replaces its data.
    ApiHelper.getUserService().getEvaluateDetail(orderId).enqueue(new ApiCallback<List<GoodsEvaluateDetail>>() {
      @Override public void onSuccess(List<GoodsEvaluateDetail> data) {
        Items items = new Items();
        for (GoodsEvaluateDetail goodsEvaluateDetail : data) {
          items.add(new EvaluateDetailItemModel(goodsEvaluateDetail));
        }
        baseTypeAdapter.setData(items);
      }

      @Override public void onFailure(String errorMsg) {
        ZsjrApplication.Toasts(errorMsg);
      }
    });
  }
}
