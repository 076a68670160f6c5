/*
 * Shows one category of goods as a two-column grid that loads page by page. getInstance stores the
 * category id, and initData reads it back and registers GoodsViewBinder for GoodsItemModel.
 * initView hooks pull-to-refresh and load-more to getData, which sends the category, the saved
 * neighbourhood id and a page number from the shared PageHelper to the goods service. On success,
 * PageHelper is given both a replace and an append callback for the converted items; on failure it
 * is told the request type. An adapter observer toggles the empty-state layout.
 */
package com.QuariRia.SmartLife.module.goods;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.QuariRia.SmartLife.Adapter.BaseTypeAdapter;
import com.QuariRia.SmartLife.Base.BaseFragment;
import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.Utils.LSSpUtil;
import com.QuariRia.SmartLife.ZsjrApplication;
import com.QuariRia.SmartLife.common.PageHelper;
import com.QuariRia.SmartLife.data.net.model.Goods;
import com.QuariRia.SmartLife.data.net.net.ApiCallback;
import com.QuariRia.SmartLife.data.net.net.ApiHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

import me.drakeet.multitype.Items;

public class GoodsListFragment extends BaseFragment {
    @BindView(R.id.cl_empty)
    ConstraintLayout emptyLayout;
    @BindView(R.id.recycler)
    RecyclerView recyclerView;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout smartRefreshLayout;

    private PageHelper pageHelper = new PageHelper();

    private String categoryId;

    private BaseTypeAdapter baseTypeAdapter = new BaseTypeAdapter();
    /**
     * Only this factory puts category_id into the arguments; a fragment created any other way has
     * null arguments when initData reads them.
     */
    public static GoodsListFragment getInstance(String categoryId){
        GoodsListFragment couponFragment = new GoodsListFragment();
        Bundle data = new Bundle();
        data.putSerializable("category_id",categoryId);
        couponFragment.setArguments(data);
        return couponFragment;
    }

    @Override
    public void onLazyLoad() {
        // The first visible load uses request type 0, refresh uses 1 and load-more uses 2, and
        // PageHelper.getPage turns each type into the page sent to the service.
        getData(0);
    }

    @Override
    public View setRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_goods_list,container,false);
    }

    @Override
    public void initView(View view) {
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getData(1);
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                getData(2);
            }
        });
        pageHelper.setRefreshLayout(smartRefreshLayout);
        recyclerView.setAdapter(baseTypeAdapter);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(),2));
        // Only onChanged is overridden, so the empty layout reacts to whole-data notifications;
        // range insert or remove notifications do not reach this callback.
        baseTypeAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                if (baseTypeAdapter.getItemCount() > 0) {
                    emptyLayout.setVisibility(View.GONE);
                }else {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void initData() {
        categoryId = getArguments().getString("category_id");
        // Registration must come before any setData or addData, because each item is a
        // GoodsItemModel and the adapter needs a binder for that class.
        baseTypeAdapter.register(GoodsItemModel.class,new GoodsViewBinder());
    }

    private void getData(int type) {
        // The neighbourhood id comes from shared preferences, with "0" when none is saved; the
        // cast assumes a String was stored.
        String neighbourhoodId = (String) LSSpUtil.get("api_request_data_neighbourhood_id", "0");
        ApiHelper.getGoodsService().getGoodsList(categoryId,neighbourhoodId,pageHelper.getPage(type))
                .enqueue(new ApiCallback<List<Goods>>() {
                    @Override
                    public void onSuccess(List<Goods> goods) {
                        // The same response list feeds both callbacks, so whichever one PageHelper
                        // invokes receives the converted page.
                        pageHelper.updateList(goods, type, new PageHelper.OnResponseListener() {
                            @Override
                            public void onSetData() {
                                baseTypeAdapter.setData(processData(goods));
                            }

                            @Override
                            public void onAddData() {
                                baseTypeAdapter.addData(processData(goods));
                            }
                        });

                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        ZsjrApplication.Toasts(errorMsg);
                        // Passing the type lets PageHelper handle the failure according to whether
                        // it was the first load, a refresh or a load-more.
                        pageHelper.failure(type);
                    }
                });
    }

    /**
     * Wraps each Goods in a GoodsItemModel in the same order; an empty response yields empty
     * Items.
     */
    private Items processData(List<Goods> goods){
        Items items = new Items();
        for (Goods good : goods) {
            items.add(new GoodsItemModel(good));
        }
        return items;
    }


}
