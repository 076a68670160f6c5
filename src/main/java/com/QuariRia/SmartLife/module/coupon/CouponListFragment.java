/*
 * Shows one tab of the coupon list, holding coupons of a single state. getInstance stores the Type
 * in the arguments, and initView reads it before any request is made. The lazy load, refresh and
 * load-more actions call getData with 0, 1 and 2. getData asks PageHelper for the page, fetches it
 * with getCouponList, then lets PageHelper choose between replacing and appending. Each Coupon is
 * wrapped in a CouponItemModel and drawn by CouponViewBinder.
 */
package com.QuariRia.SmartLife.module.coupon;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.QuariRia.SmartLife.Adapter.BaseTypeAdapter;
import com.QuariRia.SmartLife.Base.BaseFragment;
import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.UI.EmptyDataView;
import com.QuariRia.SmartLife.ZsjrApplication;
import com.QuariRia.SmartLife.common.PageHelper;
import com.QuariRia.SmartLife.data.net.model.Coupon;
import com.QuariRia.SmartLife.data.net.net.ApiCallback;
import com.QuariRia.SmartLife.data.net.net.ApiHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

import me.drakeet.multitype.Items;

public class CouponListFragment extends BaseFragment {

  @BindView(R.id.recycler) RecyclerView recyclerView;
  @BindView(R.id.refresh_layout) SmartRefreshLayout smartRefreshLayout;
  @BindView(R.id.empty_view) EmptyDataView emptyDataView;
  private PageHelper pageHelper = new PageHelper();
  private BaseTypeAdapter baseTypeAdapter = new BaseTypeAdapter();
  /**
   * getData reads this field, so it must be read from the arguments before the first request.
   */
  private Type couponType;

  /**
   * The type travels as a Serializable in the arguments Bundle, which Android keeps when it
   * re-creates the fragment, so a fresh instance still knows its tab.
   */
  public static CouponListFragment getInstance(Type type) {
    CouponListFragment couponFragment = new CouponListFragment();
    Bundle data = new Bundle();
    data.putSerializable("type", type);
    couponFragment.setArguments(data);
    return couponFragment;
  }

  /**
   * The first visible load uses type 0, the same code the choose screen uses for its first load.
   */
  @Override public void onLazyLoad() {
    getData(0);
  }

  @Override
  public View setRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_coupon_list, container, false);
  }

  @Override public void initView(View view) {
    couponType = (Type) getArguments().getSerializable("type");
    smartRefreshLayout.setOnRefreshListener(refreshLayout -> getData(1));
    // Refresh is type 1 and load more is type 2; PageHelper maps each to a page number and to a
    // replace or append step.
    smartRefreshLayout.setOnLoadMoreListener(refreshLayout -> getData(2));
    pageHelper.setRefreshLayout(smartRefreshLayout);
    recyclerView.setAdapter(baseTypeAdapter);
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    // Only onChanged is overridden, so the placeholder follows full data-set changes and not range
    // notifications.
    baseTypeAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
      @Override public void onChanged() {
        if (baseTypeAdapter.getItemCount() > 0) {
          emptyDataView.setVisibility(View.GONE);
        } else {
          emptyDataView.setVisibility(View.VISIBLE);
        }
      }
    });
    baseTypeAdapter.register(CouponItemModel.class, new CouponViewBinder());
  }

  @Override public void initData() {

  }

  private void getData(int type) {
    // The enum's int code is sent, not its name. For example, USED sends 2, together with the page
    // PageHelper gives for this load type.
    ApiHelper.getCouponService()
        .getCouponList(couponType.type, pageHelper.getPage(type))
        .enqueue(new ApiCallback<List<Coupon>>() {
          @Override public void onSuccess(List<Coupon> coupons) {
            pageHelper.updateList(coupons, type, new PageHelper.OnResponseListener() {
              @Override public void onSetData() {
                baseTypeAdapter.setData(processData(coupons));
              }

              @Override public void onAddData() {
                baseTypeAdapter.addData(processData(coupons));
              }
            });
          }

          // The error text is shown as a toast, and PageHelper then resets the refresh or
          // load-more state for that type.
          @Override public void onFailure(String errorMsg) {
            ZsjrApplication.Toasts(errorMsg);
            pageHelper.failure(type);
          }
        });
  }

  /**
   * Each Coupon is wrapped because the adapter is registered for CouponItemModel; a raw Coupon
   * added here would have no binder.
   */
  private Items processData(List<Coupon> coupons) {
    Items items = new Items();
    for (Coupon coupon : coupons) {
      items.add(new CouponItemModel(coupon));
    }
    return items;
  }

  /**
   * The codes are UNUSED 1, USED 2 and DUE 3. The private type field is readable by getData
   * because the enum is nested in this class.
   */
  public enum Type {
    UNUSED(1), USED(2), DUE(3);

    Type(int type) {
      this.type = type;
    }

    private int type;
  }
}
