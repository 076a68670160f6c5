package com.QuariRia.SmartLife.Activity.MessageCenter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.QuariRia.SmartLife.App;
import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** J58 旧版消息中心（无入口，直接启动）：小区动态列表、点开即已读并显示详情、打开过即清除红点、全部已读。 */
@RunWith(RobolectricTestRunner.class)
public class SystemNotificationTest {
    @BeforeClass
    public static void server() {
        // Called once before any test in this class, so the shared test server exists before the
        // first activity sends a request.
        TestServer.get();
    }

    /** Waits for the list's rows, lays them out and answers which of them show the unread dot. */
    static String unread(RecyclerView list, int rows) {
        StringBuilder b = new StringBuilder();
        // Produces one character per row, in row order. A visible dot gives '1' and a gone or
        // invisible dot gives '0', so "01" means the first notice is read and the second is not.
        for (View row : App.rows(list, rows)) b.append(row.findViewById(R.id.tv_red_point).getVisibility() == View.VISIBLE ? '1' : '0');
        return b.toString();
    }

    @Test
    public void listsTheCommunityNoticesAndReadsThemOneOrAll() {
        App.pickRoom(App.login("13800008003", "abc123"), "1幢1单元801");
        MessageCenterActivity centre = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        // Waits for the centre's dot first, so the notices are still unread when the list opens.
        TestServer.until(() -> centre.tvRedPoint0.getVisibility() == View.VISIBLE);

        SystemNotificationActivity list = App.open(centre.clSystemNotification, SystemNotificationActivity.class);
        assertEquals("小区动态", list.tvTitle.getText().toString());
        RecyclerView rows = list.recyNotifications;
        // Both notices start unread.
        assertEquals("11", unread(rows, 2));
        View first = rows.getChildAt(0);
        assertEquals("入户安检", ((TextView) first.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("示例小区 1幢1单元801", ((TextView) first.findViewById(R.id.tv_part_info)).getText().toString());

        SystemNotificationDetailActivity detail = App.open(first.findViewById(R.id.layout_property), SystemNotificationDetailActivity.class);
        assertEquals("燃气安检", detail.tvTitle.getText().toString());
        assertEquals("周五入户燃气安检 (Gas Inspection)。\n\n请家中留人。", detail.tvJoinPartDetail.getText().toString());
        assertEquals("示例物业", detail.tvPartName.getText().toString());

        App.back(list);
        // Opening a detail marks only that notice read, so "11" becomes "01".
        TestServer.until(() -> "01".equals(unread(rows, 2)));
        App.back(centre); // 小区动态打开过：还有一条未读，红点已清除
        // The dot clears once the list has been opened, even though one notice is still unread.
        TestServer.until(() -> centre.tvRedPoint0.getVisibility() == View.INVISIBLE);
        list.mTextBarRight.performClick(); // 全部已读
        TestServer.until(() -> "00".equals(unread(rows, 2)));
    }
}
