/*
 * Covers two startup cases. With cleared storage, the main screen must have four tabs; each click
 * must select the matching ViewPager page and show a fragment of the expected type, and clicking
 * ll_msg_center on the Mine page must open login. With a token issued by the server, the user's
 * nickname must reach storage, and a stale token must clear user_token. A splash started with
 * back=restart must launch both the main screen and login.
 */
package com.QuariRia.SmartLife;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import com.QuariRia.SmartLife.Activity.SplashActivity;
import com.QuariRia.SmartLife.Activity.User.LoginActivity;
import com.QuariRia.SmartLife.Adapter.PageFragmentAdapter;
import com.QuariRia.SmartLife.Fragments.CommunityFragment;
import com.QuariRia.SmartLife.Fragments.FragmentsActivity;
import com.QuariRia.SmartLife.Fragments.MineFragment;
import com.QuariRia.SmartLife.Fragments.NeighborFragment;
import com.QuariRia.SmartLife.Fragments.OptimizationFragment;
import com.QuariRia.SmartLife.Utils.LSSpUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 启动：SplashActivity → 主界面，四个标签页；未登录时“我的”页点头像进入登录。 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    @Test
    public void startsOnTheMainScreenWhoseTabsOpenTheirPagesAndMineOffersLogin() {
        // Clearing storage removes any token left by earlier tests, so this start runs logged out.
        LSSpUtil.clearAll();
        FragmentsActivity main = App.start();
        ViewGroup tabBar = main.findViewById(R.id.ll_tab);
        assertEquals(4, tabBar.getChildCount());
        // Expected fragment type for each tab position, in tab-bar order.
        Class<?>[] pages = {CommunityFragment.class, OptimizationFragment.class, NeighborFragment.class, MineFragment.class};
        for (int i = 0; i < 4; i++) {
            tabBar.getChildAt(i).performClick();
                assertEquals(i, main.viewPager.getCurrentItem());
            Fragment page = ((PageFragmentAdapter) main.viewPager.getAdapter()).getItem(i);
            assertTrue(pages[i].isInstance(page));
            assertNotNull(page.getView());
            assertTrue(page.getView().isShown());
        }
        assertEquals("社区活动", NeighborFragment.getInstance().tvTitleCenter.getText().toString());

        // Discards intents started earlier, so that the next started intent on main comes from the
        // click.
        App.drainStarted();
        MineFragment.getInstance().getView().findViewById(R.id.ll_msg_center).performClick();
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }

    @Test
    public void loggedInStartReadsTheUserAndAStaleTokenLogsOut() {
        // The token comes from the server for this phone number, so the profile request at startup
        // is accepted. The wait then lasts until the nickname arrives in storage.
        LSSpUtil.put("user_token", TestServer.get().login("13800000000"));
        LSSpUtil.put("api_request_data_username", "13800000000");
        App.start();
        TestServer.until(() -> !"".equals(LSSpUtil.get("constants_user_nick_name", "")));

        // The server never issued this token, and the app must respond to its rejection by
        // clearing user_token.
        LSSpUtil.put("user_token", "stale");
        App.start();
        TestServer.until(() -> "".equals(LSSpUtil.get("user_token", "")));

        // 注销账号后的重启（back=restart）：主界面之后打开登录页
        App.drainStarted();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent().putExtra("back", "restart")).setup().get();
        Set<String> started = new HashSet<>();
        // Collects every started intent because the order of the two starts is not asserted. The
        // set comparison also requires that nothing else was started.
        for (Intent i; (i = shadowOf(splash).getNextStartedActivity()) != null; ) started.add(i.getComponent().getClassName());
        assertEquals(new HashSet<>(Arrays.asList(FragmentsActivity.class.getName(), LoginActivity.class.getName())), started);
    }
}
