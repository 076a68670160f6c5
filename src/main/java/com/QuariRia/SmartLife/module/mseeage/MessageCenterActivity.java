/*
 * Hosts a two-page message center, where a TabLayout with hand-built tabs and a ViewPager of two
 * fragments are kept in step by listeners in both directions. The order tab carries a red point,
 * shown when the shop_number extra is positive. The first time that page is selected while the
 * point shows, the point is hidden and a state change for type 1 is sent to the server. A state
 * change for type 0 is sent once during view setup.
 */
package com.QuariRia.SmartLife.module.mseeage;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.QuariRia.SmartLife.Adapter.ZsjrClientListener;
import com.QuariRia.SmartLife.Base.BaseTitleActivity;
import com.QuariRia.SmartLife.Core.ZsjrClinet;
import com.QuariRia.SmartLife.R;

import java.util.ArrayList;
import java.util.List;

public class MessageCenterActivity extends BaseTitleActivity {

    @BindView(R.id.tb_opt)
    TabLayout tabLayout;
    @BindView(R.id.vp_opt)
    ViewPager vp_opt;
    private List<Fragment> fragmentList;
    private MyAdapter adapter;
    private String[] titles = {"小区动态", "订单详情"};
    /**
     * Holds the red point of the last tab built in initView, which is the order tab's, because
     * each loop pass overwrites it.
     */
    View view;
    /**
     * Both counts come from intent extras and default to 0 when absent.
     */
    private int system_number = 0, shop_number = 0;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_message_center);
        setTitle("消息中心");
    }

    @Override
    public void initView() {
        system_number = getIntent().getIntExtra("system_number", 0);
        shop_number = getIntent().getIntExtra("shop_number", 0);
        fragmentList = new ArrayList<>();
        fragmentList.add(new OtherMessageFragment());
        fragmentList.add(new OrderMessageFragment());
        adapter = new MyAdapter(getSupportFragmentManager());

        // Builds exactly two tabs that match the two fragments by index: 0 is the community page,
        // whose red point is always hidden, and 1 is the order page.
        for (int i = 0; i < 2; i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            View view1 = View.inflate(this, R.layout._activity_message_table, null);
            TextView name = (TextView) view1.findViewById(R.id.name);
            ImageView img = (ImageView) view1.findViewById(R.id.img);
            view = view1.findViewById(R.id.red_point);
            if (i == 0) {

                name.setText("小区动态");

                img.setImageResource(R.mipmap.message1);
                view.setVisibility(View.GONE);
            } else {
                name.setText("订单详情");
                img.setImageResource(R.mipmap.message2);
                if (shop_number > 0) {
                    view.setVisibility(View.VISIBLE);
                } else {
                    view.setVisibility(View.GONE);
                }
            }
            tab.setCustomView(view1);
            tabLayout.addTab(tab);
        }
        // Only selection is handled: tapping a tab moves the pager to the same index.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                vp_opt.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        vp_opt.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Moves the tab indicator and selected state to match a page reached by swiping.
                tabLayout.setScrollPosition(position, 0, true);
                if (position == 1) {
                    // The visibility check sends the type-1 call at most once per screen, since
                    // the point is hidden right before the call and nothing shown here makes it
                    // visible again.
                    if (view.getVisibility() == View.VISIBLE) {   //订单详情
                        view.setVisibility(View.GONE);
                        alterAllState(position);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        vp_opt.setAdapter(adapter);
        // Type 0 is sent on every setup, whichever page is shown first.
        alterAllState(0);
    }

    @Override
    public void initData() {
    }

    //修改状态
    private void alterAllState(int type) {
        // Sends the state change for the given type; neither the success nor the failure reply
        // changes anything on screen.
        ZsjrClinet.getInstance().AlterAllState(type, new ZsjrClientListener() {
            @Override
            public void onSuccess(int code, Object msg) {
            }

            @Override
            public void onFailure(int code, Object msg) {

            }
        });
    }

    /**
     * Pages come from fragmentList by position, so the list order must match the tab order built
     * in initView.
     */
    class MyAdapter extends FragmentPagerAdapter {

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
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }
    }

}
