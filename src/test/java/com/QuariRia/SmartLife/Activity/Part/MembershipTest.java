/*
 * Robolectric tests for rooms and membership: the home room dialog, applying to join a community,
 * the "my rooms" list with quitting, and a room's members. The join test walks the guide page, the
 * join form, the community list, city search and three OptionPicker wheels before it submits. List
 * helpers read a RecyclerView into an insertion-ordered map keyed by one text view. Tests can then
 * assert both the order and the labels with keySet().toString(), and click a row by its label.
 * Between UI steps, CommunityApi.review approves or rejects an application on the server to play
 * the property office. The current room is checked through CommunityFragment's static fields and
 * the LSSpUtil keys that picking a room writes.
 */
package com.QuariRia.SmartLife.Activity.Part;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.QuariRia.SmartLife.Activity.Part.Join.CitySearchActivity;
import com.QuariRia.SmartLife.Activity.Part.Join.JoinPartActivity;
import com.QuariRia.SmartLife.Activity.Part.Join.JoinPartGuideActivity;
import com.QuariRia.SmartLife.Activity.Part.Join.PartListActivity;
import com.QuariRia.SmartLife.Activity.Part.Join.RequestKeyDataActivity;
import com.QuariRia.SmartLife.Activity.Part.Management.RoomListActivity;
import com.QuariRia.SmartLife.Activity.Part.Management.RoomManageActivity;
import com.QuariRia.SmartLife.Activity.Part.Management.RoomMemberInfoActivity;
import com.QuariRia.SmartLife.Activity.Part.Management.RoomMemberListActivity;
import com.QuariRia.SmartLife.App;
import com.QuariRia.SmartLife.Fragments.CommunityFragment;
import com.QuariRia.SmartLife.Fragments.FragmentsActivity;
import com.QuariRia.SmartLife.Fragments.MineFragment;
import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.TestServer;
import com.QuariRia.SmartLife.Utils.LSSpUtil;
import com.QuariRia.SmartLife.server.CommunityApi;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.QuariRia.SmartLife.App.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 小区与房屋：首页选择房屋、申请加入小区、我的房屋与退出、房屋成员。 */
@RunWith(RobolectricTestRunner.class)
public class MembershipTest {
    /**
     * Gets the TestServer once for the class, before any test logs in or registers.
     */
    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    /**
     * Keyed by tv_part_info, the room text used by the home dialog and the room list.
     */
    private static Map<String, View> rows(RecyclerView list) { return rows(list, R.id.tv_part_info); }

    /** The rows of a list (by the text of their view id) once the list has come. */
    private static Map<String, View> rows(RecyclerView list, int id) {
        // Waits for an adapter with at least one item, so an empty list would never satisfy this
        // wait. Empty cases check cl_empty instead.
        TestServer.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // A LinkedHashMap keeps the row order. If two rows had the same label, the later row would
        // replace the earlier view but keep the earlier position.
        Map<String, View> rows = new LinkedHashMap<>();
        for (View row : App.rows(list, list.getAdapter().getItemCount())) rows.put(text(row, id), row);
        return rows;
    }

    /** Waits for the city or community list to show these items (by the text of their view id) and clicks the first. */
    private static void choose(Activity a, String items, int id) {
        RecyclerView list = a.findViewById(R.id.recy_part);
        // The list is re-read on each poll until its full label list matches, for example "[宁波市]"
        // after a search. Stale rows from before the search cannot match that.
        TestServer.until(() -> items.equals(rows(list, id).keySet().toString()));
        // Reads the rows again after the wait and clicks the first row's ll_city.
        rows(list, id).values().iterator().next().findViewById(R.id.ll_city).performClick();
    }

    /** Types into the screen's search box (ll_search_part_hint opens it) and searches. */
    private static void search(Activity a, String text) {
        // The hint has to be tapped first; the edit field and search button are used only after it
        // opens.
        a.findViewById(R.id.ll_search_part_hint).performClick();
        App.idle(); // ButterKnife 的点击去抖：同一帧内的第二次点击无效
        ((TextView) a.findViewById(R.id.edt_part)).setText(text);
        a.findViewById(R.id.img_search_part).performClick();
    }

    /** Picks the item in the OptionPicker (titled so, if title is given) once shown, and confirms; answers its items. */
    private static List<String> pick(String title, int index) {
        // Waits for the latest dialog to be showing with a tv_title. It also checks the title when
        // one is given; null accepts any picker, as with the member type picker.
        TestServer.until(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d.isShowing() && d.findViewById(R.id.tv_title) != null && (title == null || title.equals(text(d.getWindow().getDecorView(), R.id.tv_title)));
        });
        Dialog d = ShadowDialog.getLatestDialog();
        // Finds the wheel by layout position: the third child of the OK button's grandparent. If
        // the picker layout changes, this cast or index fails.
        ListView wheel = (ListView) ((ViewGroup) d.findViewById(R.id.apply_key_add_dialog_ok).getParent().getParent()).getChildAt(2);
        List<String> items = new ArrayList<>();
        // Collects the wheel's items before selecting, so callers can assert the choices offered.
        for (int i = 0; i < wheel.getAdapter().getCount(); i++) items.add((String) wheel.getAdapter().getItem(i));
        wheel.performItemClick(null, index, index);
        d.findViewById(R.id.apply_key_add_dialog_ok).performClick();
        // Lets the confirmed choice reach the form before the caller reads it or opens the next
        // picker.
        App.idle();
        return items;
    }

    /** Confirms the question (AlertDialog) shown last. */
    private static void confirm(String question) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Checks the message before pressing the positive button, so a different dialog fails here
        // instead of confirming the wrong question.
        assertEquals(question, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Opens the home page's room list dialog. */
    private static Dialog homeRooms() {
        // Tapping the community name in the header opens the room dialog. The latest dialog is
        // taken right after the click.
        CommunityFragment.getInstance().getView().findViewById(R.id.tv_part_name).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void homeRoomListOffersApprovedAndPendingRoomsAndThePickedRoomIsTheCurrentOne() {
        FragmentsActivity main = App.login("13800002001", "abc123");
        // Picking a room should fill CommunityFragment's static fields and the stored
        // neighbourhood and unit ids. The checks below confirm they agree.
        App.pickRoom(main, "5幢3单元601");
        assertEquals("江北新村", CommunityFragment.getInstance().tvPartName.getText().toString());
        assertEquals("2002", CommunityFragment.strPartUid);
        assertEquals("2305", CommunityFragment.strDoorUid);
        assertEquals("2211", CommunityFragment.strUnitUid);
        assertEquals("057400002002", CommunityFragment.strPartPhone);
        assertEquals("2002", LSSpUtil.get("api_request_data_neighbourhood_id", ""));
        assertEquals("2211", LSSpUtil.get("api_request_data_unit_id", ""));

        Dialog dialog = homeRooms();
        Map<String, View> rows = rows(dialog.findViewById(R.id.recy_rooms));
        assertEquals("[1幢1单元101, 5幢3单元601, 1幢2单元201]", rows.keySet().toString()); // 已拒绝的 2幢1单元301 不列出
        assertEquals("海曙花园", text(rows.get("1幢2单元201"), R.id.tv_part_name));
        assertEquals("(审核中)", text(rows.get("1幢2单元201"), R.id.tv_part_status));
        assertEquals("", text(rows.get("1幢1单元101"), R.id.tv_part_status));
        // Only the current room shows the selected mark.
        assertEquals(View.VISIBLE, rows.get("5幢3单元601").findViewById(R.id.imgSelectedItem).getVisibility());
        assertEquals(View.GONE, rows.get("1幢1单元101").findViewById(R.id.imgSelectedItem).getVisibility());
        rows.get("1幢2单元201").findViewById(R.id.layout_property).performClick(); // 审核中的房屋不能选
        assertTrue(dialog.isShowing());
        // The current room is unchanged, which shows the tap on a pending room selected nothing.
        assertEquals("5幢3单元601", CommunityFragment.strPartDesc);
        dialog.dismiss();

        // Switching rooms replaces the community name, door id and office phone together.
        App.pickRoom(main, "1幢1单元101");
        assertEquals("海曙花园", CommunityFragment.strPartName);
        assertEquals("2301", CommunityFragment.strDoorUid);
        assertEquals("057400002001", CommunityFragment.strPartPhone);

        App.login("13800002002", "abc123"); // 没有房屋的用户：空列表
        // rows() cannot be used here because it waits for a non-empty adapter. The empty view is
        // waited for instead, and then the count is checked as zero.
        Dialog empty = homeRooms();
        TestServer.until(() -> empty.findViewById(R.id.cl_empty).getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) empty.findViewById(R.id.recy_rooms)).getChildCount());
    }

    @Test
    public void joinsACommunityRoomThatWaitsForThePropertyOfficesReview() {
        FragmentsActivity main = App.register("13800002007", "abc123");
        // Registration leads to the join guide, and the join link finishes the guide. The phone
        // field is filled from the registered account.
        JoinPartGuideActivity guide = App.next(JoinPartGuideActivity.class); // 注册后的引导页
        JoinPartActivity join = App.open(guide.findViewById(R.id.tv_join_part), JoinPartActivity.class);
        assertTrue(guide.isFinishing());
        assertEquals("13800002007", App.text(join, R.id.edt_phone));
        join.findViewById(R.id.tv_building_number).performClick();
        // The building picker needs a community first, so it only toasts at this point.
        App.toast("请选择小区后再选择楼栋信息！");

        PartListActivity parts = App.open(join.findViewById(R.id.ll_select_part), PartListActivity.class);
        // The community list first shows the located city. Tapping it opens the city search.
        TestServer.until(() -> "杭州市".equals(App.text(parts, R.id.tv_curr_city))); // 定位所在城市
        CitySearchActivity cities = App.open(parts.findViewById(R.id.ll_curr_city), CitySearchActivity.class);
        TestServer.until(() -> "[杭州市, 宁波市, 上海市, 温州市]".equals(rows(cities.findViewById(R.id.recy_part), R.id.tv_city_name).keySet().toString()));
        search(cities, "宁");
        choose(cities, "[宁波市]", R.id.tv_city_name);
        // Hands the picked city back to the community list, which then loads that city's
        // communities.
        App.returnResult(cities, parts);
        TestServer.until(() -> "[海曙花园, 江北新村]".equals(rows(parts.findViewById(R.id.recy_part), R.id.tv_city_name).keySet().toString()));
        search(parts, "海");
        choose(parts, "[海曙花园]", R.id.tv_city_name);
        App.returnResult(parts, join);
        assertEquals("海曙花园", App.text(join, R.id.tv_part_name));

        ((TextView) join.findViewById(R.id.edt_name)).setText("郑七");
        ((TextView) join.findViewById(R.id.edt_id)).setText("330201199001011234");
        // The pickers depend on each other. Building 0 gives units 1 and 2, unit index 1 picks the
        // second unit, and that unit offers a single room.
        join.findViewById(R.id.tv_building_number).performClick();
        assertEquals(Arrays.asList("1幢", "2幢"), pick("选择楼栋", 0));
        join.findViewById(R.id.tv_unit_number).performClick();
        assertEquals(Arrays.asList("1单元", "2单元"), pick("选择单元", 1));
        join.findViewById(R.id.tv_room_number).performClick();
        assertEquals(Arrays.asList("201"), pick("选择房间", 0));
        long ticks = System.currentTimeMillis() + 600; // 200 ms 的检查看过了只差身份的表单：提交仍不可用
        TestServer.until(() -> System.currentTimeMillis() > ticks);
        assertFalse(join.findViewById(R.id.tv_join_part_commit).isEnabled());
        join.findViewById(R.id.tv_type).performClick();
        // Index 1 of the type list is the second entry, which the combined text below shows.
        assertEquals(Arrays.asList("业主", "家属", "租户"), pick(null, 1));
        assertEquals("家属 1幢 2单元 201", App.text(join, R.id.tv_type) + " " + App.text(join, R.id.tv_building_number)
                + " " + App.text(join, R.id.tv_unit_number) + " " + App.text(join, R.id.tv_room_number));
        // The commit button turns on asynchronously once every field is filled, so the test waits
        // for it.
        TestServer.until(() -> join.findViewById(R.id.tv_join_part_commit).isEnabled());
        join.findViewById(R.id.tv_join_part_commit).performClick();
        App.toast("申请小区成功！");
        assertTrue(join.isFinishing());

        // Returns to the home page so the header that opens the room dialog is on screen.
        main.viewPager.setCurrentItem(0, false);
        Dialog dialog = homeRooms(); // 等待物业审核
        assertEquals("(审核中)", text(rows(dialog.findViewById(R.id.recy_rooms)).get("1幢2单元201"), R.id.tv_part_status));
        dialog.dismiss();
        // The office approves door 2303. Only after that can the room be picked, and it then
        // becomes the current door.
        CommunityApi.review(TestServer.get(), "13800002007", 2303, true);
        App.pickRoom(main, "1幢2单元201");
        assertEquals("2303", CommunityFragment.strDoorUid);
    }

    @Test
    public void myRoomsShowTheirMembersCountOrReviewAndQuittingARoomLeavesIt() {
        FragmentsActivity main = App.login("13800002006", "abc123");
        App.pickRoom(main, "5幢3单元602");
        // Page 3 is Mine, and service cell 0 opens the room list.
        main.viewPager.setCurrentItem(3, false);
        RecyclerView services = MineFragment.getInstance().getView().findViewById(R.id.recy_service);
        RoomListActivity rooms = App.open(services.getChildAt(0).findViewById(R.id.layout_property), RoomListActivity.class); // 小区管理
        Map<String, View> rows = rows(rooms.findViewById(R.id.recy_rooms));
        // This list formats rooms with spaces between building, unit and room, unlike the home
        // dialog.
        assertEquals("[5幢 3单元 602, 2幢 1单元 301]", rows.keySet().toString());
        assertEquals("江北新村 2人", text(rows.get("5幢 3单元 602"), R.id.tv_part_name) + " " + text(rows.get("5幢 3单元 602"), R.id.tv_part_nums));
        assertEquals("海曙花园 (审核中)", text(rows.get("2幢 1单元 301"), R.id.tv_part_name) + " " + text(rows.get("2幢 1单元 301"), R.id.tv_part_nums));
        // Clears the activities started so far, so the null check below sees only what the
        // pending-room tap starts.
        App.drainStarted();
        rows.get("2幢 1单元 301").findViewById(R.id.layout_property).performClick(); // 审核中的房屋不能管理
        assertNull(shadowOf(rooms).getNextStartedActivity());

        RoomManageActivity manage = App.open(rows.get("5幢 3单元 602").findViewById(R.id.layout_property), RoomManageActivity.class);
        assertEquals("江北新村 5幢 3单元 602 2人", App.text(manage, R.id.tv_part_name) + " " + App.text(manage, R.id.tv_part_info)
                + " " + App.text(manage, R.id.tv_part_member));
        // Quitting asks for confirmation first. The result handed back lets the room list refresh.
        manage.findViewById(R.id.tv_quit_room).performClick();
        confirm("确定要退出当前房屋吗？");
        App.toast("房屋退出成功！");
        App.returnResult(manage, rooms);
        App.settle(); // 管理页 onResume 问的房屋列表也答给列表页：都已答复，不会晚于审核后的列表到达
        // Rejecting the other application leaves the user with no room, so going back shows the
        // empty list.
        CommunityApi.review(TestServer.get(), "13800002006", 2304, false); // 物业拒绝了另一个申请
        App.back(rooms);
        TestServer.until(() -> rooms.findViewById(R.id.cl_empty).getVisibility() == View.VISIBLE);
        rooms.finish();
        // With the current room quit, the home header falls back to the "choose community" prompt.
        App.back(main);
        assertEquals("选择小区", CommunityFragment.getInstance().tvPartName.getText().toString());
    }

    @Test
    public void theOwnerSeesTheMembersOfTheRoomCallsOneAndDeletesAnother() {
        App.login("13800002003", "abc123");
        Dialog dialog = homeRooms();
        // Waits for the dialog's rooms to load before tapping its manage link.
        rows(dialog.findViewById(R.id.recy_rooms));
        RoomListActivity rooms = App.open(dialog.findViewById(R.id.tv_config_part), RoomListActivity.class); // 管理
        // The room key uses the spaced format of RoomListActivity.
        RoomManageActivity manage = App.open(rows(rooms.findViewById(R.id.recy_rooms)).get("1幢 1单元 102")
                .findViewById(R.id.layout_property), RoomManageActivity.class);
        assertEquals("3人", App.text(manage, R.id.tv_part_member));
        TestServer.until(() -> manage.findViewById(R.id.img_member3).getVisibility() == View.VISIBLE); // 成员已取到
        RoomMemberListActivity members = App.open(manage.findViewById(R.id.ll_members), RoomMemberListActivity.class);
        // The member screen has two lists: the signed-in user in recy_member_main and the other
        // members in recy_member_other.
        Map<String, View> self = rows(members.findViewById(R.id.recy_member_main), R.id.tv_room_member_name);
        Map<String, View> others = rows(members.findViewById(R.id.recy_member_other), R.id.tv_room_member_name);
        assertEquals("[孙业主]", self.keySet().toString());
        assertEquals("[李四, 周五]", others.keySet().toString());
        assertEquals("业主 家属 租户", text(self.get("孙业主"), R.id.tv_room_member_type) + " " + text(others.get("李四"), R.id.tv_room_member_type)
                + " " + text(others.get("周五"), R.id.tv_room_member_type));

        RoomMemberInfoActivity me = App.open(self.get("孙业主").findViewById(R.id.layout_property), RoomMemberInfoActivity.class);
        assertEquals(View.GONE, me.findViewById(R.id.btn_delete_member).getVisibility()); // 不能删除自己
        me.finish();
        RoomMemberInfoActivity tenant = App.open(others.get("周五").findViewById(R.id.layout_property), RoomMemberInfoActivity.class);
        assertEquals("周五 租户 13800002005", App.text(tenant, R.id.tv_member_name) + " " + App.text(tenant, R.id.tv_member_type)
                + " " + App.text(tenant, R.id.tv_member_phone));
        tenant.findViewById(R.id.cl_call).performClick();
        // The call button starts a dial intent with the member's number and does not place the
        // call.
        Intent dial = shadowOf(tenant).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL + " tel:13800002005", dial.getAction() + " " + dial.getData());
        tenant.findViewById(R.id.btn_delete_member).performClick();
        confirm("确定要删除当前成员吗？");
        App.toast("删除成员成功！");
        // Deleting finishes the info screen. Its result tells the member list to reload, and the
        // test then waits for one other member to remain.
        App.returnResult(tenant, members);
        TestServer.until(() -> "[李四]".equals(rows(members.findViewById(R.id.recy_member_other), R.id.tv_room_member_name).keySet().toString()));
    }

    @Test
    public void theRoomDataScreenThatNothingOpensListsALevelAndHandsBackThePick() {
        // The screen reads the building from LSSpUtil, so the building id is stored before the
        // screen is built. ActivityType 1 is the level whose title is asserted next.
        LSSpUtil.put("api_request_data_building_id", "2011");
        RequestKeyDataActivity units = Robolectric.buildActivity(RequestKeyDataActivity.class, new Intent().putExtra("ActivityType", 1)).setup().get();
        assertEquals("选择单元", App.text(units, R.id.text_title));
        RecyclerView list = units.findViewById(R.id.recy_area);
        TestServer.until(() -> "[1单元, 2单元]".equals(rows(list, R.id.text_name).keySet().toString()));
        // Picking a row finishes the screen. The result holds the unit's id and name, and the unit
        // id is also written back to LSSpUtil.
        rows(list, R.id.text_name).get("2单元").findViewById(R.id.layout_property).performClick();
        assertTrue(units.isFinishing());
        assertEquals("2112 2单元", shadowOf(units).getResultIntent().getStringExtra("UnitUid") + " " + shadowOf(units).getResultIntent().getStringExtra("UnitName"));
        assertEquals("2112", LSSpUtil.get("api_request_data_unit_id", ""));
    }
}
