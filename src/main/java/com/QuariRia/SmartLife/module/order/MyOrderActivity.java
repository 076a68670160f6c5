/*
 * Tabbed order screen with five list pages added in a fixed order: all, waiting payment, waiting
 * receipt, waiting evaluation and after sale. initView builds the pages, keeps all of them alive,
 * and opens the tab named by the required "type" extra. When the running screen receives a new
 * intent, processIntent switches to the requested tab. It also refreshes the pages whose contents
 * that type suggests have changed. Positions depend on each Type.index matching the order in which
 * pages are added.
 */
package com.QuariRia.SmartLife.module.order;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import butterknife.BindView;

import com.QuariRia.SmartLife.Adapter.PageFragmentAdapter;
import com.QuariRia.SmartLife.Base.BaseActivity;
import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.module.Refreshable;

/**
 * 我的订单界面
 */
public class MyOrderActivity extends BaseActivity {

    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.view_pager)
    ViewPager viewPager;

    private PageFragmentAdapter pageFragmentAdapter;

    /**
     * The type extra must not be null, because both initView and processIntent read its index
     * without a check.
     */
    public static void start(BaseActivity activity, OrderListFragment.Type type) {
        Intent intent = new Intent(activity, MyOrderActivity.class);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        processIntent(intent);
    }

    private void processIntent(Intent intent) {
        OrderListFragment.Type type = (OrderListFragment.Type) intent.getSerializableExtra("type");
        // Type.index is used directly as the pager position, so it must equal the page's position
        // in initView.
        viewPager.setCurrentItem(type.index);

        Fragment allFragment = getFragmentByType(OrderListFragment.Type.ALL);
        Fragment waitReceiveFragment = getFragmentByType(OrderListFragment.Type.WAIT_RECEIVING);
        Fragment waitPayFragment = getFragmentByType(OrderListFragment.Type.WAIT_PAY);
        switch (type) {
            // A wait-receiving request refreshes that page, the all page and the wait-pay page.
            case WAIT_RECEIVING:
                if (waitReceiveFragment instanceof Refreshable) {
                    ((Refreshable) waitReceiveFragment).refresh();
                }
                if (allFragment instanceof Refreshable) {
                    ((Refreshable) allFragment).refresh();
                }
                if (waitPayFragment instanceof Refreshable) {
                    ((Refreshable) waitPayFragment).refresh();
                }
                break;
            // A wait-evaluate request refreshes that page, the all page and the wait-receiving
            // page.
            case WAIT_EVALUATE:
                Fragment evaluate = getFragmentByType(OrderListFragment.Type.WAIT_EVALUATE);
                if (evaluate instanceof Refreshable) {
                    ((Refreshable) evaluate).refresh();
                }
                if (allFragment instanceof Refreshable) {
                    ((Refreshable) allFragment).refresh();
                }
                if (waitReceiveFragment instanceof Refreshable) {
                    ((Refreshable) waitReceiveFragment).refresh();
                }
                break;
            // An all request refreshes every page, including after sale.
            case ALL:
                for (int i = 0; i < pageFragmentAdapter.getCount(); i++) {
                    Fragment fragment = pageFragmentAdapter.getItem(i);
                    if (fragment instanceof Refreshable) {
                        ((Refreshable) fragment).refresh();
                    }
                }
                break;
            case WAIT_PAY:
                if (waitPayFragment instanceof Refreshable) {
                    ((Refreshable) waitPayFragment).refresh();
                }
                break;
            // An after-sale request only switches the tab and refreshes nothing.
            default: // after sale
                break;
        }
    }

    /**
     * Looks the page up by position, so it relies on the same index-to-position match as the tab
     * switch.
     */
    private Fragment getFragmentByType(OrderListFragment.Type type) {
        return pageFragmentAdapter.getItem(type.index);
    }

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_my_order);
    }

    @Override
    public void initView() {
        // The order of these addPage calls fixes each page's position, which must match the
        // Type.index values.
        pageFragmentAdapter = new PageFragmentAdapter(getSupportFragmentManager());
        pageFragmentAdapter.addPage(OrderListFragment.getInstance(OrderListFragment.Type.ALL), getString(R.string.all_order_title));
        pageFragmentAdapter.addPage(OrderListFragment.getInstance(OrderListFragment.Type.WAIT_PAY), getString(R.string.wait_pay_order_title));
        pageFragmentAdapter.addPage(OrderListFragment.getInstance(OrderListFragment.Type.WAIT_RECEIVING), getString(R.string.wait_receiving_title));
        pageFragmentAdapter.addPage(OrderListFragment.getInstance(OrderListFragment.Type.WAIT_EVALUATE), getString(R.string.wait_evaluate_title));
        pageFragmentAdapter.addPage(OrderListFragment.getInstance(OrderListFragment.Type.AFTER_SALE), getString(R.string.after_sale_title));
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setAdapter(pageFragmentAdapter);
        // Keeping every page alive means the refresh calls in processIntent reach pages that have
        // already loaded.
        viewPager.setOffscreenPageLimit(pageFragmentAdapter.getCount());
        // The first launch reads the same type extra; it only picks the tab and does not trigger
        // any refresh.
        OrderListFragment.Type type = (OrderListFragment.Type) getIntent().getSerializableExtra("type");
        viewPager.setCurrentItem(type.index);
    }

    @Override
    public void initData() {

    }
}
