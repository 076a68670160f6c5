/*
 * Checks the message centre under Robolectric against the shared test server in one long scenario:
 * the unread markers on home and Mine, the two tabs' lists, messages read on entry, and tapping an
 * order message, which deletes it and opens that order. Two helpers support it: titles reads a
 * list's titles once it has an expected number of rows, and page finds a tab's fragment among the
 * activity's fragments. The test then creates new order messages on the server by sending a
 * payment notice and a shipment for the user's own order. It refreshes the order tab to see them.
 */
package com.QuariRia.SmartLife.module.mseeage;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.QuariRia.SmartLife.App;
import com.QuariRia.SmartLife.Fragments.CommunityFragment;
import com.QuariRia.SmartLife.Fragments.FragmentsActivity;
import com.QuariRia.SmartLife.Fragments.MineFragment;
import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.TestServer;
import com.QuariRia.SmartLife.module.order.OrderDetailActivity;
import com.QuariRia.SmartLife.server.OrderApi;
import com.QuariRia.SmartLife.server.ShopApi;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J57 消息中心：首页/我的 的红点，两个标签页的列表，进入即已读，点订单消息删除它并打开订单；自己订单的付款、发货带来订单消息。 */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {
    @BeforeClass
    public static void server() {
        // Makes sure the shared server exists before the login request.
        TestServer.get();
    }

    /** The titles the list shows, once it has the given number of rows. */
    static List<String> titles(RecyclerView list, int rows) {
        List<String> l = new ArrayList<>();
        // Reads tv_title from each row that App.rows gives for the expected count, in list order.
        for (View row : App.rows(list, rows)) l.add(((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        return l;
    }

    static <T extends Fragment> T page(MessageCenterActivity a, Class<T> cls) {
        // Returns the first attached fragment of the class, and fails the test with an
        // AssertionError when no such fragment is attached.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (cls.isInstance(f)) return cls.cast(f);
        throw new AssertionError("no " + cls.getSimpleName());
    }

    @Test
    public void unreadDotsOpenTheCentreWhoseTabsListAndReadTheMessagesAndAnOrderMessageGoes() {
        FragmentsActivity main = App.login("13800008001", "abc123");
        App.pickRoom(main, "1幢1单元801");
        App.back(main);
        View homeDot = CommunityFragment.getInstance().getView().findViewById(R.id.tv_red_point);
        TextView mineDot = MineFragment.getInstance().getView().findViewById(R.id.tv_msg_center);
        // Both markers are filled from the server, so the test waits until the home dot is visible
        // and Mine shows the unread count of 3.
        TestServer.until(() -> homeDot.getVisibility() == View.VISIBLE && "3".equals(mineDot.getText().toString()));

        main.viewPager.setCurrentItem(3, false);
        MessageCenterActivity centre = App.open(MineFragment.getInstance().getView().findViewById(R.id.ll_msg_center), MessageCenterActivity.class);
        assertEquals(Arrays.asList("燃气安检", "电梯检修通知"), titles(page(centre, OtherMessageFragment.class).recycleview, 2));
        // The order tab's marker sits in the tab's custom view; selecting the tab hides it.
        View orderDot = centre.tabLayout.getTabAt(1).getCustomView().findViewById(R.id.red_point);
        assertEquals(View.VISIBLE, orderDot.getVisibility());
        centre.tabLayout.getTabAt(1).select();
        assertEquals(View.GONE, orderDot.getVisibility());
        OrderMessageFragment orders = page(centre, OrderMessageFragment.class);
        assertEquals(Arrays.asList("订单已发货", "订单已签收"), titles(orders.recycleview, 2));

        // 点订单消息：删除该消息并打开订单详情；下拉刷新后只剩另一条
        App.drainStarted();
        // The second row is the signed-for message: tapping it opens detail for order 8002 and
        // deletes message 8004 on the server, which is polled for.
        orders.recycleview.getChildAt(1).performClick();
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("8002", detail.getStringExtra("order_id"));
        TestServer.until(() -> TestServer.get().find("messages", "id", 8004) == null);
        orders.smartRefreshLayout.autoRefresh();
        assertEquals(Arrays.asList("订单已发货"), titles(orders.recycleview, 1));

        // 回到主界面：已全部读过，红点消失
        centre.finish();
        App.back(main);
        // After the centre has been opened, both markers turn invisible once the main screen
        // reloads the counts.
        TestServer.until(() -> homeDot.getVisibility() == View.INVISIBLE && mineDot.getVisibility() == View.INVISIBLE);
        // 首页的消息按钮同样打开消息中心，订单标签不再有红点
        main.viewPager.setCurrentItem(0, false);
        MessageCenterActivity again = App.open(CommunityFragment.getInstance().getView().findViewById(R.id.btn_msg), MessageCenterActivity.class);
        assertEquals(View.GONE, again.tabLayout.getTabAt(1).getCustomView().findViewById(R.id.red_point).getVisibility());
        App.settle(); // 首次加载已答复，不会晚于下面的刷新到达

        // 用户自己的订单 8005 付款（支付方的通知）、商家发货：订单标签多出这两条消息，点开即是该订单
        assertTrue(ShopApi.payNotice(TestServer.get(), "P20261208005", 4));
        assertTrue(OrderApi.ship(TestServer.get(), 8005, "顺丰速运", "SF8005"));
        again.tabLayout.getTabAt(1).select();
        OrderMessageFragment mine = page(again, OrderMessageFragment.class);
        mine.smartRefreshLayout.autoRefresh();
        List<String> got = titles(mine.recycleview, 3);
        assertEquals(Arrays.asList("订单已付款", "订单已发货", "订单已发货"), got.stream().sorted().collect(Collectors.toList()));
        App.drainStarted();
        App.row(mine.recycleview, "订单已付款").performClick();
        // Tapping the new payment message opens the order it belongs to.
        assertEquals("8005", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("order_id"));
    }
}
