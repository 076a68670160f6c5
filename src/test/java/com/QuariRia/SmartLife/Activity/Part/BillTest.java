/*
 * Robolectric tests for the property-bill flow, run against the shared TestServer. Each test logs
 * in with its own account and picks its own room, so the amounts it expects belong to that room's
 * seeded bills. The bill screen is read into one pipe-joined string by bill(), and the all-bills
 * list is read row by row through tags made by month(). Payment goes through PayActivity. The
 * Alipay and UnionPay stubs are primed before a way is tapped, and PropertyApi.payNotice then
 * marks the order paid on the server, so reloaded screens can show it as paid. The month keys come
 * from the current clock, so the expected tags and dialog text follow the day the tests run.
 */
package com.QuariRia.SmartLife.Activity.Part;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.QuariRia.SmartLife.Activity.Part.Bill.BillActivity;
import com.QuariRia.SmartLife.Activity.Part.Bill.BillDetailActivity;
import com.QuariRia.SmartLife.Activity.Part.Bill.BillListActivity;
import com.QuariRia.SmartLife.Activity.Part.Bill.BillPayResultActivity;
import com.QuariRia.SmartLife.Activity.Pay.PayActivity;
import com.QuariRia.SmartLife.App;
import com.QuariRia.SmartLife.Fragments.FragmentsActivity;
import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.TestServer;
import com.QuariRia.SmartLife.server.PropertyApi;
import com.alipay.sdk.app.PayTask;
import com.unionpay.UPPayAssistEx;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import static com.QuariRia.SmartLife.App.dialogView;
import static com.QuariRia.SmartLife.Activity.Part.PropertyTest.module;
import static com.QuariRia.SmartLife.Activity.Part.PropertyTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** 物业缴费：本月账单、全部账单选月缴费、未完成的账单订单、三种支付方式（房屋 305-309）。 */
@RunWith(RobolectricTestRunner.class)
public class BillTest {
    /**
     * Gets the TestServer once for the class, before the first test logs in.
     */
    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    /**
     * Drains the main thread after each test so that a click-debounce flag left set cannot swallow
     * the first click of the next test.
     */
    @After
    public void idle() {
        App.idle();
    }

    /**
     * Moves today's calendar by offset months and formats it as yyyyMM. Calendar.add rolls the
     * year, so an offset of -1 in January gives the previous December of the year before. The key
     * is used both as a row tag in the all-bills list and to build the year/month text of the
     * earlier-months dialog.
     */
    static String month(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, offset);
        return new SimpleDateFormat("yyyyMM").format(c.getTime());
    }

    /** The bill screen (BillActivity or BillDetailActivity) once loaded: "state | month total | paid | items…". */
    static String bill(Activity a) {
        // Waits until the items list has laid out children, so the summary fields are not read
        // before the bill answer arrives. Only attached children are read, so the string covers
        // the items that were laid out.
        RecyclerView items = a.findViewById(R.id.recy_bill_items);
        TestServer.until(() -> items.getChildCount() > 0);
        // The first three fields are the state, the month total and the amount paid. While the
        // bill is unpaid, the state field shows the amount. Once the bill is paid, it shows the
        // paid text asserted in the UnionPay test.
        StringBuilder s = new StringBuilder(App.text(a, R.id.tv_bill_state) + " | " + App.text(a, R.id.tv_money_to_pay_show) + " | " + App.text(a, R.id.tv_payed_money));
        for (int i = 0; i < items.getChildCount(); i++) {
            View v = items.getChildAt(i);
            s.append(" | ").append(App.text(v, R.id.tv_bill_item_type)).append(" ").append(App.text(v, R.id.tv_money)).append(" ").append(App.text(v, R.id.tv_status));
        }
        return s.toString();
    }

    /**
     * Module cell 3 of the home grid is the bill entry (see PropertyTest.module).
     */
    static BillActivity openBills() {
        return App.open(module(3), BillActivity.class);
    }

    @Test
    public void showsThisMonthsBillFromAllModulesAndPaysItDirectly() {
        FragmentsActivity main = App.login("13800003003", "abc123");
        App.pickRoom(main, "3幢1单元305");
        // Reaches the bill through the all-modules page's payment cell rather than the grid cell,
        // which checks that second entry point.
        CommunityAllModulesActivity all = App.open(module(4), CommunityAllModulesActivity.class);
        BillActivity bill = App.open(all.findViewById(R.id.cl_payment), BillActivity.class);
        // 60.00 + 12.50 = 72.50 is due, and nothing is paid yet, so the paid field shows 0.00.
        assertEquals("￥72.50 | ￥72.50 | ￥0.00 | 物业费 ￥60.00 待缴 | 公摊水电 ￥12.50 待缴", bill(bill));
        assertEquals("物业示例小区 3幢1单元305 共￥72.50 待缴", App.text(bill, R.id.tv_part_info) + " " + App.text(bill, R.id.tv_show_topay_money));
        // No earlier month is unpaid here, so paying directly opens PayActivity with exactly the
        // month total.
        bill.findViewById(R.id.tv_pay_direct).performClick();
        PayActivity pay = App.next(PayActivity.class);
        assertEquals("72.50", App.text(pay, R.id.tv_pay_money));
    }

    @Test
    public void paysTheOldestMonthsPickedInAllBills() {
        FragmentsActivity main = App.login("13800003004", "abc123");
        App.pickRoom(main, "3幢1单元306");
        BillActivity bill = openBills();
        assertEquals("￥80.00 | ￥80.00 | ￥0.00 | 物业费 ￥60.00 待缴 | 停车费 ￥20.00 待缴", bill(bill));
        // The "all due" total spans the unpaid months and not just this one: 72.50 (two months
        // ago) + 72.50 (last month) + 80.00 (this month) = 225.00.
        assertEquals("共￥225.00 待缴", App.text(bill, R.id.tv_show_topay_money));
        bill.findViewById(R.id.tv_pay_direct).performClick(); // 之前还有未缴的月份
        TestServer.until(() -> dialogView(R.id.tv_content) != null);
        // The dialog text is built from month(0), split into its year part (first four characters)
        // and its month part.
        assertEquals(month(0).substring(0, 4) + "年" + month(0).substring(4) + "月前仍有物业费用未缴，需从最早未交月份开始并连续缴费",
                ((TextView) dialogView(R.id.tv_content)).getText().toString());
        BillListActivity list = App.open(dialogView(R.id.tv_confirm), BillListActivity.class);
        LinearLayout months = list.findViewById(R.id.llmgr_bill);
        // The list fills in asynchronously, so the test waits for the oldest tagged row (three
        // months back) before reading it.
        TestServer.until(() -> months.findViewWithTag(month(-3)) != null);
        assertEquals("已缴 ￥72.50", row(months, -3));
        assertEquals("待缴 ￥72.50", row(months, -2));

        list.mTextBarRight.performClick(); // 选择账单：点上个月 = 上个月及更早未缴的月份
        months.findViewWithTag(month(-1)).findViewById(R.id.layout_property).performClick();
        // Picking last month also picks the unpaid month before it: 72.50 + 72.50 = 145.00. This
        // month stays out of the total.
        assertEquals("合计:￥145.00", App.text(list, R.id.tv_total_to_pay));
        list.findViewById(R.id.tv_select_to_pay).performClick();
        PayActivity pay = App.next(PayActivity.class);
        assertEquals("145.00", App.text(pay, R.id.tv_pay_money));
        // Primes the Alipay stub; tapping way 1 next leads to the success result screen that is
        // asserted below.
        PayTask.setNextResultStatus("9000");
        payWith(pay, 1);
        BillPayResultActivity result = App.next(BillPayResultActivity.class);
        assertEquals("缴费成功", App.text(result, R.id.tv_join_status));
        // The success screen alone does not settle the bill. This server-side notice for the
        // order's room is what lets the reloaded list show those months as paid.
        PropertyApi.payNotice(TestServer.get(), 3006); // 支付平台的到账通知

        App.back(list); // 回到全部账单：退出选择，重新加载
        // The reload after going back is asynchronous, so the test waits on last month's row
        // before checking the older one.
        TestServer.until(() -> "已缴 ￥72.50".equals(row(months, -1)));
        assertEquals("已缴 ￥72.50", row(months, -2));
        assertEquals("待缴 ￥80.00", row(months, 0));
        // Only this month is still due. Its detail screen uses the same layout, so bill() reads it
        // as well.
        BillDetailActivity detail = App.open(months.findViewWithTag(month(0)).findViewById(R.id.layout_property), BillDetailActivity.class);
        assertEquals("￥80.00 | ￥80.00 | ￥0.00 | 物业费 ￥60.00 待缴 | 停车费 ￥20.00 待缴", bill(detail));
        detail.findViewById(R.id.tv_pay_direct).performClick(); // 更早的已缴清，可直接缴本月
        assertEquals("80.00", App.text(App.next(PayActivity.class), R.id.tv_pay_money));
    }

    static String row(LinearLayout months, int offset) {
        // The month key doubles as the view tag of each row in the all-bills list.
        View v = months.findViewWithTag(month(offset));
        return App.text(v, R.id.tv_status) + " " + App.text(v, R.id.tv_money);
    }

    /** Taps a payment way: 0 WeChat, 1 Alipay, 2 UnionPay. */
    static void payWith(PayActivity pay, int way) {
        // Waits for all three payment-way rows before tapping one, so the index matches the
        // documented order.
        List<View> ways = rows(pay, R.id.recy_pay, 3);
        ways.get(way).findViewById(R.id.layout_property).performClick();
    }

    @Test
    public void aPendingOrderIsPaidOnOrClosedFromTheDialogAndAnotherMembersLocksTheBill() {
        FragmentsActivity main = App.login("13800003006", "abc123");
        App.pickRoom(main, "3幢1单元308");
        BillActivity bill = openBills();
        // Room 308 has an unfinished order, so opening the bill shows a dialog whose right button
        // continues the payment and whose left button closes the order.
        TestServer.until(() -> dialogView(R.id.tv_right) != null);
        dialogView(R.id.tv_right).performClick(); // 继续支付：按订单的支付方式（云闪付，未付）
        PayActivity pay = App.next(PayActivity.class);
        assertEquals("60.00", App.text(pay, R.id.tv_pay_money));
        // No UnionPay result is primed before this, and the result screen reports failure.
        BillPayResultActivity result = App.next(BillPayResultActivity.class);
        assertEquals("缴费失败", App.text(result, R.id.tv_join_status));

        App.back(bill); // 订单仍未支付：再次提示
        // Going back re-checks the still-unpaid order and shows the dialog again. The test waits
        // until the dialog is actually showing before tapping its left button.
        TestServer.until(() -> dialogView(R.id.tv_left) != null && ShadowDialog.getLatestDialog().isShowing());
        dialogView(R.id.tv_left).performClick(); // 取消订单
        // Waits for the dialog to close before reading the bill. After the order is closed, the
        // bill is due again and direct payment is enabled.
        TestServer.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("￥60.00 | ￥60.00 | ￥0.00 | 物业费 ￥60.00 待缴", bill(bill));
        assertTrue(bill.findViewById(R.id.tv_pay_direct).isEnabled());

        // The second room's unpaid order belongs to another member, so opening its bill only
        // toasts that access is blocked.
        App.pickRoom(main, "3幢1单元309"); // 另一位成员的订单未支付
        openBills();
        App.toast("有其他用户在操作订单，您暂时无权操作！");
    }

    @Test
    public void paysWithUnionPayWhereWeChatIsNotInstalled() {
        FragmentsActivity main = App.login("13800003005", "abc123");
        App.pickRoom(main, "3幢1单元307");
        BillActivity bill = openBills();
        bill(bill);
        bill.findViewById(R.id.tv_pay_direct).performClick();
        PayActivity pay = App.next(PayActivity.class);
        // Tapping WeChat first only toasts. The pay screen stays open, so UnionPay can be tapped
        // on the same screen.
        payWith(pay, 0);
        App.toast("未安装微信！");
        UPPayAssistEx.setNextResult("success");
        payWith(pay, 2);
        BillPayResultActivity result = App.next(BillPayResultActivity.class);
        assertEquals("缴费成功", App.text(result, R.id.tv_join_status));
        // Marks the order for room 307 as paid on the server, as the Alipay test does for room
        // 306.
        PropertyApi.payNotice(TestServer.get(), 3007);

        App.back(bill);
        // The test waits on the whole bill string because the reload is asynchronous and every
        // item must turn to paid. The paid field now equals the 72.50 total.
        TestServer.until(() -> "本月已缴费 | ￥72.50 | ￥72.50 | 物业费 ￥60.00 已缴 | 公摊水电 ￥12.50 已缴".equals(bill(bill)));
        assertEquals("去看看 已缴费", App.text(bill, R.id.tv_show_topay_money) + " " + App.text(bill, R.id.tv_pay_direct));
        // A fully paid month leaves the pay button disabled and relabelled.
        assertFalse(bill.findViewById(R.id.tv_pay_direct).isEnabled());
    }
}
