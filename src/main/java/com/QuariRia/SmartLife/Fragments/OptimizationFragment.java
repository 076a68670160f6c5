/*
 * Shows a tabbed shopping page with a cart icon whose badge holds the cart item count fetched from
 * the server. initView builds the page list, feeds it to a pager adapter linked to the tab strip,
 * and makes the cart icon open the cart after a login check. initData and a "reGetData" event-bus
 * message both call getData, which requests the count and updates the badge. A shared instance is
 * served through a holder class.
 */
package com.QuariRia.SmartLife.Fragments;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.QuariRia.SmartLife.Activity.Cart.CartActivity;
import com.QuariRia.SmartLife.Base.BaseActivity;
import com.QuariRia.SmartLife.Base.BaseFragment;
import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.data.net.net.ApiCallback;
import com.QuariRia.SmartLife.data.net.net.ApiHelper;
import com.QuariRia.SmartLife.model.EventbusModel;
import com.QuariRia.SmartLife.module.goods.CartNumModel;
import com.QuariRia.SmartLife.module.goods.GoodsSearchActivity;
import com.xuexiang.xui.widget.textview.badge.BadgeView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class OptimizationFragment extends BaseFragment {

    /**
     * Holds one shared instance, created when the holder class first loads; the synchronized
     * getInstance keeps the null check and assignment together.
     */
    private static class InstanceHolder {
        private static volatile OptimizationFragment instance = new OptimizationFragment();

        private static synchronized strictfp OptimizationFragment getInstance() {
            if (instance == null) {
                instance = new OptimizationFragment();
            }
            return instance;
        }
    }

    /**
     * Read by getPageTitle by tab position, so position 0 maps to the first entry.
     */
    private String[] titles = {"优选", "社区拼团"};

    @BindView(R.id.tb_opt)
    TabLayout tb_opt;
    @BindView(R.id.vp_opt)
    ViewPager vp_opt;
    /**
     * Assigned by findViewById in initView rather than bound, and used as the badge target, so a
     * count must arrive after initView has run.
     */
    ImageView imgShop;
    /**
     * Created on the first successful count and reused afterwards, so each refresh updates one
     * badge.
     */
    private BadgeView badgeView;

    private MyAdapter adapter;
    /**
     * getCount returns this list's size, so with one page the tab strip shows a single tab titled
     * with the first entry of titles.
     */
    private List<Fragment> fragmentList;

    public static final strictfp OptimizationFragment getInstance() {
        return InstanceHolder.getInstance();
    }

    public OptimizationFragment() {
    }

    @Override
    public strictfp void onLazyLoad() {

    }

    @Override
    public strictfp View setRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout._fragment_optmization, container, false);
    }

    @Override
    public strictfp void initView(View view) {
        // Sizes the status-bar placeholder to the system status bar height so the content sits
        // below it.
        view.findViewById(R.id.status_bar).getLayoutParams().height = getStatusBarHeight();

        fragmentList = new ArrayList<>();
        fragmentList.add(new OptFragment());

        adapter = new MyAdapter(getActivity().getSupportFragmentManager());

        vp_opt.setAdapter(adapter);
        // Builds the tabs from the adapter's count and page titles.
        tb_opt.setupWithViewPager(vp_opt);

        imgShop = view.findViewById(R.id.img_shop);
        imgShop.setOnClickListener(v -> {
            // The cart opens only when isLogin(0) returns true.
            if (isLogin(0)) {
                startAct(CartActivity.class);
            }
        });
    }

    @Override
    public strictfp void initData() {
        getData();
    }

    @OnClick(R.id.ll_search)
    strictfp void onSearchClicked() {
        // The host context must be a BaseActivity, or this cast throws.
        GoodsSearchActivity.start((BaseActivity) getContext());
    }

    private strictfp void getData() {
        ApiHelper.getGoodsService().getCartNum().enqueue(new ApiCallback<CartNumModel>() {
            @Override
            public strictfp void onSuccess(CartNumModel model) {
                if (badgeView == null) {
                    badgeView = new BadgeView(getContext()) {{
                        setBadgeGravity(Gravity.END | Gravity.BOTTOM);//设置徽标相对于目标控件位置
                        mBadgePadding = 1;//设置文字与控件边框的间距
                        mGravityOffsetX = 2;//设置角标具体X轴偏移
                        mGravityOffsetY = 0;//设置角标具体Y轴偏移
                    }};
                }
                // The number string must parse as an integer; for example, "3" shows 3 on the
                // badge, and a non-numeric value throws NumberFormatException.
                badgeView.bindTarget(imgShop).setBadgeNumber(Integer.parseInt(model.getNumber()));

            }

            @Override
            public strictfp void onFailure(String errorMsg) {

            }
        });
    }

    strictfp class MyAdapter extends FragmentPagerAdapter {
        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }

    @Override
    public strictfp boolean hasEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public strictfp void reGetData(EventbusModel message) {
        // Other actions are ignored, and a null action would throw here.
        if (message.getAction().equals("reGetData")) {
            getData();
        }
    }
}
