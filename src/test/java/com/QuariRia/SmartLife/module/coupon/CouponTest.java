/*
 * Logs in as a user with coupons and waits for the Mine page to show a count of 2 before opening
 * the coupon screen. Each of the three tabs is then checked: rows are found by their amount text,
 * their detail texts must show, and disallow_use must be hidden on an unused coupon but shown on
 * used and expired ones. The old coupon activity is built directly, and clicking its first tab
 * must fill its list with ten rows.
 */
package com.QuariRia.SmartLife.module.coupon;

import android.view.View;
import android.view.ViewGroup;

import com.QuariRia.SmartLife.Activity.Cards.CouponsActivity;
import com.QuariRia.SmartLife.Adapter.PageFragmentAdapter;
import com.QuariRia.SmartLife.App;
import com.QuariRia.SmartLife.Fragments.FragmentsActivity;
import com.QuariRia.SmartLife.Fragments.MineFragment;
import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J54 我的优惠券（用户 13800007006）：未使用、已使用、已过期三个标签页，以及旧版优惠券页。 */
@RunWith(RobolectricTestRunner.class)
public class CouponTest {
    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    /** The list of the tab, once shown. */
    static ViewGroup tab(CouponActivity a, int index) {
        // Switching without smooth scroll and then idling lets the adapter create the page's
        // fragment and view before its recycler is looked up.
        a.viewPager.setCurrentItem(index, false);
        App.idle();
        return ((PageFragmentAdapter) a.viewPager.getAdapter()).getItem(index).getView().findViewById(R.id.recycler);
    }

    @Test
    public void j54ListsUnusedUsedAndExpiredCoupons() {
        FragmentsActivity main = App.login("13800007006", "abc123");
        // Selects the Mine page at index 3 so that MineFragment has a view to read from.
        main.viewPager.setCurrentItem(3, false);
        App.back(main);
        View mine = MineFragment.getInstance().getView();
        // The coupon count on Mine comes from the server, so the test waits for it before
        // clicking.
        TestServer.until(() -> "2".equals(App.text(mine, R.id.tv_yh)));
        CouponActivity coupons = App.open(mine.findViewById(R.id.ll_yh), CouponActivity.class);

        ViewGroup unused = tab(coupons, 0);
        App.shows(App.row(unused, "￥5.00"), "满20.00元可用", "满减券", "有效期至2100-01-01", "仅限鲜果坊使用");
        App.shows(App.row(unused, "9折"), "无门槛", "无门槛券");
        assertFalse(App.row(unused, "9折").findViewById(R.id.disallow_use).isShown());
        ViewGroup used = tab(coupons, 1);
        App.shows(used, "￥10.00", "满100.00元可用", "￥1000.00", "仅限粮油铺使用");
        assertTrue(App.row(used, "￥1000.00").findViewById(R.id.disallow_use).isShown());
        ViewGroup expired = tab(coupons, 2);
        App.shows(App.row(expired, "￥5.00"), "满30.00元可用", "有效期至2026-01-01");
        // Exactly one expired coupon is expected, so the recycler holds one child.
        assertEquals(1, expired.getChildCount());
        assertTrue(App.row(expired, "￥5.00").findViewById(R.id.disallow_use).isShown());

        // 旧版优惠券页（无入口）：切换标签时取 GetCouponList，显示占位行
        CouponsActivity old = Robolectric.buildActivity(CouponsActivity.class).setup().get();
        old.findViewById(R.id.ll_1).performClick();
        // The old page fills its list from a network answer; waiting for ten children confirms the
        // GetCouponList answer was rendered.
        TestServer.until(() -> ((ViewGroup) old.findViewById(R.id.ll_main_1)).getChildCount() == 10);
        assertTrue(old.findViewById(R.id.sv_1).isShown());
        assertFalse(old.findViewById(R.id.sv_0).isShown());
    }
}
