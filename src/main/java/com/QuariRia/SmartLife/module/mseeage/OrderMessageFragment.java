/*
 * Shows order messages as a paged list in a pull-to-refresh RecyclerView, with an empty-state
 * layout shown when the adapter has no items. initView sets refresh to call getData(1) and
 * load-more to call getData(2). initData loads the first page with getData(0). getData asks
 * PageHelper for the page to request for that type. On success, PageHelper picks either onSetData
 * to replace the list or onAddData to append to it; on failure, the error is toasted and
 * PageHelper is told which type failed. A "reGetData" EventBus event runs the same refresh path as
 * pulling down.
 */
package com.QuariRia.SmartLife.module.mseeage;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.QuariRia.SmartLife.Adapter.BaseTypeAdapter;
import com.QuariRia.SmartLife.Base.BaseFragment;
import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.ZsjrApplication;
import com.QuariRia.SmartLife.common.PageHelper;
import com.QuariRia.SmartLife.data.net.net.ApiCallback;
import com.QuariRia.SmartLife.data.net.net.ApiHelper;
import com.QuariRia.SmartLife.model.EventbusModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

import me.drakeet.multitype.Items;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderMessageFragment extends BaseFragment {
    @BindView(R.id.recycleview)
    RecyclerView recycleview;
    @BindView(R.id.ll_empty)
    LinearLayout emptyLayout;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout smartRefreshLayout;
    /**
     * Shared by every request: it turns a request type into a page number and is given the refresh
     * layout, so it can act on the layout when results or failures come back.
     */
    private PageHelper pageHelper = new PageHelper();
    private BaseTypeAdapter baseTypeAdapter = new BaseTypeAdapter();

    @Override
    public void onLazyLoad() {
    }

    @Override
    public View setRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order_message, container, false);
    }

    @Override
    public void initView(View view) {
        //刷新
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getData(1);
            }
        });
        // Load-more starts disabled, so the listener below does not fire until something enables
        // load-more again.
        smartRefreshLayout.setEnableLoadMore(false);
        //加载更多
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                getData(2);
            }
        });
        pageHelper.setRefreshLayout(smartRefreshLayout);



        recycleview.setAdapter(baseTypeAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycleview.setLayoutManager(linearLayoutManager);
        // Only onChanged is overridden, so the empty layout is updated on whole-data-set
        // notifications but not on item-range notifications such as insertions.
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
        getData(0);
        // The binder must be registered before the adapter binds any OrderMessageModel; getData
        // only enqueues the request, so this registration runs before the response is handled.
        baseTypeAdapter.register(OrderMessageModel.class, new OrderMessageViewBinder());
    }


    /**
     * The type codes follow the callers: 0 is the first load, 1 is a refresh and 2 is load-more.
     * The same type is passed back to PageHelper, so it can pair the response or failure with the
     * right page.
     */
    private void getData(int type) {
        ApiHelper.getMessageService().getOrderMesage(pageHelper.getPage(type)).enqueue(new ApiCallback<List<OrderMessageModel>>() {
            @Override
            public void onSuccess(List<OrderMessageModel> models) {
                pageHelper.updateList(models, type, new PageHelper.OnResponseListener() {
                    @Override
                    public void onSetData() {
                        baseTypeAdapter.setData(processData(models));
                    }

                    @Override
                    public void onAddData() {
                        baseTypeAdapter.addData(processData(models));
                    }
                });
            }

            @Override
            public void onFailure(String errorMsg) {
                ZsjrApplication.Toasts(errorMsg);
                pageHelper.failure(type);
            }
        });
    }

    private Items processData(List<OrderMessageModel> models) {
        // Copies the models into a multitype Items list in the same order, which is the form the
        // adapter's setData and addData take.
        Items items = new Items();
        for (OrderMessageModel model : models) {
            items.add(model);
        }
        return items;
    }


    @Override
    public boolean hasEventBus() {
        return true;
    }

    //刷新订单详情
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reGetData(EventbusModel message) {
        // Only events whose action is exactly "reGetData" trigger a refresh; any other
        // EventbusModel posted on the bus is ignored.
        if (message.getAction().equals("reGetData")) {
            getData(1);
        }
    }
}
