/*
 * Opens the legacy order screens directly, without login, and checks that each static page opens
 * the next. It covers the order list tabs, order detail with its cancel dialog and pay button,
 * evaluation leading to after-sales, and the invoice screens. Tabs are switched by clicking ll_1,
 * ll_3 and ll_4, and each step uses the list that the previous tab click made visible.
 */
package com.QuariRia.SmartLife.Activity.Order;

import android.view.ViewGroup;

import com.QuariRia.SmartLife.Activity.Invoices.InvoicesCreateActivity;
import com.QuariRia.SmartLife.Activity.Invoices.InvoicesDetailActivity;
import com.QuariRia.SmartLife.Activity.Pay.PayActivity;
import com.QuariRia.SmartLife.App;
import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** 旧版订单页面（无入口的静态页面）：我的订单的五个标签、订单详情、评价、售后详情和开发票。 */
@RunWith(RobolectricTestRunner.class)
public class LegacyOrdersTest {
    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    @Test
    public void theStaticOrderPagesOpenEachOther() {
        OrdersActivity orders = Robolectric.buildActivity(OrdersActivity.class).setup().get();
        assertEquals("我的订单", App.text(orders, R.id.tv_title_big));
        orders.findViewById(R.id.ll_1).performClick(); // 待付款
        assertTrue(orders.findViewById(R.id.sv_1).isShown());
        assertFalse(orders.findViewById(R.id.sv_0).isShown());
        ViewGroup toPay = orders.findViewById(R.id.ll_main_1);
        // The to-pay tab holds ten rows; only the first row's button is used below.
        assertEquals(10, toPay.getChildCount());
        OrdersDetailActivity detail = App.open(toPay.getChildAt(0).findViewById(R.id.tv_btn), OrdersDetailActivity.class);
        detail.mImgRight.performClick(); // 取消订单的确认框
        // The confirmation is dismissed with its cancel button, so the detail screen stays open
        // for the pay button.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        // The pay screen must be started with PaySourceType 3. The default 0 is returned when the
        // extra is absent, so a missing extra fails this check.
        assertEquals(3, App.open(detail.findViewById(R.id.tv_to_pay), PayActivity.class).getIntent().getIntExtra("PaySourceType", 0));

        orders.findViewById(R.id.ll_3).performClick(); // 待评价
        OrdersEvaluationActivity evaluation = App.open(((ViewGroup) orders.findViewById(R.id.ll_main_3)).getChildAt(0).findViewById(R.id.tv_btn), OrdersEvaluationActivity.class);
        OrdersAfterSaleActivity afterSale = App.open(evaluation.mTextBarRight, OrdersAfterSaleActivity.class);
        assertEquals(10, ((ViewGroup) afterSale.findViewById(R.id.ll_main)).getChildCount());

        orders.findViewById(R.id.ll_4).performClick(); // 售后 → 开发票
        OrdersEvaluationActivity invoiceEntry = App.open(((ViewGroup) orders.findViewById(R.id.ll_main_4)).getChildAt(0), OrdersEvaluationActivity.class);
        assertEquals("开发票", invoiceEntry.mTextBarRight.getText().toString());
        InvoicesCreateActivity invoice = App.open(invoiceEntry.mTextBarRight, InvoicesCreateActivity.class);
        // Opening the invoice detail also finishes the create screen, which the next assertion
        // checks.
        App.open(invoice.mTextBarRight, InvoicesDetailActivity.class);
        assertTrue(invoice.isFinishing());
        // The evaluation detail screen is built directly, and only its bar button text is checked.
        OrdersEvaluationDetailActivity evaluated = Robolectric.buildActivity(OrdersEvaluationDetailActivity.class).setup().get();
        assertEquals("提交点评", evaluated.mTextBarRight.getText().toString());
    }
}
