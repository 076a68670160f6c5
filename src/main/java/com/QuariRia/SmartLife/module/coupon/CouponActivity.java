/*
 * Shows the user's coupons in three swipeable tabs, each a CouponListFragment limited to one
 * coupon state: unused, used or due. start opens it from any BaseActivity. initView reads the
 * bound pager and tab views, so the layout set in setRootView must already be in place when it
 * runs.
 */
package com.QuariRia.SmartLife.module.coupon;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import butterknife.BindView;

import com.QuariRia.SmartLife.Adapter.PageFragmentAdapter;
import com.QuariRia.SmartLife.Base.BaseActivity;
import com.QuariRia.SmartLife.R;

public class CouponActivity extends BaseActivity {

  @BindView(R.id.view_pager) ViewPager viewPager;
  @BindView(R.id.tab_layout) TabLayout tabLayout;
  private PageFragmentAdapter pageFragmentAdapter;

  public static void start(BaseActivity context) {
    Intent intent = new Intent(context, CouponActivity.class);
    context.startActivity(intent);
  }

  @Override public void setRootView() {
    setContentView(R.layout.activity_coupon);
  }

  @Override public void initView() {
    // Pages are added in this order, so tab positions are 0 for unused, 1 for used and 2 for due,
    // and each title string goes in with its page.
    pageFragmentAdapter = new PageFragmentAdapter(getSupportFragmentManager());
    pageFragmentAdapter.addPage(CouponListFragment.getInstance(CouponListFragment.Type.UNUSED),
        getString(R.string.coupon_unused_title));
    pageFragmentAdapter.addPage(CouponListFragment.getInstance(CouponListFragment.Type.USED),
        getString(R.string.coupon_used_title));
    pageFragmentAdapter.addPage(CouponListFragment.getInstance(CouponListFragment.Type.DUE),
        getString(R.string.coupon_due_title));
    // The tabs are linked before the adapter is set; setupWithViewPager listens for adapter
    // changes on the pager, so the tabs are built once setAdapter runs.
    tabLayout.setupWithViewPager(viewPager);
    viewPager.setAdapter(pageFragmentAdapter);
  }

  @Override public void initData() {

  }
}
