/*
 * Tests the community activity feature for four residents of one building; each test logs in and
 * picks a room before browsing. Most steps go through answer, which opens an event listener, runs
 * the action and blocks until the named event arrives, so lists are read only after their response
 * has been handled. item forces a fixed-size measure and layout so that RecyclerView rows exist,
 * and badge reports which drawable the join-status image was created from. The tests cover paging
 * on the home and neighbor pages, each activity's detail, a free sign-up, a paid sign-up tried
 * through several pay channels and settled by a later payment notice, and cancelling a sign-up.
 */
package com.QuariRia.SmartLife.Activity.Part.Activities;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.QuariRia.SmartLife.App;
import com.QuariRia.SmartLife.Core.Constants;
import com.QuariRia.SmartLife.Fragments.CommunityFragment;
import com.QuariRia.SmartLife.Fragments.FragmentsActivity;
import com.QuariRia.SmartLife.Fragments.MineFragment;
import com.QuariRia.SmartLife.Fragments.NeighborFragment;
import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.TestServer;
import com.QuariRia.SmartLife.server.ActivityApi;
import com.QuariRia.SmartLife.server.StubServer;
import com.unionpay.UPPayAssistEx;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.QuariRia.SmartLife.App.text;
import static com.QuariRia.SmartLife.Core.Constants.EventBus.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** 社区活动（J37–J41）：星河活动小区 5幢1单元501–504 的住户 13800005001–5004，各自浏览、报名、付费、取消。 */
@RunWith(RobolectricTestRunner.class)
public class ActivitiesTest {
    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    /** Runs the action and waits for the answer it asked for. */
    private static void answer(Constants.EventBus finished, Runnable action) {
        // The listener is created before the action runs, so an event fired during the action
        // itself can still be awaited. close runs in finally, so the listener is released even
        // when await fails.
        TestServer.Events events = new TestServer.Events();
        try {
            action.run();
            events.await(finished);
        } finally {
            events.close();
        }
    }

    /** 我的活动：点击打开，等到报名列表到达。 */
    private static MineActActivity myActivities(View clicked) {
        // The activity is captured into a list because a lambda can only assign to a captured
        // list, not to a local variable.
        List<MineActActivity> opened = new ArrayList<>();
        answer(GetActivityJoinInfoFinished, () -> opened.add(App.open(clicked, MineActActivity.class)));
        return opened.get(0);
    }

    /** The view of the list's item at the position (scrolled to). */
    private static View item(RecyclerView list, int position) {
        // Scrolling is followed by an explicit measure and layout at 480 by 800 so that the holder
        // for the position is bound. Without a layout pass, findViewHolderForAdapterPosition can
        // return null.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int badge(View card) {
        ImageView img = card.findViewById(R.id.img_join_status);
        // Returns 0 when the image is not visible; otherwise it returns the resource the drawable
        // was created from, for example R.drawable.act_end for an ended activity.
        return img.getVisibility() == View.VISIBLE ? shadowOf(img.getDrawable()).getCreatedFromResId() : 0;
    }

    private static FragmentsActivity loginWithRoom(String phone, String doorName) {
        FragmentsActivity main = App.login(phone, "abc123");
        // Picking the room reloads the activity list, so login returns only after
        // GetActivityListFinished.
        answer(GetActivityListFinished, () -> App.pickRoom(main, doorName));
        return main;
    }

    private static RecyclerView homeCards() { return CommunityFragment.getInstance().getView().findViewById(R.id.recy_community_activity); }

    private static RecyclerView neighborList() { return NeighborFragment.getInstance().getView().findViewById(R.id.recy_activity); }

    /** 首页“更多活动” → 邻里页的第一页。 */
    private static void moreActivities() {
        answer(GetActivityListFinished, () -> CommunityFragment.getInstance().getView().findViewById(R.id.tv_more).performClick());
    }

    @Test
    public void browsesTheCommunitysActivitiesOnHomeAndNeighborPagesPageByPage() {
        FragmentsActivity main = loginWithRoom("13800005001", "5幢1单元501");
        View home = CommunityFragment.getInstance().getView(), neighbor = NeighborFragment.getInstance().getView();
        // cl_community_activity is the block shown when a community has no activities (checked at
        // the end of this test), so it is GONE while there are cards.
        assertEquals(View.GONE, home.findViewById(R.id.cl_community_activity).getVisibility());
        // The home page shows two cards, fewer than the neighbor list holds.
        assertEquals(2, homeCards().getAdapter().getItemCount());
        View first = item(homeCards(), 0);
        assertEquals("邻里读书会", text(first, R.id.tv_title));
        assertEquals("六月", text(first, R.id.tv_month));
        assertEquals("1", text(first, R.id.tv_date));
        assertEquals("地址：社区图书室", text(first, R.id.tv_address));
        assertEquals("报名截止：2099-06-01 11:30:00", text(first, R.id.tv_end_time));
        assertEquals("去参与", text(first, R.id.tv_btn_join_act));
        assertEquals(View.VISIBLE, first.findViewById(R.id.img_act_type).getVisibility()); // type 0：社区活动
        assertEquals("亲子手工课", text(item(homeCards(), 1), R.id.tv_title));

        moreActivities();
        RecyclerView list = neighborList();
        // The neighbor page's first page holds five activities; loading more adds two, for a total
        // of seven.
        assertEquals(5, list.getAdapter().getItemCount());
        String[] titles = {"邻里读书会", "亲子手工课", "羽毛球友谊赛", "新春联欢会", "端午包粽子", "广场舞教学", "社区义诊"};
        String[] buttons = {"去参与", "去参与", "去看看", "去看看", "去看看", "已参与", "去参与"};
        // The expected arrays line up by position. For example, index 2 羽毛球友谊赛 shows 去看看 with the
        // full badge, and index 5 广场舞教学 shows 已参与 with no badge.
        int[] badges = {0, 0, R.drawable.join_act_status_full, R.drawable.act_end, R.drawable.join_deadline, 0, 0};
        answer(GetActivityListFinished, () -> NeighborFragment.getInstance().mSmartRefreshLayout.autoLoadMore());
        assertEquals(7, list.getAdapter().getItemCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // 加载完成（上拉的收起动画）
        for (int i = 0; i < 7; i++) {
            View card = item(list, i);
            assertEquals(titles[i], text(card, R.id.tv_title));
            // The title is the assertion message, so a failure names the card.
            assertEquals(titles[i], buttons[i], text(card, R.id.tv_btn_join_act));
            assertEquals(titles[i], badges[i], badge(card));
        }
        View full = item(list, 2);
        assertEquals("1", text(full, R.id.tv_join_nums));
        // With one participant the second avatar view stays INVISIBLE; the card at index 5, with
        // two participants, shows it.
        assertEquals(View.INVISIBLE, full.findViewById(R.id.img_default1).getVisibility()); // 一个头像
        View joined = item(list, 5);
        assertEquals("2", text(joined, R.id.tv_join_nums));
        assertEquals(View.VISIBLE, joined.findViewById(R.id.img_default1).getVisibility());
        // A card the user has already joined opens MineActDetailActivity, not ActDetailActivity.
        MineActDetailActivity mine = App.open(joined.findViewById(R.id.layout_property), MineActDetailActivity.class);
        TestServer.until(() -> "广场舞教学".equals(App.text(mine, R.id.tv_act_title)));
        assertEquals("已参与", App.text(mine, R.id.tv_join_act));

        // 邻里已到第 2 页：首页的“更多活动”和首页卡片仍从第 1 页开始
        NeighborFragment.getInstance().tvTitleLeft.performClick();
        moreActivities();
        App.settle();
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("邻里读书会", text(item(list, 0), R.id.tv_title));
        assertEquals("邻里读书会", text(item(homeCards(), 0), R.id.tv_title));

        answer(GetActivityListFinished, () -> NeighborFragment.getInstance().mSmartRefreshLayout.autoRefresh()); // 下拉刷新：回到第一页
        assertEquals(5, list.getAdapter().getItemCount());

        // 没有入口的 CommunityActActivity：打开即列出当前小区的活动
        CommunityActActivity all = Robolectric.buildActivity(CommunityActActivity.class).setup().get();
        RecyclerView allList = all.findViewById(R.id.recy_activity);
        // Waits until an adapter has been set before counting the items.
        TestServer.until(() -> allList.getAdapter() != null);
        assertEquals(5, allList.getAdapter().getItemCount());
        assertEquals("端午包粽子", text(item(allList, 4), R.id.tv_title));

        NeighborFragment.getInstance().tvTitleLeft.performClick(); // 返回首页，换到没有活动的星河新苑
        answer(GetActivityListFinished, () -> App.pickRoom(main, "6幢1单元601"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.cl_community_activity).getVisibility());
        moreActivities();
        // More activities switches the pager to index 2, the neighbor page, even when there is
        // nothing to list.
        assertEquals(2, main.viewPager.getCurrentItem());
        assertEquals(View.VISIBLE, neighbor.findViewById(R.id.cl_community_activity).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        assertEquals("该小区暂无活动", text(neighbor, R.id.tv_data_empty_hint));
    }

    @Test
    public void showsTheDetailOfEachActivityWithItsJoinButtonState() {
        loginWithRoom("13800005001", "5幢1单元501");
        moreActivities();
        // Fees and states are indexed by neighbor-list position. Only the first two activities are
        // still open, which is why the join button is expected enabled exactly when i < 2.
        String[] fees = {"免费", "30.00元", "免费", "免费", "免费"};
        String[] states = {"立即报名", "立即报名", "已报满", "已结束", "已截止"};
        for (int i = 0; i < 5; i++) {
            ActDetailActivity detail = App.open(item(neighborList(), i).findViewById(R.id.layout_property), ActDetailActivity.class);
            TestServer.until(() -> !App.text(detail, R.id.tv_act_title).isEmpty());
            assertEquals(fees[i], App.text(detail, R.id.tv_act_fee));
            assertEquals(states[i], App.text(detail, R.id.tv_join_act));
            assertEquals(i < 2, detail.findViewById(R.id.tv_join_act).isEnabled());
            // Only the first activity is checked in full; the others stop after fee, state and
            // button.
            if (i > 0) continue;
            assertEquals("邻里读书会", App.text(detail, R.id.tv_act_title));
            assertEquals("邻里读书会，欢迎参加。", App.text(detail, R.id.tv_act_content));
            assertEquals("2099-06-01 09:00:00", App.text(detail, R.id.tv_act_start_time));
            assertEquals("2099-06-01 11:30:00", App.text(detail, R.id.tv_act_end_time));
            assertEquals("社区图书室", App.text(detail, R.id.tv_act_address));
            assertEquals("30人", App.text(detail, R.id.tv_act_join_nums));
            assertEquals("王老师", App.text(detail, R.id.tv_act_provider_name));
            assertEquals("13900005001", App.text(detail, R.id.tv_act_phone));
            assertEquals("2099-05-30 18:00:00", App.text(detail, R.id.tv_act_no_join_time));
            ViewPager banner = (ViewPager) ((ViewGroup) detail.findViewById(R.id.banner_top)).getChildAt(0);
            assertEquals(2, banner.getAdapter().getCount());
            android.webkit.WebView web = (android.webkit.WebView) detail.webView.getView();
            // The description goes into the WebView as HTML, and the shadow records the last
            // loadDataWithBaseURL call, so this compares the raw markup rather than rendered text.
            assertEquals("<h3>读书会</h3><p>带上一本喜欢的书。</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);
        }
    }

    @Test
    public void signsUpForAFreeActivityWithAnAnswerPerFieldAndFindsItInMyActivities() {
        FragmentsActivity main = loginWithRoom("13800005002", "5幢1单元502");
        // The join count is read before signing up; afterwards it must be one higher, for example
        // 3 becomes 4.
        int before = Integer.parseInt(text(item(homeCards(), 0), R.id.tv_join_nums));
        ActDetailActivity detail = App.open(item(homeCards(), 0).findViewById(R.id.tv_btn_join_act), ActDetailActivity.class);
        TestServer.until(() -> "邻里读书会".equals(App.text(detail, R.id.tv_act_title)));
        ConfirmJoinInfoActivity confirm = App.open(detail.findViewById(R.id.tv_join_act), ConfirmJoinInfoActivity.class);
        View ok = confirm.findViewById(R.id.tv_pay_confirm);
        ViewGroup boxes = confirm.findViewById(R.id.ll_join_msg);
        TestServer.until(() -> boxes.getChildCount() == 4 && !ok.isEnabled()); // 姓名、电话两行；空着不能提交
        // Rows 0 and 2 are taken as the name and phone rows; in each, the EditText is the row's
        // second child.
        EditText name = (EditText) ((ViewGroup) boxes.getChildAt(0)).getChildAt(1), phone = (EditText) ((ViewGroup) boxes.getChildAt(2)).getChildAt(1);
        assertEquals("请输入姓名", name.getHint().toString());
        assertEquals("请输入电话", phone.getHint().toString());
        assertEquals(View.GONE, confirm.findViewById(R.id.tv_pay_info).getVisibility()); // 免费
        name.setText("活动乙");
        phone.setText("13800005002");
        // The confirm button becomes enabled only after both fields have text, so the click waits
        // for that.
        TestServer.until(ok::isEnabled);
        ok.performClick();
        App.toast("报名成功！");
        // The result page is taken as the next started activity after the confirmation.
        ActResultActivity result = App.next(ActResultActivity.class);
        assertEquals("报名成功", App.text(result, R.id.tv_join_status));

        MineActActivity mine = myActivities(result.findViewById(R.id.tv_show_join_detail));
        RecyclerView list = mine.findViewById(R.id.recy_activity);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("邻里读书会", text(item(list, 0), R.id.tv_title));

        // 结果页关闭后报名页、详情页依次关闭；详情页打开这项活动的“已参与”详情
        App.returnResult(result, confirm);
        App.returnResult(confirm, detail);
        MineActDetailActivity joined = App.next(MineActDetailActivity.class);
        TestServer.until(() -> "邻里读书会".equals(App.text(joined, R.id.tv_act_title)));
        assertEquals("已参与", App.text(joined, R.id.tv_join_act));

        // Picking the same room again reloads the home cards, which must now show the sign-up in
        // both the button and the count.
        answer(GetActivityListFinished, () -> App.pickRoom(main, "5幢1单元502"));
        assertEquals("已参与", text(item(homeCards(), 0), R.id.tv_btn_join_act));
        assertEquals(String.valueOf(before + 1), text(item(homeCards(), 0), R.id.tv_join_nums));
    }

    /**
     * A pay click made within about three seconds of the previous one is refused with
     * 正在处理交易，请稍后再试！. This polls the wall clock until just over 3100 ms have passed, so the next
     * click is accepted.
     */
    private static void waitAfterPayClick() {
        long t = System.currentTimeMillis();
        TestServer.until(() -> System.currentTimeMillis() - t > 3100);
    }

    @Test
    public void paysTheFeeOfAPaidActivityWhichCountsOnlyOnTheProvidersNotice() {
        FragmentsActivity main = loginWithRoom("13800005003", "5幢1单元503");
        ActDetailActivity detail = App.open(item(homeCards(), 1).findViewById(R.id.layout_property), ActDetailActivity.class);
        TestServer.until(() -> "30.00元".equals(App.text(detail, R.id.tv_act_fee)));
        ConfirmJoinInfoActivity confirm = App.open(detail.findViewById(R.id.tv_join_act), ConfirmJoinInfoActivity.class);
        ViewGroup boxes = confirm.findViewById(R.id.ll_join_msg);
        TestServer.until(() -> boxes.getChildCount() == 2);
        assertEquals("收付款：￥30.00", App.text(confirm, R.id.tv_pay_info));
        ((EditText) ((ViewGroup) boxes.getChildAt(0)).getChildAt(1)).setText("活动丙");
        TestServer.until(confirm.findViewById(R.id.tv_pay_confirm)::isEnabled);
        PayActFeeActivity pay = App.open(confirm.findViewById(R.id.tv_pay_confirm), PayActFeeActivity.class);
        assertEquals("30.00", App.text(pay, R.id.tv_pay_money));
        RecyclerView ways = pay.findViewById(R.id.recy_pay);
        item(ways, 0).findViewById(R.id.layout_property).performClick(); // 微信
        App.toast("未安装微信！");
        item(ways, 1).findViewById(R.id.layout_property).performClick();
        App.toast("正在处理交易，请稍后再试！");
        waitAfterPayClick();
        item(ways, 1).findViewById(R.id.layout_property).performClick(); // 支付宝：未付款
        App.toast("支付失败！");
        waitAfterPayClick();
        // Sets the result that the next UnionPay payment reports, so the 云闪付 click leads to the
        // result page.
        UPPayAssistEx.setNextResult("success");
        item(ways, 2).findViewById(R.id.layout_property).performClick(); // 云闪付：已付款
        // The result activity is started after the payment returns, so the test waits until the
        // shadow application has a started activity queued.
        TestServer.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        ActResultActivity result = App.next(ActResultActivity.class);
        assertEquals("报名成功", App.text(result, R.id.tv_join_status));

        MineActActivity mine = myActivities(result.findViewById(R.id.tv_show_join_detail));
        assertEquals(View.GONE, mine.findViewById(R.id.recy_activity).getVisibility()); // 还没有支付通知

        StubServer server = TestServer.get();
        // Marks user 5003's sign-up as paid, using its stored trade_no. Only after this does the
        // activity appear in 我的活动.
        ActivityApi.paid(server, StubServer.str(server.find("activity_signups", "user_id", 5003), "trade_no"));
        // Tab 3 is Mine; 我的活动 is opened again from there so the list is fetched after the notice.
        main.viewPager.setCurrentItem(3, false);
        View service = item(MineFragment.getInstance().getView().findViewById(R.id.recy_service), 2); // 我的活动
        MineActActivity paid = myActivities(service.findViewById(R.id.layout_property));
        RecyclerView list = paid.findViewById(R.id.recy_activity);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("亲子手工课", text(item(list, 0), R.id.tv_title));
    }

    @Test
    public void listsMySignUpsWithTheirAnswersAndCancelsOneNotStartedYet() {
        FragmentsActivity main = loginWithRoom("13800005004", "5幢1单元504");
        main.viewPager.setCurrentItem(2, false);
        MineActActivity mine = myActivities(NeighborFragment.getInstance().tvTitleRight); // 我参与的
        RecyclerView list = mine.findViewById(R.id.recy_activity);
        String[] titles = {"新春联欢会", "广场舞教学", "社区义诊"}, states = {"已结束", "进行中", "未开始"};
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("2020-01-20 22:00:00", text(item(list, 0), R.id.tv_end_time)); // 结束时间，不是标题
        // After the loop, info holds the last page opened, the not-yet-started 社区义诊, which the
        // detail and cancel steps below use.
        MineActInfoActivity info = null;
        for (int i = 0; i < 3; i++) {
            info = App.open(item(list, i).findViewById(R.id.layout_property), MineActInfoActivity.class);
            // A separate variable is needed because info is reassigned on each pass and so cannot
            // be captured by the lambda.
            MineActInfoActivity shown = info;
            TestServer.until(() -> !App.text(shown, R.id.tv_act_titile).isEmpty());
            assertEquals(titles[i], App.text(info, R.id.tv_act_titile));
            assertEquals(states[i], info.mTextTitle.getText().toString());
            assertEquals(i == 2, info.mImgRight.getVisibility() == View.VISIBLE); // 只有未开始的能取消
            assertEquals("报名时间：2020-01-10 10:00:00", App.text(info, R.id.tv_join_time));
        }
        MineActDetailActivity detail = App.open(info.findViewById(R.id.tv_act_detail), MineActDetailActivity.class);
        TestServer.until(() -> "社区义诊".equals(App.text(detail, R.id.tv_act_title)));
        assertEquals("20.00元", App.text(detail, R.id.tv_act_fee));
        ViewGroup answers = info.findViewById(R.id.ll_join_msg);
        // The answers page shows the saved phone in the third row's EditText.
        assertEquals("13800005004", ((EditText) ((ViewGroup) answers.getChildAt(2)).getChildAt(1)).getText().toString());

        info.mImgRight.performClick();
        // Cancelling goes through a menu dialog and then an AlertDialog; the positive button
        // confirms.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel_act).performClick();
        AlertDialog sure = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定取消报名？", ((TextView) sure.findViewById(android.R.id.message)).getText().toString());
        sure.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        App.toast("取消活动成功！");
        ActResultActivity result = App.next(ActResultActivity.class);
        assertEquals("报名已取消", App.text(result, R.id.tv_join_status));
        assertEquals("您的退款将于受理后的5个工作日内退回至支付账户", App.text(result, R.id.tv_join_contents1));
        MineActInfoActivity cancelled = info;
        // Returning the result to MineActActivity refetches the list, so the wait is on
        // GetActivityJoinInfoFinished. The cancelled 社区义诊 is then gone, leaving two entries.
        answer(GetActivityJoinInfoFinished, () -> App.returnResult(cancelled, mine)); // 列表重新加载
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("广场舞教学", text(item(list, 1), R.id.tv_title));
    }
}
