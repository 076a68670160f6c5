/*
 * Runs the shop screens under Robolectric against the shared test server, with one scenario per
 * test and a separate account per test, so each test's cart, coupons and orders start from that
 * account's own server data. Each test logs in through login, then clicks through the home feed,
 * category lists, search, goods detail, cart, shop pages, confirm screen and payment. It waits on
 * the server's answers with TestServer.until before reading texts. The helpers reach the screens
 * through FragmentsActivity.instance and the fragments' getInstance(), so cart() and the other
 * helpers work only after a login has built the main activity. Order and payment outcomes are
 * checked against the records the server stores, not only against what the screens show.
 */
package com.QuariRia.SmartLife.module.goods;

import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.QuariRia.SmartLife.Activity.Cart.CartActivity;
import com.QuariRia.SmartLife.Activity.Cart.CartConfirmActivity;
import com.QuariRia.SmartLife.Activity.Optimization.OptimizationDetailActivity;
import com.QuariRia.SmartLife.Activity.Optimization.OptimizationSearchActivity;
import com.QuariRia.SmartLife.Activity.Optimization.OptimizationShopActivity;
import com.QuariRia.SmartLife.Activity.Optimization.OptimizationShopDetailActivity;
import com.QuariRia.SmartLife.Activity.Pay.PayActivity;
import com.QuariRia.SmartLife.App;
import com.QuariRia.SmartLife.Fragments.CommunityFragment;
import com.QuariRia.SmartLife.Fragments.FragmentsActivity;
import com.QuariRia.SmartLife.Fragments.OptimizationFragment;
import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.TestServer;
import com.QuariRia.SmartLife.module.address.AddressActivity;
import com.QuariRia.SmartLife.module.coupon.CouponChooseActivity;
import com.QuariRia.SmartLife.module.order.MyOrderActivity;
import com.QuariRia.SmartLife.module.order.OrderListFragment;
import com.QuariRia.SmartLife.module.order.OrderPaySuccessActivity;
import com.QuariRia.SmartLife.module.shop.ShopDetailActivity;
import com.QuariRia.SmartLife.module.shop.ShopInfoActivity;
import com.QuariRia.SmartLife.server.ShopApi;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.unionpay.UPPayAssistEx;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 优选商城：首页优选、分类、搜索、商品详情与购物车、店铺与优惠券、确认订单、支付（用户 13800006001..6，房屋 1幢1单元6001）。 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h4000dp") // 购物车、确认订单的各行都排得下
public class ShopTest {
    /**
     * Calls TestServer.get() once before any test runs, so the shared server exists before the
     * first login request; the returned value itself is not used.
     */
    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    private static FragmentsActivity login(int user) {
        // The digit is appended to a fixed prefix, so login(1) uses the account ending in 6001 and
        // only 1 to 9 give an account of the same length; every test then picks the same room,
        // because the home feed and the shop tab are loaded for the selected community.
        FragmentsActivity main = App.login("1380000600" + user, "abc123");
        App.pickRoom(main, "1幢1单元6001");
        return main;
    }

    /** The cart, opened from the shop tab's cart icon. */
    private static CartActivity cart() {
        // Moves the pager to the shop tab (index 1) without animation so OptimizationFragment's
        // view exists before its cart icon is looked up.
        FragmentsActivity.instance.viewPager.setCurrentItem(1, false);
        return App.open(OptimizationFragment.getInstance().getView().findViewById(R.id.img_shop), CartActivity.class);
    }

    /** A goods row of the cart, whose rows are shops each with a list of its goods (after a frame: ticks re-bind the rows). */
    private static View item(ViewGroup cart, String name) {
        // The frame comes first so that re-binding after a tick has finished; then the shop row
        // holding the name is found, and inside its nested recycleview the goods row itself.
        frame();
        return App.row((ViewGroup) App.row(cart, name).findViewById(R.id.recycleview), name);
    }

    private static boolean gone(View list, String text) {
        // Becomes true once no view under the list shows the text after one frame; tests use it as
        // a polling condition after deletes that go through the server.
        frame();
        return App.find(list, text) == null;
    }

    private static void frame() {
        // Advances the main looper by 20 ms so posted work, such as the cart re-binding its rows,
        // runs before the next lookup.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    @Test
    public void j42BrowsesHomePicksCategoryRowsAndACategoryList() {
        FragmentsActivity main = login(1);
        View home = CommunityFragment.getInstance().getView().findViewById(R.id.recy_optimization);
        App.shows(home, "苹果", "￥12.80", "杭州市西湖区", "香蕉", "大米", "￥59.90");
        assertFalse(App.texts(home).contains("花生油")); // 不是首页推荐
        // The detail screen is told which goods to show through the goods_id extra, so reading
        // that extra checks the home row's target without waiting for the page to load.
        OptimizationDetailActivity detail = App.open(home, "大米", OptimizationDetailActivity.class);
        assertEquals("6003", detail.getIntent().getStringExtra("goods_id"));

        main.viewPager.setCurrentItem(1, false);
        View opt = OptimizationFragment.getInstance().getView(), rows = opt.findViewById(R.id.rv_opt);
        SmartRefreshLayout refresh = opt.findViewById(R.id.refresh_layout);
        // autoRefresh only starts the refresh; idle lets it begin and until waits for the server's
        // answer to end it, so the row checks below see the refreshed data rather than the first
        // load.
        refresh.autoRefresh(); // 下拉刷新：按选中的小区重新取
        App.idle();
        TestServer.until(() -> !refresh.isRefreshing());
        App.shows(rows, "新鲜水果", "粮油副食", "苹果", "香蕉", "大米", "花生油");
        // Opening a category row lands on the tabbed list with that category's tab already
        // selected, as the index check below confirms.
        GoodsSpecDetailActivity list = App.open(rows, "粮油副食", GoodsSpecDetailActivity.class);
        List<String> tabs = new ArrayList<>();
        // Tab titles are CharSequence values that may be null, so String.valueOf turns each one
        // into a comparable String.
        for (int i = 0; i < list.tabLayout.getTabCount(); i++) tabs.add(String.valueOf(list.tabLayout.getTabAt(i).getText()));
        assertTrue(tabs.containsAll(Arrays.asList("新鲜水果", "粮油副食")));
        assertFalse(tabs.contains("日用百货")); // 只有不送本小区的纸巾
        assertEquals(tabs.indexOf("粮油副食"), list.viewPager.getCurrentItem());
        // The current page is reached through the pager adapter at the current index; its
        // fragment's view holds only the goods of the selected category.
        View page = ((GoodsListFragment) ((com.QuariRia.SmartLife.Adapter.PageFragmentAdapter) list.viewPager.getAdapter()).getItem(list.viewPager.getCurrentItem())).getView();
        App.shows(page, "大米", "花生油", "￥89.90");
        assertFalse(App.texts(page).contains("苹果"));
        assertEquals("6004", App.open(page, "花生油", OptimizationDetailActivity.class).getIntent().getStringExtra("goods_id"));
    }

    @Test
    public void j43SearchesByHotWordAndTextAndKeepsTheHistory() {
        FragmentsActivity main = login(1);
        main.viewPager.setCurrentItem(1, false);
        View searchBox = OptimizationFragment.getInstance().getView().findViewById(R.id.ll_search);
        GoodsSearchActivity search = App.open(searchBox, GoodsSearchActivity.class);
        View results = search.findViewById(R.id.recycler);
        // No search has been made yet for this account, so the history block is hidden.
        assertFalse(search.llHistory.isShown());
        App.click(search.llHotWords, "大米");
        App.shows(results, "大米", "￥59.90");
        // A free-text search goes through the search button; "果" matches the apple but neither the
        // banana nor the rice.
        search.edtSearch.setText("果");
        search.findViewById(R.id.tv_search).performClick();
        App.shows(results, "苹果");
        assertFalse(App.texts(results).contains("大米"));
        assertFalse(App.texts(results).contains("香蕉"));
        search.edtSearch.setText("西瓜");
        search.findViewById(R.id.tv_search).performClick();
        // A search with no match shows the empty view; it is awaited rather than asserted because
        // the answer comes from the server.
        TestServer.until(search.tvEmpty::isShown);

        search.finish();
        // A fresh search screen must read all three words back from storage, the tapped hot word
        // included; sets are compared because the order of the history is not checked.
        search = App.open(searchBox, GoodsSearchActivity.class); // 历史在 Room 数据库里
        assertEquals(new HashSet<>(Arrays.asList("西瓜", "果", "大米")), new HashSet<>(App.texts(search.llHistoryWords)));
        search.findViewById(R.id.tv_clear_history).performClick();
        assertFalse(search.llHistory.isShown());

        // 旧版搜索页（无入口）：热门词来自 GetSearchList，历史在它自己的 SQLite 库里
        OptimizationSearchActivity old = Robolectric.buildActivity(OptimizationSearchActivity.class).setup().get();
        // Clearing its history first means the rebuilt screen's history holds only the word tapped
        // here.
        old.findViewById(R.id.img_delete).performClick();
        App.click(old.findViewById(R.id.ll_recommend_0), "苹果");
        assertTrue(old.findViewById(R.id.ll_search_result).isShown());
        // A second instance is built so that the check proves the tapped hot word was stored, not
        // just kept in memory.
        old = Robolectric.buildActivity(OptimizationSearchActivity.class).setup().get();
        assertEquals(Arrays.asList("苹果"), App.texts(old.findViewById(R.id.ll_hist_0)));
    }

    @Test
    public void j44PicksASpecWithinItsStockAndAddsItToTheCart() {
        login(2);
        View home = CommunityFragment.getInstance().getView().findViewById(R.id.recy_optimization);
        OptimizationDetailActivity d;
        // Holding the TestServer monitor holds back the detail answer, so the plus tap lands on a
        // screen that has no goods data yet; the checks after the lock is released show the screen
        // still loads normally.
        synchronized (TestServer.get()) { // 详情还没答复就点加号
            d = App.open(home, "苹果", OptimizationDetailActivity.class);
            d.findViewById(R.id.tv_add).performClick();
        }
        // Waiting for the name means the detail answer is bound before the price and shop name are
        // read.
        TestServer.until(() -> "苹果".equals(App.text(d, R.id.tv_name)));
        assertEquals(Arrays.asList("￥12.80", "鲜果坊"), Arrays.asList(App.text(d, R.id.tv_price), App.text(d, R.id.tv_shop_name))); // 5斤装
        // Choosing the larger spec switches the price and the stock to that spec's values.
        App.click(d.findViewById(R.id.ll_spec), "10斤装");
        assertEquals(Arrays.asList("￥23.80", "库存：3"), Arrays.asList(App.text(d, R.id.tv_price), App.text(d, R.id.tv_stock)));
        // With a stock of 3, one of these taps is refused with a toast and the count is capped at
        // 3.
        for (int i = 0; i < 3; i++) d.findViewById(R.id.tv_add).performClick();
        App.toast("库存不足");
        assertEquals("3", App.text(d, R.id.tv_num));
        d.findViewById(R.id.tv_add_cart).performClick();
        App.toast("已加入购物车");
        // The second add fails because the cart already holds 3 of the 3 in stock, so the limit
        // counts goods already in the cart, not only the number on screen.
        d.findViewById(R.id.tv_add_cart).performClick(); // 购物车里已有 3 件
        App.toast("库存不足");

        // The title bar's right view opens the cart, which lists the item under its shop with its
        // spec, price and quantity.
        CartActivity cart = App.open(d.mTextBarRight, CartActivity.class);
        App.shows(cart.findViewById(R.id.rv_opt), "鲜果坊", "苹果", "10斤装", "￥23.80", "3");
    }

    @Test
    public void j45OpensTheShopFromTheCartAndReceivesItsCoupons() throws Exception {
        login(3);
        CartActivity cart = cart();
        // Tapping the shop name in a cart row opens that shop's page.
        ShopDetailActivity shop = App.open(cart.findViewById(R.id.rv_opt), "鲜果坊", ShopDetailActivity.class);
        View coupons = shop.findViewById(R.id.coupon_recycler), goods = shop.findViewById(R.id.recycler);
        App.shows(shop.findViewById(R.id.introduce), "每日新鲜水果");
        App.shows(coupons, "￥5.00", "满20.00元可用", "满减券", "9折", "无门槛", "无门槛券");
        App.shows(goods, "苹果", "香蕉");
        assertFalse(App.texts(goods).contains("果篮")); // 已下架
        // The same coupon can be received only once: the second tap gets the already-received
        // toast.
        App.click(coupons, "满20.00元可用");
        App.toast("领取成功");
        App.click(coupons, "满20.00元可用");
        App.toast("您已领取过该优惠券");
        ShopInfoActivity info = App.open(shop.findViewById(R.id.name), ShopInfoActivity.class);
        // The info lines are not in one list, so they are searched from the window's root view.
        App.shows(info.findViewById(R.id.shop_name).getRootView(), "店铺名称：杭州鲜果坊贸易有限公司", "联系人：陈经理", "联系电话：057188886001");

        // 旧版店铺页（无入口）：GetShopInfo 的优惠券和商品，GetCoupon 领券，GetShopDetail 联系方式
        String data = new JSONObject().put("shop_id", "6002").put("shop_name", "粮油铺").put("shop_logo", new JSONArray().put(TestServer.get().url() + "files/shop6002.png"))
                .put("shop_details", Base64.encodeToString("粮油副食 送货上门".getBytes("UTF-8"), Base64.NO_WRAP)).toString();
        // This screen also has no entry point, so it is built with an explicit intent that carries
        // the data extra.
        OptimizationShopActivity old = Robolectric.buildActivity(OptimizationShopActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OptimizationShopActivity.class).putExtra("data", data)).setup().get();
        assertEquals("粮油副食 送货上门", App.text(old, R.id.tv_desc));
        ViewGroup oldCoupons = old.findViewById(R.id.ll_coupons), oldGoods = old.findViewById(R.id.ll_commodities);
        App.shows(oldCoupons, "￥1000.00", "无限制", "8折", "满100.00可用", "已抢光", "￥10.00");
        App.shows(oldGoods, "大米", "￥59.90", "花生油");
        // The oil row shows the sale-off marker.
        assertTrue(App.row(oldGoods, "花生油").findViewById(R.id.tv_sale_off).isShown());
        // A sold-out coupon is refused with its own toast, while the unlimited coupon can be
        // received once and then reports that it was already received.
        App.row(oldCoupons, "8折").findViewById(R.id.tv_btn_get).performClick();
        App.toast("优惠券已抢光");
        App.row(oldCoupons, "￥1000.00").findViewById(R.id.tv_btn_get).performClick();
        App.toast("领取成功");
        App.row(oldCoupons, "￥1000.00").findViewById(R.id.tv_btn_get).performClick();
        App.toast("您已领取过该优惠券");
        // Tapping the background image opens the contact screen.
        OptimizationShopDetailActivity contact = App.open(old.findViewById(R.id.img_bg), OptimizationShopDetailActivity.class);
        App.shows(contact.findViewById(R.id.tv_phone).getRootView(), "联系人：林经理", "联系方式：057188886002");
    }

    @Test
    public void j46SelectsChangesAndDeletesCartGoodsWithinTheirLimits() {
        login(4);
        CartActivity cart;
        // Tapping select-all twice while the server is held acts on a cart that has not loaded;
        // the no-selection toast further down shows that nothing stays selected after the list
        // arrives.
        synchronized (TestServer.get()) { // 购物车还没答复就全选、又取消
            cart = cart();
            cart.findViewById(R.id.cb_choose_all).performClick();
            cart.findViewById(R.id.cb_choose_all).performClick();
        }
        ViewGroup list = cart.findViewById(R.id.rv_opt);
        App.shows(list, "粮油铺", "大米", "花生油", "纸巾", "鲜果坊", "苹果", "香蕉", "果篮");
        // Each unavailable goods has a disabled tick, and the totals below leave all three out.
        for (String dead : new String[]{"纸巾", "花生油", "果篮"}) // 不在配送范围、售罄、已失效
            assertFalse(dead, item(list, dead).findViewById(R.id.cb_shop_car_item).isEnabled());
        cart.findViewById(R.id.tv_to_create_order).performClick();
        App.toast("还没有选择商品哦~");
        // Changing the quantity of a goods that is not ticked is refused with a toast asking to
        // select it first.
        item(list, "香蕉").findViewById(R.id.tv_add).performClick();
        App.toast("请先选择商品");

        // The shop tick selects only that shop's enabled goods; the basket's price stays out of
        // the total.
        App.row(list, "鲜果坊").findViewById(R.id.cb_choose).performClick();
        assertEquals("￥81.30", App.text(cart, R.id.tv_all_money)); // 10斤装苹果 3 x 23.80 + 香蕉 9.90
        // The apple already has the full stock of 3 in the cart, so adding one more is refused.
        item(list, "苹果").findViewById(R.id.tv_add).performClick();
        App.toast("库存不足");
        // The banana is at 1, the minimum, so lowering it is refused.
        item(list, "香蕉").findViewById(R.id.tv_sub).performClick();
        App.toast("最少选择一件");
        item(list, "香蕉").findViewById(R.id.tv_add).performClick();
        // The banana's new quantity goes through the server, so the total is polled: 81.30 + 9.90
        // = 91.20.
        TestServer.until(() -> "￥91.20".equals(App.text(cart, R.id.tv_all_money)));
        cart.findViewById(R.id.cb_choose_all).performClick();
        // Idle lets the rows re-bind after select-all before the total is read.
        App.idle();
        assertEquals("￥211.00", App.text(cart, R.id.tv_all_money)); // + 大米 2 x 59.90

        cart.mTextBarRight.performClick(); // 编辑
        // After this tap nothing is ticked, so the delete below is refused.
        cart.findViewById(R.id.cb_choose_all).performClick();
        cart.findViewById(R.id.tv_delete_all).performClick();
        App.toast("请选择要删除的商品");
        // In edit mode only the banana is ticked; deleting it goes through the server, so its
        // removal is polled.
        item(list, "香蕉").findViewById(R.id.cb_shop_car_item).performClick();
        cart.findViewById(R.id.tv_delete_all).performClick();
        TestServer.until(() -> gone(list, "香蕉"));
        // A long press offers deletion through a dialog; confirming removes the basket even though
        // its tick is disabled.
        item(list, "果篮").performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        TestServer.until(() -> gone(list, "果篮"));

        cart.mTextBarRight.performClick(); // 完成
        // Waiting for the apple row makes sure the rows are bound again before select-all.
        TestServer.until(() -> App.find(list, "苹果") != null);
        cart.findViewById(R.id.cb_choose_all).performClick();
        // Without the banana the total is 3 × 23.80 + 2 × 59.90 = 71.40 + 119.80 = 191.20.
        assertEquals("￥191.20", App.text(cart, R.id.tv_all_money));
        CartConfirmActivity confirm = App.open(cart.findViewById(R.id.tv_to_create_order), CartConfirmActivity.class);
        // The amount reaches the confirm screen in cents, as the long extra money: 191.20 becomes
        // 19120.
        assertEquals(19120L, confirm.getIntent().getLongExtra("money", 0));
        View goods = confirm.findViewById(R.id.recycleview);
        App.shows(goods, "大米", "苹果");
        assertFalse(App.texts(goods).contains("纸巾"));
        assertFalse(App.texts(goods).contains("花生油"));
    }

    /** Logs in, selects the whole cart and checks out: the confirm screen. */
    private static CartConfirmActivity checkout(int user) {
        login(user);
        CartActivity cart = cart();
        // Either shop's name appearing means the cart answer is bound; select-all before that
        // would act on an empty list.
        TestServer.until(() -> App.find(cart.findViewById(R.id.rv_opt), "鲜果坊") != null || App.find(cart.findViewById(R.id.rv_opt), "粮油铺") != null);
        cart.findViewById(R.id.cb_choose_all).performClick();
        return App.open(cart.findViewById(R.id.tv_to_create_order), CartConfirmActivity.class);
    }

    /** Opens the shop's coupon choice on the confirm screen and taps the coupon (null: 不使用). */
    private static void coupon(CartConfirmActivity confirm, String shop, String coupon) {
        View line = App.row(confirm.findViewById(R.id.recycleview), shop);
        // A non-empty coupon line on the shop row means the coupon count has arrived, so the line
        // can open the chooser.
        TestServer.until(() -> ((TextView) line.findViewById(R.id.tv_coupon)).getText().length() > 0);
        CouponChooseActivity choose = App.open(line.findViewById(R.id.tv_coupon), CouponChooseActivity.class);
        // The chooser's title-bar right view is the "do not use" choice; otherwise the coupon is
        // chosen by a text in its row, and returnResult hands the choice back to the confirm
        // screen.
        if (coupon == null) choose.mTextBarRight.performClick();
        else App.click(choose.findViewById(R.id.recycler), coupon);
        App.returnResult(choose, confirm);
    }

    /** Goods, postage, coupons and the total of the confirm screen (whose shop rows have a tv_coupon too). */
    private static List<String> totals(CartConfirmActivity c) {
        // tv_coupon exists in each shop row as well as on the page, so the page's own view is
        // found among the children of tv_postage's parent rather than by findViewById, which could
        // return a shop row's view.
        ViewGroup page = (ViewGroup) c.findViewById(R.id.tv_postage).getParent();
        View coupons = null;
        for (int i = 0; i < page.getChildCount(); i++) if (page.getChildAt(i).getId() == R.id.tv_coupon) coupons = page.getChildAt(i);
        // The list holds the goods sum, the postage, the coupon discount and the amount to pay, in
        // that order.
        return Arrays.asList(App.text(c, R.id.tv_allmoney), App.text(c, R.id.tv_postage), ((TextView) coupons).getText().toString(), App.text(c, R.id.tv_money));
    }

    @Test
    public void j47ConfirmsAnOrderWithAnotherAddressCouponsAndAMessage() {
        CartConfirmActivity confirm = checkout(5);
        ViewGroup shops = confirm.findViewById(R.id.recycleview);
        App.shows(shops, "粮油铺", "大米", "×1", "鲜果坊", "苹果", "5斤装", "×2");
        TestServer.until(() -> confirm.findViewById(R.id.ll_address_guide).isShown()); // 没有默认地址
        // 85.50 for the goods plus 5.00 postage, with no discount, makes 90.50.
        assertEquals(Arrays.asList("￥85.50", "￥5.00", "-￥0.00", "￥90.50"), totals(confirm));
        confirm.findViewById(R.id.tv_to_pay).performClick();
        App.toast("请选择收货地址");

        AddressActivity addresses = App.open(confirm.findViewById(R.id.ll_address_guide), AddressActivity.class);
        // The confirm screen is set as the calling activity so that the address screen's result
        // can be handed back to it.
        shadowOf(addresses).setCallingActivity(confirm.getComponentName());
        App.shows(addresses.findViewById(R.id.recycleview), "郑五", "浙江省杭州市西湖区文三路100号", "郑小五", "收货地址");
        App.click(addresses.findViewById(R.id.recycleview), "郑小五");
        App.returnResult(addresses, confirm);
        // The chosen address replaces the guide, and its address line is the community followed by
        // the selected room.
        assertEquals(Arrays.asList("郑小五", "13800006015", "示例小区1幢1单元6001"),
                Arrays.asList(App.text(confirm, R.id.tv_name), App.text(confirm, R.id.tv_phone), App.text(confirm, R.id.tv_address)));

        App.shows(App.row(shops, "鲜果坊"), "共2张优惠券可用"); // 满20减5 只因数量（12.80×2）够条件
        coupon(confirm, "鲜果坊", "9折");
        assertEquals("-￥2.56", totals(confirm).get(2)); // 25.60 打 9 折
        coupon(confirm, "鲜果坊", null); // 不使用
        assertEquals("￥90.50", totals(confirm).get(3));
        App.shows(App.row(shops, "粮油铺"), "共1张优惠券可用"); // 满100减10 不够条件
        // The unlimited coupon takes off no more than the shop's goods amount, here the rice's
        // 59.90, leaving 90.50 − 59.90 = 30.60.
        coupon(confirm, "粮油铺", "￥1000.00");
        assertEquals(Arrays.asList("-￥59.90", "￥30.60"), totals(confirm).subList(2, 4));
        ((TextView) App.row(shops, "鲜果坊").findViewById(R.id.ed_writemessage)).setText("放门口");

        // Paying creates one order per shop, all under one pay_sn, which the pay screen receives
        // as the order_number extra.
        PayActivity pay = App.open(confirm.findViewById(R.id.tv_to_pay), PayActivity.class);
        assertEquals("30.60", App.text(pay, R.id.tv_pay_money));
        List<JsonObject> orders = TestServer.get().findAll("orders", "pay_sn", pay.getIntent().getStringExtra("order_number"));
        assertEquals(2, orders.size());
        // Only the fruit shop's order carries the message, and only the oil shop's order carries
        // the coupon value in cents (59.90 as 5990).
        for (JsonObject o : orders) {
            boolean fruit = o.get("shop_id").getAsInt() == 6001;
            assertEquals(fruit ? "放门口" : "", o.get("order_message").getAsString());
            assertEquals(fruit ? 0 : 5990, o.get("voucher_price").getAsLong()); // 不使用的券不随订单
            assertEquals("郑小五", o.get("reciver_name").getAsString());
        }
        CartActivity cart = cart();
        TestServer.until(() -> cart.findViewById(R.id.cl_empty).isShown()); // 下单的商品离开了购物车
    }

    @Test
    public void j48PaysByCouponOrThroughTheBillingAnswerAndTheProvidersNotice() {
        FragmentsActivity main = login(6);
        CartActivity cart = cart();
        // Only the oil shop is ticked, so the first order holds just the rice.
        App.row(cart.findViewById(R.id.rv_opt), "粮油铺").findViewById(R.id.cb_choose).performClick();
        CartConfirmActivity byCoupon = App.open(cart.findViewById(R.id.tv_to_create_order), CartConfirmActivity.class);
        TestServer.until(() -> "冯六".equals(App.text(byCoupon, R.id.tv_name))); // 默认地址：所选房屋的地址
        assertEquals("房屋地址", App.text(byCoupon, R.id.tv_house_address));
        coupon(byCoupon, "粮油铺", "￥1000.00");
        assertEquals("￥0.00", totals(byCoupon).get(3));
        // With the total at 0.00, paying skips the pay screen and opens the success screen
        // directly; the order is paid at once (state 1).
        OrderPaySuccessActivity done = App.open(byCoupon.findViewById(R.id.tv_to_pay), OrderPaySuccessActivity.class);
        assertEquals(Arrays.asList("￥0.00", "支付方式：优惠券抵扣"), Arrays.asList(App.text(done, R.id.money), App.text(done, R.id.pay_type)));
        assertEquals(1, TestServer.get().find("orders", "pay_sn", done.getIntent().getStringExtra("order_number")).get("order_state").getAsInt());

        cart = cart();
        // The banana from the other shop is still in the cart for the second order.
        App.shows(cart.findViewById(R.id.rv_opt), "香蕉");
        cart.findViewById(R.id.cb_choose_all).performClick();
        CartConfirmActivity confirm = App.open(cart.findViewById(R.id.tv_to_create_order), CartConfirmActivity.class);
        TestServer.until(() -> "冯六".equals(App.text(confirm, R.id.tv_name)));
        PayActivity pay = App.open(confirm.findViewById(R.id.tv_to_pay), PayActivity.class);
        assertEquals("14.90", App.text(pay, R.id.tv_pay_money)); // 9.90 + 邮费 5.00
        String sn = pay.getIntent().getStringExtra("order_number");
        ViewGroup ways = pay.findViewById(R.id.recy_pay);
        // Each of the three payment ways fails here with its own toast: WeChat is not installed,
        // Alipay reports unpaid and UnionPay reports cancelled.
        App.row(ways, "微信支付").findViewById(R.id.layout_property).performClick();
        App.toast("未安装微信！");
        App.row(ways, "支付宝支付").findViewById(R.id.layout_property).performClick(); // 支付宝替身：未付款
        App.toast("支付失败");
        App.row(ways, "云闪付").findViewById(R.id.layout_property).performClick();
        App.toast("支付取消");
        pay.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing()); // 订单尚未支付，确定要离开吗？
        ShadowDialog.getLatestDialog().dismiss(); // 继续支付
        // None of the failures changed the order, which is still at state 0.
        assertEquals(0, TestServer.get().find("orders", "pay_sn", sn).get("order_state").getAsInt());

        // The next UnionPay result is set to success before the tap, so the success screen opens.
        UPPayAssistEx.setNextResult("success");
        done = App.open(App.row(ways, "云闪付").findViewById(R.id.layout_property), OrderPaySuccessActivity.class);
        assertEquals(Arrays.asList("￥14.90", "订单编号：" + sn, "支付方式：银联支付"),
                Arrays.asList(App.text(done, R.id.money), App.text(done, R.id.order_number), App.text(done, R.id.pay_type)));
        assertEquals(0, TestServer.get().find("orders", "pay_sn", sn).get("order_state").getAsInt()); // 等支付通知
        // The provider's notice, not the client's result, moves the order to state 1; the test
        // requires payNotice to report that it was accepted.
        assertTrue(ShopApi.payNotice(TestServer.get(), sn, 4));
        assertEquals(1, TestServer.get().find("orders", "pay_sn", sn).get("order_state").getAsInt());

        // Earlier started intents are drained so that App.started returns the one from the
        // look-order tap.
        App.drainStarted();
        done.findViewById(R.id.look_order).performClick();
        Intent orders = App.started();
        assertEquals(MyOrderActivity.class.getName(), orders.getComponent().getClassName());
        // Look-order opens the order list on the waiting-for-receipt tab.
        assertEquals(OrderListFragment.Type.WAIT_RECEIVING, orders.getSerializableExtra("type"));
        // The pager is moved to another tab first, so the check proves that continue-look switches
        // back to the shop tab (index 1).
        main.viewPager.setCurrentItem(0, false);
        App.open(done.findViewById(R.id.continue_look), FragmentsActivity.class);
        assertEquals(1, main.viewPager.getCurrentItem()); // 回到优选
    }
}
