/*
 * Exercises the My Orders screens under Robolectric against the shared test server, with each test
 * logged in as its own account so that each works on its own orders. mine logs in and shows the
 * Mine tab, orders opens the full order list, and tab switches the pager and returns that tab's
 * recycler. reopen imitates the singleTask relaunch by handing the intent the app started to the
 * MyOrderActivity that is already open. Tests move orders between states by tapping the app's
 * buttons and confirm dialogs, and by calling the server's payment notice, shipping and after-sale
 * answers directly. They then check the lists, the details and the stored records.
 */
package com.QuariRia.SmartLife.module.order;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;

import com.QuariRia.SmartLife.Activity.Pay.PayActivity;
import com.QuariRia.SmartLife.Adapter.PageFragmentAdapter;
import com.QuariRia.SmartLife.App;
import com.QuariRia.SmartLife.Fragments.FragmentsActivity;
import com.QuariRia.SmartLife.Fragments.MineFragment;
import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.TestServer;
import com.QuariRia.SmartLife.module.order.OrderListFragment.Type;
import com.QuariRia.SmartLife.Activity.Optimization.OptimizationDetailActivity;
import com.QuariRia.SmartLife.module.aftersales.AfterSaleServiceActivity;
import com.QuariRia.SmartLife.module.aftersales.AftersaleChooseActivity;
import com.QuariRia.SmartLife.module.aftersales.RefundInstructionsActivity;
import com.QuariRia.SmartLife.module.aftersales.WriteLogisticsActivity;
import com.QuariRia.SmartLife.module.logistics.LogisticsActivity;
import com.QuariRia.SmartLife.module.order.evaluate.EvaluateActivity;
import com.QuariRia.SmartLife.module.order.evaluate.EvaluateDetailActivity;
import com.QuariRia.SmartLife.module.shop.ShopDetailActivity;
import com.QuariRia.SmartLife.server.OrderApi;
import com.QuariRia.SmartLife.server.ShopApi;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alipay.sdk.app.PayTask;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** 我的订单（用户 13800007001..6）：按状态的列表、付款、确认收货、倒计时关闭、详情与物流、评价、售后、我的页的数量。 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class OrderTest {
    @BeforeClass
    public static void server() {
        // Makes sure the shared server exists before any login.
        TestServer.get();
    }

    /** Logs in as the area's user n and shows Mine. */
    static View mine(int n) {
        // The digit is appended to a fixed prefix, so only 1 to 9 give accounts of the same
        // length; index 3 of the pager is Mine.
        FragmentsActivity main = App.login("1380000700" + n, "abc123");
        main.viewPager.setCurrentItem(3, false);
        App.back(main); // 从登录页回到主界面
        return MineFragment.getInstance().getView();
    }

    /** Mine's order row: all orders. */
    static MyOrderActivity orders(View mine) {
        // The more link on Mine's order row opens the list on its all-orders tab.
        return App.open(mine.findViewById(R.id.tv_order_more), MyOrderActivity.class);
    }

    /** The list of the tab, once shown. */
    static ViewGroup tab(MyOrderActivity a, Type type) {
        // type.index is the pager position; idle lets the page's fragment build its view before
        // the adapter's item is asked for its recycler.
        a.viewPager.setCurrentItem(type.index, false);
        App.idle();
        return ((PageFragmentAdapter) a.viewPager.getAdapter()).getItem(type.index).getView().findViewById(R.id.recycler);
    }

    /** The click opens MyOrderActivity again (singleTask): the open one gets the new intent. */
    static void reopen(MyOrderActivity a, View clicked) {
        // Started intents are cleared first so that App.started returns the one this click starts;
        // the intent is then delivered to the open list with callActivityOnNewIntent, as the
        // system would do for singleTask, and idle lets the list reload.
        App.drainStarted();
        clicked.performClick();
        App.idle();
        Intent intent = App.started();
        assertEquals(MyOrderActivity.class.getName(), intent.getComponent().getClassName());
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(a, intent);
        App.idle();
    }

    static void confirm() {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        App.idle();
    }

    @Test
    public void j49ListsOrdersByStatePaysConfirmsReceiptAndClosesAtThePayDeadline() {
        View mine = mine(1);
        // Order 7002's expiry is set to 12 seconds from now, in seconds since the epoch, so its
        // countdown first shows 剩余00:00:xx and then reaches zero within the test.
        TestServer.get().find("orders", "id", 7002).addProperty("expiration_date", System.currentTimeMillis() / 1000 + 12);
        MyOrderActivity orders = orders(mine);
        ViewGroup all = tab(orders, Type.ALL);
        App.shows(all, "鲜果坊", "粮油铺", "待付款", "待收货", "已收货", "已评价", "已关闭", "香蕉", "5斤装", "x2",
                "共2件商品 合计：￥24.80", "立即付款", "确认收货", "立即评价");
        assertTrue(App.texts(App.row(all, "大米")).toString(), App.texts(App.row(all, "大米")).stream().anyMatch(t -> t.startsWith("剩余00:00:")));
        TestServer.until(() -> App.texts(App.row(all, "大米")).contains("已关闭")); // 倒计时到 0：本地显示为关闭
        // A row shown as closed no longer offers the pay button.
        assertFalse(App.texts(App.row(all, "大米")).contains("立即付款"));

        // 待付款：付款（支付宝答已付），订单在支付方通知后才变为待发货
        ViewGroup waitPay = tab(orders, Type.WAIT_PAY);
        PayActivity pay = App.open(App.row(waitPay, "共2件商品 合计：￥24.80").findViewById(R.id.action), PayActivity.class);
        assertEquals("24.80", App.text(pay, R.id.tv_pay_money));
        // The next Alipay result status is set to 9000, so the payment reports success and the
        // success screen opens.
        PayTask.setNextResultStatus("9000");
        OrderPaySuccessActivity success = App.open(App.row(pay.findViewById(R.id.recy_pay), "支付宝支付").findViewById(R.id.layout_property), OrderPaySuccessActivity.class);
        // The provider's notice then marks the order paid on the server.
        assertTrue(ShopApi.payNotice(TestServer.get(), "20261207001", 0));
        // Look-order relaunches the list on the waiting-for-receipt tab.
        reopen(orders, success.findViewById(R.id.look_order));
        assertEquals(Type.WAIT_RECEIVING.index, orders.viewPager.getCurrentItem());
        ViewGroup waitReceive = tab(orders, Type.WAIT_RECEIVING);
        // The paid order appears in that tab as waiting to ship.
        App.shows(App.row(waitReceive, "共2件商品 合计：￥24.80"), "待发货", "香蕉");

        // 待收货：确认收货后转到待评价
        App.row(waitReceive, "确认收货").findViewById(R.id.action).performClick();
        App.idle();
        // Confirming receipt in the dialog relaunches the list, and the order moves to the
        // waiting-for-evaluation tab.
        reopen(orders, ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE));
        ViewGroup waitEvaluate = tab(orders, Type.WAIT_EVALUATE);
        App.shows(App.row(waitEvaluate, "苹果"), "已收货", "立即评价");
        App.shows(waitEvaluate, "纸巾");
        EvaluateActivity evaluate = App.open(App.row(waitEvaluate, "纸巾").findViewById(R.id.action), EvaluateActivity.class);
        // Evaluate from the list carries the order id in the order_id extra.
        assertEquals("7004", evaluate.getIntent().getStringExtra("order_id"));
    }

    @Test
    public void j50ShowsTheDetailPerStateWithLogisticsCancelsAndDeletes() {
        MyOrderActivity orders = orders(mine(2));
        ViewGroup all = tab(orders, Type.ALL);

        // 待付款：详情，右上角取消订单
        OrderDetailActivity detail = App.open(App.row(all, "大米"), OrderDetailActivity.class);
        App.shows(detail.findViewById(R.id.appbar).getRootView(), "待付款", "等待买家付款", "订单二", "13800007002",
                "浙江省,杭州市,西湖区示例小区1幢1单元101", "粮油铺", "大米", "x2", "请放门卫", "￥119.80", "￥0.00", "-￥0.00", "20261207011", "立即付款");
        // Only the form of the countdown (hours, minutes, seconds) is checked, because the time
        // left keeps moving.
        assertTrue(App.text(detail, R.id.header_sub_title).matches("剩余\\d+:\\d\\d:\\d\\d自动关闭订单"));
        // The app bar's right action cancels the order; confirming it relaunches the list on the
        // waiting-for-payment tab with a success toast.
        detail.findViewById(R.id.app_bar_right).performClick();
        App.idle();
        reopen(orders, ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE));
        App.toast("操作成功");
        assertEquals(Type.WAIT_PAY.index, orders.viewPager.getCurrentItem());
        ViewGroup waitPay = tab(orders, Type.WAIT_PAY);
        // The cancelled order leaves the waiting-for-payment list; the all-orders list shows it as
        // closed only after a pull refresh.
        TestServer.until(() -> App.find(waitPay, "大米") == null);
        tab(orders, Type.ALL);
        ((SmartRefreshLayout) all.getParent()).autoRefresh(); // 下拉刷新
        App.shows(App.row(all, "大米"), "已关闭");

        // 待发货：商家发货后，详情显示物流，点开物流页
        OrderDetailActivity sent = App.open(App.row(all, "10斤装"), OrderDetailActivity.class);
        App.shows(sent.findViewById(R.id.appbar).getRootView(), "等待卖家发货", "支付宝", "苹果", "香蕉", "￥43.60", "￥10.00", "￥53.60");
        App.settle(); // 详情打开时（initData、onResume）的两次请求都已答复，不会晚于发货后的详情到达
        // Order 7012 is shipped directly on the server.
        assertTrue(OrderApi.ship(TestServer.get(), 7012, "中通快递", "ZT7012"));
        // Returning to the detail lets it fetch again, and the tracking line appears once that
        // answer arrives.
        App.back(sent);
        TestServer.until(() -> App.find(sent.findViewById(R.id.express_info), "商家已发货，中通快递已揽件") != null);
        // Receipt is confirmed automatically ten days after shipping; depending on where the
        // seconds fall this shows as 9 days 23 hours or 10 days 0 hours, so both forms are
        // accepted.
        assertTrue(App.text(sent, R.id.header_title).matches("还剩(9天23|10天0)时自动确认收货"));
        assertEquals("确认收货", App.text(sent, R.id.action));
        LogisticsActivity logistics = App.open(sent.findViewById(R.id.express_info), LogisticsActivity.class);
        TestServer.until(() -> "中通快递 ZT7012".equals(App.text(logistics, R.id.tv_name)));
        App.shows(logistics.findViewById(R.id.recycleview), "商家已发货，中通快递已揽件");
        // A goods row opens the goods detail with goods_id, and the shop name opens the shop with
        // shop_id; both are 6001 here.
        assertEquals("6001", App.open(App.row(sent.findViewById(R.id.goods_recycler), "苹果"), OptimizationDetailActivity.class).getIntent().getStringExtra("goods_id"));
        assertEquals("6001", App.open(sent.findViewById(R.id.shop_name), ShopDetailActivity.class).getIntent().getStringExtra("shop_id"));

        // 已关闭：右上角删除订单，列表中不再有它
        OrderDetailActivity closed = App.open(App.row(all, "花生油"), OrderDetailActivity.class);
        App.shows(closed.findViewById(R.id.appbar).getRootView(), "交易关闭");
        // A closed order has no action button; its app bar's right action deletes it after
        // confirmation.
        assertFalse(closed.findViewById(R.id.action).isShown());
        closed.findViewById(R.id.app_bar_right).performClick();
        App.idle();
        reopen(orders, ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE));
        TestServer.until(() -> App.find(all, "花生油") == null);
    }

    @Test
    public void j51EvaluatesEachGoodsWithStarsTextAndAPhotoAndShowsTheEvaluation() {
        MyOrderActivity orders = orders(mine(3));
        ViewGroup all = tab(orders, Type.ALL);
        OrderDetailActivity detail = App.open(App.row(all, "10斤装"), OrderDetailActivity.class);
        App.shows(detail.findViewById(R.id.appbar).getRootView(), "交易成功，快去评价吧", "立即评价");
        EvaluateActivity evaluate = App.open(detail.findViewById(R.id.action), EvaluateActivity.class);
        ViewGroup goods = evaluate.findViewById(R.id.recycler);
        App.shows(goods, "苹果", "10斤装", "香蕉");

        // 苹果：拍一张照片
        ((ViewGroup) App.row(goods, "苹果").findViewById(R.id.image_recycler)).getChildAt(0).performClick();
        App.idle();
        App.takePhoto(App.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拍照"), evaluate);
        TestServer.until(() -> ((ViewGroup) App.row(goods, "苹果").findViewById(R.id.image_recycler)).getChildCount() == 2);

        ((RatingBar) App.row(goods, "苹果").findViewById(R.id.rating)).setRating(5);
        ((EditText) App.row(goods, "苹果").findViewById(R.id.content)).setText("很甜");
        evaluate.findViewById(R.id.app_bar_right).performClick();
        // Submitting while the banana is still unrated is refused, so every goods needs a rating.
        App.toast("您还没有打分喔~");
        ((RatingBar) App.row(goods, "香蕉").findViewById(R.id.rating)).setRating(3);
        ((EditText) App.row(goods, "香蕉").findViewById(R.id.content)).setText("熟得刚好");
        // A successful submit relaunches the list, where the order shows as evaluated.
        reopen(orders, evaluate.findViewById(R.id.app_bar_right));
        App.toast("操作成功");
        App.shows(App.row(all, "10斤装"), "已评价");

        OrderDetailActivity evaluated = App.open(App.row(all, "10斤装"), OrderDetailActivity.class);
        // The evaluated order's action layout offers the view-evaluation entry.
        EvaluateDetailActivity mine = App.open(App.find(evaluated.findViewById(R.id.action_layout), "查看评价"), EvaluateDetailActivity.class);
        ViewGroup list = mine.findViewById(R.id.recycler);
        App.shows(list, "苹果", "很甜", "香蕉", "熟得刚好");
        // The apple keeps its 5 stars and its one photo, and the banana has no photo.
        assertEquals(5, (int) ((RatingBar) App.row(list, "很甜").findViewById(R.id.rating)).getRating());
        assertEquals(1, ((ViewGroup) App.row(list, "很甜").findViewById(R.id.image_layout)).getChildCount());
        assertEquals(0, ((ViewGroup) App.row(list, "熟得刚好").findViewById(R.id.image_layout)).getChildCount());
    }

    @Test
    public void j52AppliesForAReturnWithItsChecksAndARefundOnlyBeforeShipping() {
        MyOrderActivity orders = orders(mine(4));
        ViewGroup all = tab(orders, Type.ALL);
        // 待发货：只能仅退款，可退金额含运费
        OrderDetailActivity waitSend = App.open(App.row(all, "香蕉"), OrderDetailActivity.class);
        AftersaleChooseActivity choose = App.open(waitSend.findViewById(R.id.goods_recycler), "申请售后", AftersaleChooseActivity.class);
        // Before shipping, the return-goods option is hidden and only the refund-only option is
        // offered; its form is prefilled with the refundable 14.90.
        assertFalse(choose.findViewById(R.id.ll_good_money).isShown());
        assertEquals("14.90", App.text(App.open(choose.findViewById(R.id.ll_only_money), AfterSaleServiceActivity.class), R.id.edt_money));

        // 已收货：退货退款，原因、金额的检查，说明和照片
        OrderDetailActivity received = App.open(App.row(all, "大米"), OrderDetailActivity.class);
        choose = App.open(received.findViewById(R.id.goods_recycler), "申请售后", AftersaleChooseActivity.class);
        AfterSaleServiceActivity service = App.open(choose.findViewById(R.id.ll_good_money), "退货退款", AfterSaleServiceActivity.class);
        // The rice order's refundable amount defaults to 2 × 59.90 = 119.80.
        assertEquals("119.80", App.text(service, R.id.edt_money));
        App.open(service.mTextBarRight, RefundInstructionsActivity.class);
        // The reason is checked before the amount, so a submit with the prefilled amount still
        // asks for a reason.
        service.findViewById(R.id.tv_submit).performClick();
        App.toast("请输入退款原因");
        service.findViewById(R.id.ll_reason).performClick();
        App.dialogView(R.id.tv_item2).performClick();
        assertEquals("商品质量问题", App.text(service, R.id.tv_reason));
        EditText money = service.findViewById(R.id.edt_money);
        // Each wrong amount gets its own toast: empty, above 119.80, and zero.
        for (String[] wrong : new String[][]{{"", "请输入退款金额"}, {"200", "退款金额不能超过商品金额"}, {"0", "退款金额应大于0"}}) {
            money.setText(wrong[0]);
            service.findViewById(R.id.tv_submit).performClick();
            App.toast(wrong[1]);
        }
        // 100.50 is above zero and within 119.80, so this amount passes.
        money.setText("100.50");
        ((EditText) service.findViewById(R.id.tv_content)).setText("米袋破了");
        service.findViewById(R.id.img_0).performClick();
        App.takePhoto(App.dialogView(R.id.tv_take_photo), service);
        // Submitting opens the after-sale detail, whose first step repeats the reason, amount and
        // explanation; at this stage it can be cancelled and has no return logistics to write.
        AfterSaleDetailActivity detail = App.open(service.findViewById(R.id.tv_submit), AfterSaleDetailActivity.class);
        App.shows(detail.findViewById(R.id.recycler), "买家发起了退货退款申请", "退款原因：商品质量问题\n退款金额：￥100.50\n退款说明：米袋破了");
        assertTrue(detail.findViewById(R.id.cancel).isShown());
        assertFalse(detail.findViewById(R.id.tv_write).isShown());
        // The server's refund record for order goods 7032 holds the one photo taken.
        assertEquals(1, TestServer.get().find("refunds", "order_goods_id", 7032).getAsJsonArray("images").size());
        App.back(received);
        // Back on the order detail, the goods row shows that an after-sale request is in progress.
        App.shows(received.findViewById(R.id.goods_recycler), "售后申请中");
    }

    @Test
    public void j53WritesTheReturnLogisticsOfAnAgreedReturnAndCancelsAnotherAfterSale() {
        MyOrderActivity orders = orders(mine(5));
        ViewGroup afterSales = tab(orders, Type.AFTER_SALE);
        // The after-sale tab lists one agreed return and one request still in progress.
        App.shows(App.row(afterSales, "大米"), "商家已同意", "粮油铺");
        App.shows(App.row(afterSales, "花生油"), "售后中");

        // 退货退款、商家已同意：填写退货物流
        AfterSaleDetailActivity agreed = App.open(App.row(afterSales, "大米"), AfterSaleDetailActivity.class);
        App.shows(agreed.findViewById(R.id.recycler), "商家同意了退货申请", "请退回商品并填写退货物流", "买家发起了退货退款申请");
        assertTrue(agreed.findViewById(R.id.cancel).isShown());
        WriteLogisticsActivity write = App.open(agreed.findViewById(R.id.tv_write), WriteLogisticsActivity.class);
        // Submit checks the courier first and the tracking number second.
        write.findViewById(R.id.tv_submit).performClick();
        App.toast("请选择快递公司");
        write.findViewById(R.id.tv_reason).performClick();
        TestServer.until(() -> App.dialogView(R.id.recycleview) != null); // 快递公司列表取回后弹出
        App.click(App.dialogView(R.id.recycleview), "圆通速递");
        assertEquals("圆通速递", App.text(write, R.id.tv_reason));
        write.findViewById(R.id.tv_submit).performClick();
        App.toast("请输入快递单号");
        ((EditText) write.findViewById(R.id.edt_id)).setText("YT7001");
        write.findViewById(R.id.img_0).performClick();
        App.takePhoto(App.dialogView(R.id.tv_take_photo), write);
        write.findViewById(R.id.tv_submit).performClick();
        // The screen finishes after a successful submit, which is polled because the submit goes
        // through the server.
        TestServer.until(write::isFinishing);
        ((SmartRefreshLayout) afterSales.getParent()).autoRefresh();
        App.shows(App.row(afterSales, "大米"), "退货中");
        agreed = App.open(App.row(afterSales, "大米"), AfterSaleDetailActivity.class);
        App.shows(agreed.findViewById(R.id.recycler), "买家已退货", "快递公司：圆通速递\n快递单号：YT7001");
        // Once the goods have been sent back, the request can no longer be cancelled.
        assertFalse(agreed.findViewById(R.id.cancel).isShown());
        assertTrue(OrderApi.answerAfterSale(TestServer.get(), 7001, true)); // 商家收到退货并退款
        ((SmartRefreshLayout) afterSales.getParent()).autoRefresh();
        App.shows(App.row(afterSales, "大米"), "退款成功");

        // 仅退款、申请中：撤销
        AfterSaleDetailActivity applying = App.open(App.row(afterSales, "花生油"), AfterSaleDetailActivity.class);
        App.shows(applying.findViewById(R.id.recycler), "买家发起了仅退款申请");
        assertFalse(applying.findViewById(R.id.tv_write).isShown());
        // Cancelling asks for confirmation, then shows a toast and closes the detail.
        applying.findViewById(R.id.cancel).performClick();
        App.idle();
        confirm();
        App.toast("撤销成功");
        assertTrue(applying.isFinishing());
        ((SmartRefreshLayout) afterSales.getParent()).autoRefresh();
        // After a refresh the withdrawn request shows as cancelled.
        App.shows(App.row(afterSales, "花生油"), "已撤销");
    }

    @Test
    public void j56ShowsTheOrderCountsOnMineAndOpensTheirTab() {
        View mine = mine(6);
        ViewGroup counts = mine.findViewById(R.id.recy_order);
        // The counts come from the server, so the first one is polled and the others are read
        // afterwards.
        TestServer.until(() -> "2".equals(App.text(App.row(counts, "待收货"), R.id.count)));
        assertEquals("1", App.text(App.row(counts, "待付款"), R.id.count));
        assertEquals("2", App.text(App.row(counts, "待评价"), R.id.count));
        assertEquals("1", App.text(App.row(counts, "退款/售后"), R.id.count));
        TestServer.until(() -> "2".equals(App.text(mine, R.id.tv_yh))); // 可用的优惠券
        // Tapping a count opens the order list on that state's tab.
        MyOrderActivity orders = App.open(App.row(counts, "待评价").findViewById(R.id.layout_property), MyOrderActivity.class);
        assertEquals(Type.WAIT_EVALUATE.index, orders.viewPager.getCurrentItem());
        App.shows(tab(orders, Type.WAIT_EVALUATE), "纸巾", "大米");
    }
}
