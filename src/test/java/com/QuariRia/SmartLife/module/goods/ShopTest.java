package com.QuariRia.SmartLife.module.goods;

import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;

import com.QuariRia.SmartLife.Activity.Cart.CartActivity;
import com.QuariRia.SmartLife.Activity.Optimization.OptimizationDetailActivity;
import com.QuariRia.SmartLife.Activity.Optimization.OptimizationSearchActivity;
import com.QuariRia.SmartLife.Activity.Optimization.OptimizationShopActivity;
import com.QuariRia.SmartLife.Activity.Optimization.OptimizationShopDetailActivity;
import com.QuariRia.SmartLife.App;
import com.QuariRia.SmartLife.Fragments.CommunityFragment;
import com.QuariRia.SmartLife.Fragments.FragmentsActivity;
import com.QuariRia.SmartLife.Fragments.OptimizationFragment;
import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.TestServer;
import com.QuariRia.SmartLife.module.shop.ShopDetailActivity;
import com.QuariRia.SmartLife.module.shop.ShopInfoActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static com.QuariRia.SmartLife.App.click;
import static com.QuariRia.SmartLife.App.open;
import static com.QuariRia.SmartLife.App.row;
import static com.QuariRia.SmartLife.App.shows;
import static com.QuariRia.SmartLife.App.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** 优选商城：首页优选、分类、搜索、商品详情与购物车、店铺与优惠券、确认订单、支付（用户 13800006001..6，房屋 1幢1单元6001）。 */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {
    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    private static FragmentsActivity login(int user) {
        FragmentsActivity main = App.login("1380000600" + user, "abc123");
        App.pickRoom(main, "1幢1单元6001");
        return main;
    }

    @Test
    public void j42BrowsesHomePicksCategoryRowsAndACategoryList() {
        FragmentsActivity main = login(1);
        View home = CommunityFragment.getInstance().getView().findViewById(R.id.recy_optimization);
        shows(home, "苹果", "￥12.80", "杭州市西湖区", "香蕉", "大米", "￥59.90");
        assertFalse(texts(home).contains("花生油")); // 不是首页推荐
        OptimizationDetailActivity detail = open(home, "大米", OptimizationDetailActivity.class);
        assertEquals("6003", detail.getIntent().getStringExtra("goods_id"));

        main.viewPager.setCurrentItem(1, false);
        View opt = OptimizationFragment.getInstance().getView(), rows = opt.findViewById(R.id.rv_opt);
        SmartRefreshLayout refresh = opt.findViewById(R.id.refresh_layout);
        refresh.autoRefresh(); // 下拉刷新：按选中的小区重新取
        App.idle();
        TestServer.until(() -> !refresh.isRefreshing());
        shows(rows, "新鲜水果", "粮油副食", "苹果", "香蕉", "大米", "花生油");
        GoodsSpecDetailActivity list = open(rows, "粮油副食", GoodsSpecDetailActivity.class);
        List<String> tabs = new ArrayList<>();
        for (int i = 0; i < list.tabLayout.getTabCount(); i++) tabs.add(String.valueOf(list.tabLayout.getTabAt(i).getText()));
        assertTrue(tabs.containsAll(Arrays.asList("新鲜水果", "粮油副食")));
        assertFalse(tabs.contains("日用百货")); // 只有不送本小区的纸巾
        assertEquals(tabs.indexOf("粮油副食"), list.viewPager.getCurrentItem());
        View page = ((GoodsListFragment) ((com.QuariRia.SmartLife.Adapter.PageFragmentAdapter) list.viewPager.getAdapter()).getItem(list.viewPager.getCurrentItem())).getView();
        shows(page, "大米", "花生油", "￥89.90");
        assertFalse(texts(page).contains("苹果"));
        assertEquals("6004", open(page, "花生油", OptimizationDetailActivity.class).getIntent().getStringExtra("goods_id"));
    }

    @Test
    public void j43SearchesByHotWordAndTextAndKeepsTheHistory() {
        FragmentsActivity main = login(1);
        main.viewPager.setCurrentItem(1, false);
        View searchBox = OptimizationFragment.getInstance().getView().findViewById(R.id.ll_search);
        GoodsSearchActivity search = App.open(searchBox, GoodsSearchActivity.class);
        View results = search.findViewById(R.id.recycler);
        assertFalse(search.llHistory.isShown());
        click(search.llHotWords, "大米");
        shows(results, "大米", "￥59.90");
        search.edtSearch.setText("果");
        search.findViewById(R.id.tv_search).performClick();
        shows(results, "苹果");
        assertFalse(texts(results).contains("大米"));
        assertFalse(texts(results).contains("香蕉"));
        search.edtSearch.setText("西瓜");
        search.findViewById(R.id.tv_search).performClick();
        TestServer.until(search.tvEmpty::isShown);

        search.finish();
        search = App.open(searchBox, GoodsSearchActivity.class); // 历史在 Room 数据库里
        assertEquals(new HashSet<>(Arrays.asList("西瓜", "果", "大米")), new HashSet<>(texts(search.llHistoryWords)));
        search.findViewById(R.id.tv_clear_history).performClick();
        assertFalse(search.llHistory.isShown());

        // 旧版搜索页（无入口）：热门词来自 GetSearchList，历史在它自己的 SQLite 库里
        OptimizationSearchActivity old = Robolectric.buildActivity(OptimizationSearchActivity.class).setup().get();
        old.findViewById(R.id.img_delete).performClick();
        click(old.findViewById(R.id.ll_recommend_0), "苹果");
        assertTrue(old.findViewById(R.id.ll_search_result).isShown());
        old = Robolectric.buildActivity(OptimizationSearchActivity.class).setup().get();
        assertEquals(Arrays.asList("苹果"), texts(old.findViewById(R.id.ll_hist_0)));
    }

    @Test
    public void j44PicksASpecWithinItsStockAndAddsItToTheCart() {
        login(2);
        View home = CommunityFragment.getInstance().getView().findViewById(R.id.recy_optimization);
        OptimizationDetailActivity d = open(home, "苹果", OptimizationDetailActivity.class);
        TestServer.until(() -> "苹果".equals(App.text(d, R.id.tv_name)));
        assertEquals(Arrays.asList("￥12.80", "库存：50", "鲜果坊"), Arrays.asList(App.text(d, R.id.tv_price), App.text(d, R.id.tv_stock), App.text(d, R.id.tv_shop_name)));
        click(d.findViewById(R.id.ll_spec), "10斤装");
        assertEquals(Arrays.asList("￥23.80", "库存：3"), Arrays.asList(App.text(d, R.id.tv_price), App.text(d, R.id.tv_stock)));
        for (int i = 0; i < 3; i++) d.findViewById(R.id.tv_add).performClick();
        App.toast("库存不足");
        assertEquals("3", App.text(d, R.id.tv_num));
        d.findViewById(R.id.tv_add_cart).performClick();
        App.toast("已加入购物车");
        d.findViewById(R.id.tv_add_cart).performClick(); // 购物车里已有 3 件
        App.toast("库存不足");

        CartActivity cart = App.open(d.mTextBarRight, CartActivity.class);
        shows(cart.findViewById(R.id.rv_opt), "鲜果坊", "苹果", "10斤装", "￥23.80", "3");
    }

    @Test
    public void j45OpensTheShopFromTheCartAndReceivesItsCoupons() throws Exception {
        FragmentsActivity main = login(3);
        main.viewPager.setCurrentItem(1, false);
        CartActivity cart = App.open(OptimizationFragment.getInstance().getView().findViewById(R.id.img_shop), CartActivity.class);
        ShopDetailActivity shop = open(cart.findViewById(R.id.rv_opt), "鲜果坊", ShopDetailActivity.class);
        View coupons = shop.findViewById(R.id.coupon_recycler), goods = shop.findViewById(R.id.recycler);
        shows(shop.findViewById(R.id.introduce), "每日新鲜水果");
        shows(coupons, "￥5.00", "满20.00元可用", "满减券", "9折", "无门槛", "无门槛券");
        shows(goods, "苹果", "香蕉");
        assertFalse(texts(goods).contains("果篮")); // 已下架
        click(coupons, "满20.00元可用");
        App.toast("领取成功");
        click(coupons, "满20.00元可用");
        App.toast("您已领取过该优惠券");
        ShopInfoActivity info = App.open(shop.findViewById(R.id.name), ShopInfoActivity.class);
        shows(info.findViewById(R.id.shop_name).getRootView(), "店铺名称：杭州鲜果坊贸易有限公司", "联系人：陈经理", "联系电话：057188886001");

        // 旧版店铺页（无入口）：GetShopInfo 的优惠券和商品，GetCoupon 领券，GetShopDetail 联系方式
        String data = new JSONObject().put("shop_id", "6002").put("shop_name", "粮油铺").put("shop_logo", new JSONArray().put(TestServer.get().url() + "files/shop6002.png"))
                .put("shop_details", Base64.encodeToString("粮油副食 送货上门".getBytes("UTF-8"), Base64.NO_WRAP)).toString();
        OptimizationShopActivity old = Robolectric.buildActivity(OptimizationShopActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OptimizationShopActivity.class).putExtra("data", data)).setup().get();
        assertEquals("粮油副食 送货上门", App.text(old, R.id.tv_desc));
        ViewGroup oldCoupons = old.findViewById(R.id.ll_coupons), oldGoods = old.findViewById(R.id.ll_commodities);
        shows(oldCoupons, "￥1000.00", "无限制", "8折", "满100.00可用", "已抢光", "￥10.00");
        shows(oldGoods, "大米", "￥59.90", "花生油");
        assertTrue(row(oldGoods, "花生油").findViewById(R.id.tv_sale_off).isShown());
        row(oldCoupons, "8折").findViewById(R.id.tv_btn_get).performClick();
        App.toast("优惠券已抢光");
        row(oldCoupons, "￥1000.00").findViewById(R.id.tv_btn_get).performClick();
        App.toast("领取成功");
        row(oldCoupons, "￥1000.00").findViewById(R.id.tv_btn_get).performClick();
        App.toast("您已领取过该优惠券");
        OptimizationShopDetailActivity contact = App.open(old.findViewById(R.id.img_bg), OptimizationShopDetailActivity.class);
        shows(contact.findViewById(R.id.tv_phone).getRootView(), "联系人：林经理", "联系方式：057188886002");
    }
}
