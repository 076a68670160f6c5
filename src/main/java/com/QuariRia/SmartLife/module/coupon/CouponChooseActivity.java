/*
 * Lets the user pick a coupon for one shop's part of a cart order. The shop id and order money
 * come from the launching Intent and are sent to the coupon service, which returns candidate
 * coupons. CouponChooseViewBinder shows them, and the header counts those whose available flag is
 * 1. Picking a coupon ends the screen with result 1003 from the binder. The "不使用" button instead
 * clears the coupon on the matching shop in CartConfirmActivity's static confirmModels list and
 * also returns 1003, but with no Intent.
 */
package com.QuariRia.SmartLife.module.coupon;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.QuariRia.SmartLife.Activity.Cart.CartConfirmActivity;
import com.QuariRia.SmartLife.Adapter.BaseTypeAdapter;
import com.QuariRia.SmartLife.Base.BaseTitleActivity;
import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.UI.EmptyDataView;
import com.QuariRia.SmartLife.common.PageHelper;
import com.QuariRia.SmartLife.data.net.net.ApiCallback;
import com.QuariRia.SmartLife.data.net.net.ApiHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

import me.drakeet.multitype.Items;

public class CouponChooseActivity extends BaseTitleActivity {

  @BindView(R.id.recycler) RecyclerView recyclerView;
  @BindView(R.id.refresh_layout) SmartRefreshLayout smartRefreshLayout;
  @BindView(R.id.empty_view) EmptyDataView emptyDataView;
  @BindView(R.id.tv_coupon_size) TextView tv_coupon_size;
  private PageHelper pageHelper = new PageHelper();
  private BaseTypeAdapter baseTypeAdapter = new BaseTypeAdapter();
  /**
   * shop_id and money are filled from the launching Intent in setRootView, falling back to -1 when
   * an extra is absent, and both are passed unchanged to chooseCoupon.
   */
  private int shop_id;
  private long money;

  @Override public void setRootView() {
    setContentView(R.layout.activity_coupon_choose);
    setTitle("选择优惠券");
    mTextBarRight.setText("不使用");
    shop_id = getIntent().getIntExtra("shop_id", -1);
    money = getIntent().getLongExtra("money", -1L);
    // Clearing works by changing the shared confirmModels entries in place, zeroing the sub-money
    // and coupon id of each entry whose shop id matches. If no entry matches, nothing happens and
    // the screen stays open.
    mTextBarRight.setOnClickListener(v -> {
      for (int i = 0; i < CartConfirmActivity.confirmModels.size(); i++) {
        if (CartConfirmActivity.confirmModels.get(i).getShopinfo().getId() == shop_id) {
          CartConfirmActivity.confirmModels.get(i).getShopinfo().setCouponSubMoney(0L);
          CartConfirmActivity.confirmModels.get(i).getShopinfo().setCoupon_id(0);
          setResult(1003);
          finish();
        }
      }
    });
  }

  @Override public void initView() {
    // Pull-to-refresh reloads with type 1, and no load-more listener is set because the
    // chooseCoupon request carries no page number.
    smartRefreshLayout.setOnRefreshListener(refreshLayout -> getData(1));
    pageHelper.setRefreshLayout(smartRefreshLayout);
    recyclerView.setAdapter(baseTypeAdapter);
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    // Only onChanged is overridden, so the empty placeholder follows full data-set change
    // notifications and is not toggled by range notifications.
    baseTypeAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
      @Override public void onChanged() {
        if (baseTypeAdapter.getItemCount() > 0) {
          emptyDataView.setVisibility(View.GONE);
        } else {
          emptyDataView.setVisibility(View.VISIBLE);
        }
      }
    });
    // The activity is handed to the binder so that a click on an available coupon can set this
    // screen's result and finish it.
    baseTypeAdapter.register(CouponChooseModel.class, new CouponChooseViewBinder(this));
  }

  @Override public void initData() {
    // The first load uses type 0 and a refresh uses type 1; PageHelper takes the type to decide
    // between replacing and appending, and how to reset the refresh layout on failure.
    getData(0);
  }

  private void getData(int type) {
    ApiHelper.getCouponService()
        .chooseCoupon(shop_id,money)
        .enqueue(new ApiCallback<List<CouponChooseModel>>() {
          @Override public void onSuccess(List<CouponChooseModel> couponChooseModels) {
            // Only entries with available equal to 1 are counted, but every returned entry is
            // still listed. For example, 5 coupons of which 3 are available give "共3张优惠券可用".
            int couponSize = 0;
            for (int i = 0; i < couponChooseModels.size(); i++) {
              if (couponChooseModels.get(i).getAvailable() == 1) {
                couponSize++;
              }
            }
            tv_coupon_size.setText("共" + couponSize + "张优惠券可用");
            // Which of onSetData or onAddData runs for the given type is decided inside
            // PageHelper.
            pageHelper.updateList(couponChooseModels, type, new PageHelper.OnResponseListener() {
              @Override public void onSetData() {
                baseTypeAdapter.setData(processData(couponChooseModels));
              }

              @Override public void onAddData() {
                baseTypeAdapter.addData(processData(couponChooseModels));
              }
            });
          }

          @Override public void onFailure(String errorMsg) {
            pageHelper.failure(type);
          }
        });
  }

  /**
   * The models are copied into Items in order and kept as they are, because the binder is
   * registered for CouponChooseModel itself.
   */
  private Items processData(List<CouponChooseModel> couponChooseModels) {
    Items items = new Items();
    for (CouponChooseModel couponChooseModel : couponChooseModels) {
      items.add(couponChooseModel);
    }
    return items;
  }
}
