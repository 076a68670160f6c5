/*
 * Shows a vertical list of product categories that is filled from the goods service for the
 * neighbourhood id kept in LSSpUtil and reloaded on pull-to-refresh. getData is called with type 0
 * on lazy load and type 1 on refresh, and PageHelper decides from that type whether the result
 * replaces or extends the adapter's items. processData drops every category whose goods list is
 * empty before the adapter sees it. Tapping an item builds a category list from all adapter items
 * and opens GoodsSpecDetailActivity at the tapped position. An adapter observer shows the empty
 * layout while nothing is listed.
 */
package com.QuariRia.SmartLife.Fragments;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.QuariRia.SmartLife.Adapter.BaseTypeAdapter;
import com.QuariRia.SmartLife.Base.BaseActivity;
import com.QuariRia.SmartLife.Base.BaseFragment;
import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.Utils.LSSpUtil;
import com.QuariRia.SmartLife.Utils.ListUtils;
import com.QuariRia.SmartLife.ZsjrApplication;
import com.QuariRia.SmartLife.common.PageHelper;
import com.QuariRia.SmartLife.data.net.model.GoodsCategory;
import com.QuariRia.SmartLife.data.net.model.OptDataModel;
import com.QuariRia.SmartLife.data.net.net.ApiCallback;
import com.QuariRia.SmartLife.data.net.net.ApiHelper;
import com.QuariRia.SmartLife.model.EventbusModel;
import com.QuariRia.SmartLife.module.goods.GoodsSpecDetailActivity;
import com.QuariRia.SmartLife.module.goods.OptGoodViewBinder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.Items;

import org.greenrobot.eventbus.EventBus;

public class OptFragment extends BaseFragment {
    @BindView(R.id.rv_opt)
    RecyclerView rv_opt;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout smartRefreshLayout;
    @BindView(R.id.cl_empty)
    ConstraintLayout emptyLayout;

    private PageHelper pageHelper = new PageHelper();
    private BaseTypeAdapter baseTypeAdapter = new BaseTypeAdapter();

    @Override
    public void onLazyLoad() {
        getData(0);
    }

    @Override
    public View setRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_opt, container, false);
    }

    @Override
    public void initView(View view) {
        // Besides reloading here, a pull posts a "reGetData" event on the default EventBus so
        // other subscribers can reload too.
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getData(1);
                EventBus.getDefault().post(new EventbusModel("reGetData"));
            }
        });
        // PageHelper receives the refresh layout here so that updateList and failure can end its
        // refresh state.
        pageHelper.setRefreshLayout(smartRefreshLayout);
        rv_opt.setAdapter(baseTypeAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_opt.setLayoutManager(layoutManager);

        // Only onChanged is overridden, and AdapterDataObserver's other callbacks do nothing by
        // default, so the empty view is toggled only by whole-data change notifications, not by
        // range inserts or removals.
        baseTypeAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                if (baseTypeAdapter.getItemCount() > 0) {
                    emptyLayout.setVisibility(View.GONE);
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void initData() {
        // The position is passed on as given, so it indexes the built list correctly only while
        // every adapter item is an OptDataModel; the cast of getContext() requires the host
        // activity to be a BaseActivity.
        baseTypeAdapter.register(OptDataModel.class, new OptGoodViewBinder((item, position) -> {
            List<GoodsCategory> goodsCategories = new ArrayList<>();
            for (Object data : baseTypeAdapter.getData()) {
                if (data instanceof OptDataModel) {
                    GoodsCategory goodsCategory = new GoodsCategory();
                    goodsCategory.category_name = ((OptDataModel) data).getCategory_name();
                    goodsCategory.id = ((OptDataModel) data).getId();
                    goodsCategories.add(goodsCategory);
                }
            }
            GoodsSpecDetailActivity.start((BaseActivity) getContext(), goodsCategories, position);
        }));
    }

    /**
     * A type of 0 is used for the first load and 1 for a refresh; both are passed to PageHelper,
     * which picks onSetData or onAddData on success.
     */
    public void getData(int type) {
        // The neighbourhood id is read with an empty-string default and turned into a String
        // before being sent as the request argument.
        ApiHelper.getGoodsService().getOptHomeGoodsCategory(LSSpUtil.get("api_request_data_neighbourhood_id", "") + "").enqueue(new ApiCallback<List<OptDataModel>>() {
            @Override
            public void onSuccess(List<OptDataModel> optDataModelList) {
                pageHelper.updateList(optDataModelList, type, new PageHelper.OnResponseListener() {
                    @Override
                    public void onSetData() {
                        baseTypeAdapter.setData(processData(optDataModelList));
                    }

                    @Override
                    public void onAddData() {
                        baseTypeAdapter.addData(processData(optDataModelList));
                    }
                });
            }

            @Override
            public void onFailure(String errorMsg) {
                ZsjrApplication.Toasts(errorMsg);
                // The same type goes to PageHelper on failure so it can settle the refresh state
                // of the load that failed.
                pageHelper.failure(type);
            }
        });
    }

    /**
     * For example, with three categories where only the middle one fails ListUtils.isNotEmpty on
     * its goods list, two items come back, still in their original order.
     */
    private Items processData(List<OptDataModel> models) {
        Items items = new Items();
        for (OptDataModel model : models) {
            if (ListUtils.isNotEmpty(model.getGoods_list())) {
                items.add(model);
            }
        }
        return items;
    }
}
