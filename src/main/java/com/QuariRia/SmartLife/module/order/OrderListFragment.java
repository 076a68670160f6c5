/*
 * Lists one category of the user's orders, chosen by the Type stored in the fragment arguments.
 * initData maps that Type to a repository, and getData asks it for a page. PageHelper turns the
 * load mode into a page and decides whether the result replaces or extends the multi-type
 * adapter's list. While the view exists, a one-second timer refreshes the countdown on orders
 * awaiting payment and closes those whose time has run out. Item callbacks start payment or
 * evaluation screens, or open a dialog whose confirmation calls the confirm-receive API.
 */
package com.QuariRia.SmartLife.module.order;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.QuariRia.SmartLife.Activity.Pay.PayActivity;
import com.QuariRia.SmartLife.Adapter.BaseTypeAdapter;
import com.QuariRia.SmartLife.Base.BaseActivity;
import com.QuariRia.SmartLife.Base.BaseFragment;
import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.UI.EmptyDataView;
import com.QuariRia.SmartLife.ZsjrApplication;
import com.QuariRia.SmartLife.common.PageHelper;
import com.QuariRia.SmartLife.common.ResourceHelper;
import com.QuariRia.SmartLife.data.net.model.EmptyData;
import com.QuariRia.SmartLife.data.net.model.Order;
import com.QuariRia.SmartLife.data.net.net.ApiCallback;
import com.QuariRia.SmartLife.data.net.net.ApiHelper;
import com.QuariRia.SmartLife.module.Refreshable;
import com.QuariRia.SmartLife.module.order.evaluate.EvaluateActivity;
import com.afollestad.materialdialogs.MaterialDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.xuexiang.xui.adapter.recyclerview.DividerItemDecoration;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.drakeet.multitype.Items;

public class OrderListFragment extends BaseFragment implements Refreshable {

    @BindView(R.id.refresh_layout)
    SmartRefreshLayout smartRefreshLayout;
    @BindView(R.id.recycler)
    RecyclerView recyclerView;
    @BindView(R.id.empty_view)
    EmptyDataView emptyDataView;

    private Type type;
    /**
     * Holds paging state across calls and is given the refresh layout in initView.
     */
    private PageHelper pageHelper = new PageHelper();

    private OrderBaseRepository orderRepository;


    private BaseTypeAdapter baseTypeAdapter = new BaseTypeAdapter();


    /**
     * The type is stored in the arguments under "type", so it survives fragment recreation, and
     * initData reads it back with the same key.
     */
    public static OrderListFragment getInstance(Type type) {
        OrderListFragment couponFragment = new OrderListFragment();

        Bundle data = new Bundle();
        data.putSerializable("type", type);
        couponFragment.setArguments(data);

        return couponFragment;
    }

    /**
     * The timer exists only from onViewCreated until onDestroyView, so ticks never run without a
     * view.
     */
    private Timer timer;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer's background thread, but adapter notifications must
                // happen on the main thread, so each tick is posted there.
                getActivity().runOnUiThread(() -> updateWaitPayItem());
            }
        };

        // The first tick fires at once, and later ticks follow every 1000 ms.
        timer.schedule(timerTask, 0, 1000);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        releaseTimer();
    }

    private void releaseTimer() {
        if (timer != null) {
            timer.cancel();
            // Clearing the field makes a second release a no-op.
            timer = null;
        }
    }

    @Override
    public void onLazyLoad() {
        // 0: initial load, 1: refresh, 2: load more
        getData(0);
    }

    @Override
    public View setRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_list, container, false);
        return view;
    }

    @Override
    public void initView(View view) {
        // Pull-to-refresh passes mode 1 and load-more passes mode 2, the same codes that getData
        // forwards to PageHelper.
        smartRefreshLayout.setOnRefreshListener(refreshLayout -> getData(1));
        smartRefreshLayout.setOnLoadMoreListener(refreshLayout -> getData(2));
        pageHelper.setRefreshLayout(smartRefreshLayout);

        recyclerView.setAdapter(baseTypeAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Only onChanged is overridden, so the empty view toggles on whole-list changes such as
        // setData, not on the per-item notifications sent by updateWaitPayItem.
        baseTypeAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                if (baseTypeAdapter.getItemCount() > 0) {
                    emptyDataView.setVisibility(View.GONE);
                } else {
                    emptyDataView.setVisibility(View.VISIBLE);
                }
            }
        });

        // Two binders let one adapter show either regular order rows or after-sale rows, whichever
        // model the chosen repository produces.
        baseTypeAdapter.register(OrderItemModel.class, new OrderViewBinder(new OrderViewBinder.Callback() {
            @Override
            public void onPayClick(String orderAmount, String orderNumber, long createTime) {
                PayActivity.startGoodsOrder((BaseActivity) getActivity(), orderAmount, orderNumber, createTime);
            }

            @Override
            public void onReceiveClick(String orderId) {
                showConfirmReceiveDialog(orderId);
            }

            @Override
            public void onEvaluateClick(String orderId, List<Order.Goods> shopOrderGoods) {
                EvaluateActivity.start((BaseActivity) getActivity(), orderId, shopOrderGoods);
            }

        }));


        baseTypeAdapter.register(AfterSaleItemModel.class, new AfterSaleViewBinder());


        DividerItemDecoration itemDecoration = new DividerItemDecoration(mContext, 1);
        // The custom drawable replaces the decoration's default divider between rows.
        itemDecoration.setDivider(ResourceHelper.getDrawable(R.drawable.bg_white_ff_height_8));
        recyclerView.addItemDecoration(itemDecoration);
    }


    @Override
    public void initData() {
        type = (Type) getArguments().getSerializable("type");
        switch (type) {
            case ALL:
                orderRepository = new AllOrderRepository();
                break;
            case WAIT_PAY:
                orderRepository = new WaitPayOrderRepository();
                break;
            case WAIT_RECEIVING:
                orderRepository = new WaitReceiveOrderRepository();
                break;
            case WAIT_EVALUATE:
                orderRepository = new WaitEvaluateOrderRepository();
                break;
            case AFTER_SALE:
                orderRepository = new AfterSalesOrderRepository();
                break;
            // Every current constant has its own case, so this branch matters only if a constant
            // is added; it then falls back to the all-orders list and keeps orderRepository
            // non-null.
            default:
                orderRepository = new AllOrderRepository();
                break;
        }

    }

    public Type getType() {
        return type;
    }

    public enum Type {
        ALL(0),
        WAIT_PAY(1),
        WAIT_RECEIVING(2),
        WAIT_EVALUATE(3),
        AFTER_SALE(4),
        ;

        /**
         * The values follow declaration order, 0 to 4.
         */
        public int index;

        Type(int i) {
            index = i;
        }
    }


    /**
     * The parameter shadows the type field and means the load mode. For example, onLazyLoad passes
     * 0, PageHelper maps it to a page, and the repository answers through the callback below.
     */
    private void getData(int type) {
        orderRepository.getData(pageHelper.getPage(type), new OrderBaseRepository.Callback() {
            @Override
            public void onSuccess(Items items) {
                // PageHelper chooses between onSetData, which replaces the adapter list, and
                // onAddData, which appends the new items after the current ones.
                pageHelper.updateList(items, type, new PageHelper.OnResponseListener() {
                    @Override
                    public void onSetData() {
                        baseTypeAdapter.setData(items);
                    }

                    @Override
                    public void onAddData() {
                        baseTypeAdapter.addData(items);
                    }
                });
            }

            @Override
            public void onFailure(String errorMsg) {
                ZsjrApplication.Toasts(errorMsg);
                // The same mode is passed back, so the helper handles the failure for the kind of
                // load that was requested.
                pageHelper.failure(type);
            }
        });
    }


    @Override
    public void refresh() {
        // Three guards return early: the fragment is not started, the views are not bound yet, or
        // a refresh or load-more is already running. Otherwise autoRefresh shows the header and
        // fires the refresh listener, which calls getData(1).
        if (!isStarted()) {
            return;
        }

        if (smartRefreshLayout == null) {
            return;
        }

        if (smartRefreshLayout.isRefreshing() || smartRefreshLayout.isLoading()) {
            return;
        }

        smartRefreshLayout.autoRefresh();
    }


    /**
     * Scans the whole list on each tick. If an awaiting-payment item still has time left, for
     * example 45 seconds, it gets a partial rebind with the "refresh_left_time" payload so only
     * its countdown updates. At 0 or below, the item is switched to closed and fully rebound.
     */
    private void updateWaitPayItem() {
        Items items = baseTypeAdapter.getData();
        Object object;
        for (int i = 0; i < items.size(); i++) {
            object = items.get(i);
            if (object instanceof OrderItemModel && ((OrderItemModel) object).isWaitPay()) {
                // Time is passed in whole seconds, so 12345 ms becomes 12.
                if (((OrderItemModel) object).getLeftPayTime(System.currentTimeMillis() / 1000) > 0) {
                    baseTypeAdapter.notifyItemChanged(i, "refresh_left_time");
                } else {
                    ((OrderItemModel) object).setStateToClose();
                    baseTypeAdapter.notifyItemChanged(i);
                }
            }
        }
    }


    private void showConfirmReceiveDialog(String orderId) {
        MaterialDialog materialDialog = new MaterialDialog.Builder(getContext())
                .content(R.string.receive_goods_confirm)
                .negativeText(R.string.cancel)
                .positiveText(R.string.confirm)
                .onPositive((dialog, which) -> confirmReceive(orderId))
                .build();

        // The window background is set after build and before show, so the dialog first appears
        // with the custom background.
        materialDialog.getWindow().setBackgroundDrawableResource(R.drawable._bg_dialog);
        materialDialog.show();
    }

    private void confirmReceive(String orderId) {
        ((BaseActivity) getActivity()).showProgressDialog();
        ApiHelper.getUserService()
                .confirmReceive(orderId)
                .enqueue(new ApiCallback<List<EmptyData>>() {
                    @Override
                    public void onSuccess(List<EmptyData> emptyData) {
                        BaseActivity activity = (BaseActivity) getActivity();
                        // If the fragment is detached before the response arrives, there is no
                        // activity to dismiss the dialog on or to start from, so nothing more
                        // happens.
                        if (activity == null) {
                            return;
                        }
                        activity.dismissProgressDialog();
                        ZsjrApplication.Toasts(ResourceHelper.getString(R.string.success));
                        MyOrderActivity.start(activity,
                                Type.WAIT_EVALUATE);
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        BaseActivity activity = (BaseActivity) getActivity();
                        if (activity != null) {
                            activity.dismissProgressDialog();
                        }
                        // The toast goes through the application, so it appears even when the
                        // fragment is no longer attached.
                        ZsjrApplication.Toasts(errorMsg);
                    }
                });
    }
}
