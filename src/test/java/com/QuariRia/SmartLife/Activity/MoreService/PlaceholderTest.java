/*
 * Checks the placeholder pages shown to a user without a room: two home modules and the wallet and
 * points entries on the Mine tab each open DefaultActivity with a title and a message, and the
 * about page shows the app name and version. assertPlaceholder opens a page from a clicked view
 * and compares both texts, while item finds the clickable layout of a named grid cell.
 */
package com.QuariRia.SmartLife.Activity.MoreService;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.QuariRia.SmartLife.App;
import com.QuariRia.SmartLife.Fragments.CommunityFragment;
import com.QuariRia.SmartLife.Fragments.FragmentsActivity;
import com.QuariRia.SmartLife.Fragments.MineFragment;
import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** J61 占位页：没有房屋的用户点首页模块，“我的”里的卡包、积分；以及“关于晨星”。 */
@RunWith(RobolectricTestRunner.class)
public class PlaceholderTest {
    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    static void assertPlaceholder(View clicked, String title, String info) {
        DefaultActivity page = App.open(clicked, DefaultActivity.class);
        assertEquals(title, page.mTextTitle.getText().toString());
        assertEquals(info, App.text(page, R.id.tv_module_info));
    }

    /** The grid's item whose tv_name shows the name. */
    static View item(View page, int grid, String name) {
        RecyclerView list = page.findViewById(grid);
        // Collects the rows for every adapter position and compares each tv_name text with the
        // name. It returns that row's layout_property child, the view the tests click to open
        // pages.
        for (View row : App.rows(list, list.getAdapter().getItemCount()))
            if (name.equals(((TextView) row.findViewById(R.id.tv_name)).getText().toString())) return row.findViewById(R.id.layout_property);
        // The message includes the name, so a missing or renamed grid cell reports which label was
        // searched for.
        throw new AssertionError("no " + name);
    }

    @Test
    public void modulesWithoutARoomCardsAndPointsShowPlaceholdersAndAboutShowsTheVersion() {
        FragmentsActivity main = App.login("13800008002", "abc123");
        // User 13800008002 has no room, so the test waits until the home fragment has recorded
        // that there is no valid community before clicking modules.
        TestServer.until(() -> !CommunityFragment.bHasValidPart);
        View home = CommunityFragment.getInstance().getView();
        assertPlaceholder(item(home, R.id.recy_module, "公告"), "公告", "您还未加入小区~");
        assertPlaceholder(item(home, R.id.recy_module, "缴费"), "缴费", "您还未加入小区~");

        // Tab index 3 is the Mine page, which holds the wallet, points and service grid.
        main.viewPager.setCurrentItem(3, false);
        View mine = MineFragment.getInstance().getView();
        assertPlaceholder(mine.findViewById(R.id.ll_kb), "我的卡包", "您还没有卡包");
        assertPlaceholder(mine.findViewById(R.id.ll_jf), "我的积分", "您还没有积分");

        AboutJiaRuiActivity about = App.open(item(mine, R.id.recy_service, "关于晨星"), AboutJiaRuiActivity.class);
        assertEquals("关于我们", about.mTextTitle.getText().toString());
        assertEquals("SmartLife", App.text(about, R.id.tv_app_name));
        assertEquals("版本号：V1.0", App.text(about, R.id.tv_version));
    }
}
