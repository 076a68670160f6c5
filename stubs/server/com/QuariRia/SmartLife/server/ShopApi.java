package com.QuariRia.SmartLife.server;

import static com.QuariRia.SmartLife.server.StubServer.eq;
import static com.QuariRia.SmartLife.server.StubServer.now;
import static com.QuariRia.SmartLife.server.StubServer.obj;
import static com.QuariRia.SmartLife.server.StubServer.ok;
import static com.QuariRia.SmartLife.server.StubServer.str;
import static com.QuariRia.SmartLife.server.StubServer.without;

import com.QuariRia.SmartLife.server.StubServer.Fail;
import com.QuariRia.SmartLife.server.StubServer.Req;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * The shop (优选, jobs J42-J48): goods, shops and their coupons, carts, orders made from the cart and their payment
 * (api.md §1 #1, 2, 10-24, 28; §3 #78-80, getHomepageShops, GetCoupon). Money is in fen, times in unix seconds; the
 * calls with a token act on the token's user. The orders area (OrderApi) answers the other order, coupon and address
 * calls from the same tables:
 * <pre>
 * shops            id, name, enterprise_name, autograph, shop_logo, shop_contacts, shop_phone, address (shown on the
 *                  goods cards), postage (fen, charged per order line)
 * goods_categories id, category_name, sort
 * goods            id, shop_id, category_id, name, price, stock, shop_img (a JSON array of URLs, as a string), details,
 *                  home (1 = a home pick), status (1 on sale, 0 off sale = invalid), scope (the neighbourhood ids it is
 *                  delivered to; none = everywhere). Goods with specs sell by spec: the spec's price and stock.
 * goods_specs      id, goods_id, name, price, stock, code
 * hot_searches     id, name
 * carts            id, user_id, goods_id, spec_id (0 = none), goods_num
 * coupons          id, shop_id, name, type (1 no threshold: radio 1 money off, 2 discount; 2 money off above condition;
 *                  3 discount above condition), radio, content (fen off, or the discount: 9 = 9折), condition (fen),
 *                  number (left to receive), start_time, end_time
 * user_coupons     id, user_id, coupon_id, is_use (1 unused, 2 used; expired = the coupon's end_time passed), order_id,
 *                  received_at, used_at
 * addresses        id, user_id, name, phone, province ("省,市,区"), province_id, city_id, district_id, neighbourhood_id,
 *                  building_id, unit_id, door_id (0 = another community, then address is the street text), address,
 *                  is_house (1 = the address of a room the user joined), is_default (1 = the default delivery address)
 * orders           id, order_number, pay_sn (shared by the orders, one per shop, of one checkout), user_id, shop_id,
 *                  order_state (0 wait pay, 1 wait send, 2 wait receive, 3 received, 4 evaluated, 6 closed),
 *                  goods_amount, shipping_fee, voucher_price, order_amount, user_coupon_id, payment_code (0 Alipay,
 *                  1 WeChat, 4 UnionPay, 3 none: a coupon covered it), created_at, payment_time, expiration_date (pay
 *                  deadline), expiration_time (auto-receive deadline, set when shipped), invoice_state, address_id,
 *                  reciver_name, reciver_phone, reciver_province, reciver_address, order_message, shipping_code,
 *                  neighbourhood_id; OrderApi adds shipping_company and deleted (1 = deleted by the user)
 * order_goods      id, order_id, goods_id, spec_id, goods_name, goods_spec_name, goods_image, goods_price, goods_num,
 *                  shipping_fee, goods_amount (price x num), refund_id
 * payments         id, pay_sn, payment_code, amount, trade_no, status (0 asked of the provider, 1 paid)
 * </pre>
 * An order becomes paid only through {@link #payNotice}, the payment provider's notice.
 */
public final class ShopApi {
    static final int PAGE = 10;
    static final long PAY_TIME = 30 * 60; // 下单后 30 分钟内付款
    final StubServer s;

    ShopApi(StubServer s) { this.s = s; }

    static void install(StubServer s) {
        ShopApi a = new ShopApi(s);
        synchronized (s) { // 店铺 logo 和商品图片：seed 中指向本服务器的地址都给一张小图
            List<String> urls = new ArrayList<>();
            for (JsonObject shop : s.table("shops")) urls.add(str(shop, "shop_logo"));
            for (JsonObject g : s.table("goods")) for (JsonElement e : new JsonParser().parse(str(g, "shop_img")).getAsJsonArray()) urls.add(e.getAsString());
            for (String u : urls) s.placeholder(u);
        }
        String g = "v2/activity/shop-goods/", c = "v2/activity/shop-cart/", o = "v2/activity/shop-order-goods/";
        s.on("GET", "v2/activity/shop-goods-category/shop-goods-category-list", r -> ok(a.categories(false, null), "获取成功"));
        s.on("GET", "v2/activity/shop-goods-category/commodity-reconstruction-list", r -> ok(a.categories(true, r.s("neighbourhood_id")), "获取成功"));
        s.on("GET", g + "shop-goods-list", r -> ok(a.goods(r, x -> eq(x, "category_id", r.s("type_id"))), "获取成功"));
        s.on("GET", g + "goods-search", r -> ok(a.goods(r, x -> str(x, "name").contains(r.need("goods_name"))), "获取成功"));
        s.on("GET", "v2/activity/carre-shop-hot/carre-shop-hot-list", r -> ok(s.table("hot_searches"), "获取成功"));
        s.on("GET", g + "shop-goods-list-info", a::detail);
        s.on("POST", c + "add-cart", a::addCart);
        s.on("POST", c + "update-cart", a::updateCart);
        s.on("POST", c + "del-cart", a::delCart);
        s.on("GET", c + "cart-num", a::cartNum);
        s.on("GET", c + "cart-list", a::cartList);
        s.on("GET", "v2/activity/carre-shop/carre-shop", a::shop);
        s.on("POST", "v2/activity/shop-coupon/receive-coupon", r -> ok(a.receive(r), "领取成功"));
        s.on("GET", o + "choice-coupon", a::chooseCoupon);
        s.on("GET", o + "address-list", a::myAddress);
        s.on("POST", "v2/activity/shop-address/address-list", a::addressList);
        s.on("POST", o + "shop-order-topay", a::toPay);
        s.on("POST", o + "balance-pay", a::balancePay);
        // 旧版 ZSJR 商城接口
        s.zsjr("getHomepageShops", r -> ok(a.cards(a.onSale(r.s("neighbourhood_id"), x -> eq(x, "home", 1))), "获取成功"));
        s.zsjr("GetSearchList", r -> ok(s.table("hot_searches"), "获取成功"));
        s.zsjr("GetShopInfo", a::legacyShop);
        s.zsjr("GetCoupon", r -> { a.receive(r); return ok("领取成功", "领取成功"); });
        s.zsjr("GetShopDetail", r -> { JsonObject sh = a.shopRow(r.need("shop_id"));
            return ok(obj("shop_contacts", str(sh, "shop_contacts"), "shop_phone", str(sh, "shop_phone")), "获取成功"); });
    }

    // ---------------------------------------------------------------- goods

    static long num(JsonObject r, String k) {
        String v = str(r, k);
        return v == null || v.isEmpty() ? 0 : (long) Double.parseDouble(v);
    }

    static int uid(Req r) { return r.user().get("id").getAsInt(); }

    static String yuan(long fen) { return String.format("%d.%02d", fen / 100, fen % 100); }

    static <T> List<T> page(List<T> all, String page) { return StubServer.page(all, page, PAGE); }

    /** Delivered to the community: the goods has no scope, or the scope holds it. */
    static boolean delivers(JsonObject g, String neighbourhood) {
        JsonElement scope = g.get("scope");
        if (scope == null || !scope.isJsonArray() || scope.getAsJsonArray().size() == 0) return true;
        for (JsonElement e : scope.getAsJsonArray()) if (e.getAsString().equals(neighbourhood)) return true;
        return false;
    }

    /** No community chosen ("", "0") shows everything. */
    static boolean shown(JsonObject g, String neighbourhood) {
        return neighbourhood == null || neighbourhood.isEmpty() || "0".equals(neighbourhood) || delivers(g, neighbourhood);
    }

    /** The goods on sale, shown in the community, that pass the filter. */
    List<JsonObject> onSale(String neighbourhood, Predicate<JsonObject> filter) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject g : s.table("goods")) if (eq(g, "status", 1) && shown(g, neighbourhood) && filter.test(g)) l.add(g);
        return l;
    }

    List<JsonObject> specs(JsonObject g) { return s.findAll("goods_specs", "goods_id", str(g, "id")); }

    /** The lowest price of the goods (of its specs, when it has them). */
    long price(JsonObject g) {
        long p = num(g, "price");
        List<JsonObject> specs = specs(g);
        if (!specs.isEmpty()) p = Long.MAX_VALUE;
        for (JsonObject sp : specs) p = Math.min(p, num(sp, "price"));
        return p;
    }

    long stock(JsonObject g, JsonObject spec) {
        if (spec != null) return num(spec, "stock");
        long n = specs(g).isEmpty() ? num(g, "stock") : 0;
        for (JsonObject sp : specs(g)) n += num(sp, "stock");
        return n;
    }

    /** The spec of the goods named by shop_spec (its id); goods with specs need one. */
    JsonObject spec(JsonObject g, String shopSpec) {
        if (specs(g).isEmpty()) return null;
        JsonObject sp = shopSpec == null ? null : s.find("goods_specs", "id", shopSpec.trim());
        if (sp == null || !eq(sp, "goods_id", str(g, "id"))) throw new Fail("请选择商品规格");
        return sp;
    }

    JsonArray cards(List<JsonObject> goods) {
        JsonArray a = new JsonArray();
        for (JsonObject g : goods)
            a.add(obj("id", str(g, "id"), "name", str(g, "name"), "price", price(g), "shop_img", str(g, "shop_img"),
                    "address", str(s.find("shops", "id", str(g, "shop_id")), "address")));
        return a;
    }

    JsonArray goods(Req r, Predicate<JsonObject> filter) {
        return cards(page(onSale(r.s("neighbourhood_id"), filter), r.s("page")));
    }

    /** The categories by sort; with goods: each with its goods shown in the community (the app hides empty ones). */
    JsonArray categories(boolean withGoods, String neighbourhood) {
        List<JsonObject> l = new ArrayList<>(s.table("goods_categories"));
        l.sort(Comparator.comparingLong(c -> num(c, "sort")));
        JsonArray a = new JsonArray();
        for (JsonObject c : l) {
            JsonObject o = obj("id", str(c, "id"), "category_name", str(c, "category_name"));
            if (withGoods) o.add("goods_list", cards(onSale(neighbourhood, g -> eq(g, "category_id", str(c, "id")))));
            a.add(o);
        }
        return a;
    }

    JsonObject goodsRow(String id) {
        JsonObject g = s.find("goods", "id", id);
        if (g == null) throw new Fail("商品不存在");
        return g;
    }

    JsonObject detail(Req r) {
        JsonObject g = goodsRow(r.need("id"));
        if (!eq(g, "status", 1)) throw new Fail("商品已下架");
        JsonObject shop = s.find("shops", "id", str(g, "shop_id"));
        JsonArray specs = new JsonArray();
        for (JsonObject sp : specs(g)) specs.add(without(sp, "goods_id"));
        JsonArray list = new JsonArray();
        list.add(obj("id", g.get("id"), "name", str(g, "name"), "price", price(g), "stock", stock(g, null),
                "shop_img", str(g, "shop_img"), "details", str(g, "details"),
                "carreShop", obj("id", str(shop, "id"), "name", str(shop, "name")), "shopGoodsSpec", specs));
        return ok(list, "获取成功");
    }

    // ---------------------------------------------------------------- cart

    JsonObject addCart(Req r) {
        int uid = uid(r);
        JsonObject g = goodsRow(r.need("goods_id"));
        if (!eq(g, "status", 1)) throw new Fail("商品已下架");
        JsonObject spec = spec(g, r.s("shop_spec"));
        long n = Long.parseLong(r.need("goods_num"));
        if (n < 1) throw new Fail("最少选择一件");
        String specId = spec == null ? "0" : str(spec, "id");
        JsonObject row = null;
        for (JsonObject c : s.findAll("carts", "user_id", uid)) if (eq(c, "goods_id", str(g, "id")) && eq(c, "spec_id", specId)) row = c;
        long total = n + (row == null ? 0 : num(row, "goods_num"));
        if (total > stock(g, spec)) throw new Fail("库存不足");
        if (row == null) s.table("carts").add(row = obj("id", s.nextId("carts"), "user_id", uid, "goods_id", g.get("id"), "spec_id", Integer.parseInt(specId)));
        row.addProperty("goods_num", total);
        return ok("加入购物车成功", "加入购物车成功");
    }

    JsonObject cartRow(Req r, String id) { return own(s, r, "carts", id, "购物车中没有该商品"); }

    /** The row of the table with this id that belongs to the request's user; else fails with the message. */
    static JsonObject own(StubServer s, Req r, String table, String id, String missing) {
        JsonObject row = s.find(table, "id", id);
        if (row == null || !eq(row, "user_id", uid(r))) throw new Fail(missing);
        return row;
    }

    JsonObject updateCart(Req r) {
        JsonObject c = cartRow(r, r.need("id"));
        long n = Long.parseLong(r.need("goods_num"));
        JsonObject g = goodsRow(str(c, "goods_id"));
        if (n < 1) throw new Fail("最少选择一件");
        if (n > stock(g, s.find("goods_specs", "id", str(c, "spec_id")))) throw new Fail("库存不足");
        c.addProperty("goods_num", n);
        return ok("修改成功", "修改成功");
    }

    JsonObject delCart(Req r) {
        List<String> ids = r.fields.get("id[]");
        if (ids == null) throw new Fail("请选择要删除的商品");
        for (String id : ids) s.table("carts").remove(cartRow(r, id));
        return ok("删除成功", "删除成功");
    }

    JsonObject cartNum(Req r) {
        long n = 0;
        for (JsonObject c : s.findAll("carts", "user_id", uid(r))) n += num(c, "goods_num");
        return ok(obj("number", String.valueOf(n)), "获取成功");
    }

    /** The user's cart grouped by shop (newest first), a page of shops; is_scope against the given community. */
    JsonObject cartList(Req r) {
        List<JsonObject> rows = new ArrayList<>(s.findAll("carts", "user_id", uid(r)));
        rows.sort(Comparator.comparingLong(c -> -num(c, "id")));
        String nb = r.s("neighbourhood_id");
        Map<String, JsonObject> shops = new LinkedHashMap<>();
        for (JsonObject c : rows) {
            JsonObject g = goodsRow(str(c, "goods_id")), spec = s.find("goods_specs", "id", str(c, "spec_id"));
            JsonObject shop = s.find("shops", "id", str(g, "shop_id"));
            JsonObject group = shops.get(str(shop, "id"));
            if (group == null) shops.put(str(shop, "id"), group = obj("shopinfo", obj("id", shop.get("id"), "name", str(shop, "name")), "goodslist", new JsonArray()));
            group.getAsJsonArray("goodslist").add(obj("id", c.get("id"), "goods_id", g.get("id"), "name", str(g, "name"),
                    "spec_name", spec == null ? "" : str(spec, "name"), "shop_img", str(g, "shop_img"),
                    "goods_price", spec == null ? num(g, "price") : num(spec, "price"), "goods_num", num(c, "goods_num"),
                    "allnum", stock(g, spec), "is_invalid", eq(g, "status", 1) ? 0 : 1,
                    "is_scope", nb == null || nb.isEmpty() || delivers(g, nb) ? 1 : 0,
                    "shop_logistics", num(shop, "postage"), "shop_spec", spec == null ? "" : str(spec, "id")));
        }
        JsonArray a = new JsonArray();
        for (JsonObject group : page(new ArrayList<>(shops.values()), r.s("page"))) a.add(group);
        return ok(a, "获取成功");
    }

    // ---------------------------------------------------------------- shops and coupons

    JsonObject shopRow(String id) {
        JsonObject shop = s.find("shops", "id", id);
        if (shop == null) throw new Fail("店铺不存在");
        return shop;
    }

    /** The shop's coupons that can still be received. */
    List<JsonObject> coupons(String shopId) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject c : s.findAll("coupons", "shop_id", shopId)) if (num(c, "end_time") > now()) l.add(c);
        return l;
    }

    JsonObject shop(Req r) {
        JsonObject shop = shopRow(r.need("shop_id"));
        JsonArray coupons = new JsonArray();
        for (JsonObject c : coupons(str(shop, "id")))
            if (num(c, "number") > 0) coupons.add(obj("id", c.get("id"), "name", str(c, "name"), "type", c.get("type"), "radio", c.get("radio"),
                    "content", num(c, "content"), "condition", num(c, "condition"), "end_time", num(c, "end_time"), "shopname", str(shop, "name")));
        return ok(obj("carreshop", without(shop, "id", "postage", "address"), "shopcarre", coupons,
                "shoplist", goods(r, g -> eq(g, "shop_id", str(shop, "id")))), "获取成功");
    }

    /** The legacy shop page: coupons with yuan amounts and the count left, goods with yuan prices (sale_flag 1 = sold out). */
    JsonObject legacyShop(Req r) {
        r.user();
        JsonObject shop = shopRow(r.need("shop_id"));
        JsonArray coupons = new JsonArray(), goods = new JsonArray();
        for (JsonObject c : coupons(str(shop, "id"))) {
            boolean money = eq(c, "type", 2) || eq(c, "type", 1) && eq(c, "radio", 1);
            coupons.add(obj("id", c.get("id"), "type", c.get("type"), "radio", c.get("radio"), "condition", yuan(num(c, "condition")),
                    "content", money ? yuan(num(c, "content")) : str(c, "content"), "start_time", num(c, "start_time"),
                    "end_time", num(c, "end_time"), "number", num(c, "number")));
        }
        for (JsonObject g : onSale(null, g -> eq(g, "shop_id", str(shop, "id"))))
            goods.add(obj("id", g.get("id"), "name", str(g, "name"), "shop_img", str(g, "shop_img"), "price", yuan(price(g)),
                    "shop_details", Base64.getEncoder().encodeToString(String.valueOf(str(g, "details")).getBytes(StandardCharsets.UTF_8)),
                    "sale_flag", stock(g, null) > 0 ? "0" : "1"));
        return ok(obj("shopcarre", coupons, "shoplist", goods), "获取成功");
    }

    /** Receives the coupon (form field id) for the user: one each, while some are left and it has not expired. */
    boolean receive(Req r) {
        int uid = uid(r);
        JsonObject c = s.find("coupons", "id", r.need("id"));
        if (c == null) throw new Fail("优惠券不存在");
        if (num(c, "end_time") <= now()) throw new Fail("优惠券已过期");
        for (JsonObject uc : s.findAll("user_coupons", "user_id", uid)) if (eq(uc, "coupon_id", str(c, "id"))) throw new Fail("您已领取过该优惠券");
        if (num(c, "number") <= 0) throw new Fail("优惠券已抢光");
        c.addProperty("number", num(c, "number") - 1);
        s.table("user_coupons").add(obj("id", s.nextId("user_coupons"), "user_id", uid, "coupon_id", c.get("id"), "is_use", 1,
                "order_id", null, "received_at", now(), "used_at", null));
        return true;
    }

    /** The user's unused, unexpired coupon (user_coupons row) with its coupon, or null. */
    JsonObject[] held(int uid, String userCouponId) {
        JsonObject uc = s.find("user_coupons", "id", userCouponId);
        if (uc == null || !eq(uc, "user_id", uid) || !eq(uc, "is_use", 1)) return null;
        JsonObject c = s.find("coupons", "id", str(uc, "coupon_id"));
        return c == null || num(c, "end_time") <= now() ? null : new JsonObject[]{uc, c};
    }

    /** The user's coupons for the shop; available when the amount reaches the condition. coupon_id = user_coupons id. */
    JsonObject chooseCoupon(Req r) {
        int uid = uid(r);
        String shopId = r.need("shop_id");
        long money = Long.parseLong(r.need("allmoney"));
        JsonArray a = new JsonArray();
        for (JsonObject uc : s.findAll("user_coupons", "user_id", uid)) {
            JsonObject[] h = held(uid, str(uc, "id"));
            if (h == null || !eq(h[1], "shop_id", shopId)) continue;
            JsonObject c = h[1];
            a.add(obj("coupon_id", uc.get("id"), "shop_id", c.get("shop_id"), "shopname", str(shopRow(shopId), "name"),
                    "type", c.get("type"), "radio", c.get("radio"), "content", str(c, "content"), "end_time", num(c, "end_time"),
                    "available", money >= num(c, "condition") ? 1 : 0));
        }
        return ok(a, "获取成功");
    }

    /** The money the coupon takes off the shop's goods amount (as CartConfirmActivity computes it), at most that amount. */
    static long discount(JsonObject c, long amount) {
        boolean off = eq(c, "type", 2) || eq(c, "type", 1) && eq(c, "radio", 1);
        long d = off ? num(c, "content") : (long) (amount - amount * Double.parseDouble(str(c, "content")) / 10);
        return Math.min(d, amount);
    }

    // ---------------------------------------------------------------- addresses

    static JsonObject address(JsonObject a) { return without(a, "user_id", "is_default"); }

    /** The address of the user's room with this door, else the default delivery address; null when neither. */
    JsonObject myAddress(Req r) {
        int uid = uid(r);
        JsonObject found = null;
        for (JsonObject a : s.findAll("addresses", "user_id", uid))
            if (eq(a, "is_house", 1) && eq(a, "door_id", r.s("door_id"))) found = a;
            else if (found == null && eq(a, "is_default", 1)) found = a;
        return ok(found == null ? null : address(found), "获取成功");
    }

    /** A page of the user's addresses; with goods_id_list only those in the delivery scope of every goods. */
    JsonObject addressList(Req r) {
        int uid = uid(r);
        List<JsonObject> goods = new ArrayList<>();
        String ids = r.s("goods_id_list");
        if (ids != null) for (String id : ids.split(",")) if (!id.trim().isEmpty()) goods.add(goodsRow(id.trim()));
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject a : s.findAll("addresses", "user_id", uid)) {
            boolean ok = true;
            for (JsonObject g : goods) ok &= delivers(g, str(a, "neighbourhood_id"));
            if (ok) l.add(address(a));
        }
        return ok(page(l, r.s("page")), "获取成功");
    }

    // ---------------------------------------------------------------- orders and payment

    /**
     * Orders from the cart (JSON body: address_id, cartId[], shop_list[{shop_id, coupon_id, mess, goods[{goods_id,
     * goods_num, shop_spec}]}]): one order per shop sharing a pay_sn, priced from the goods; the stock goes down, the
     * coupons are used and the cart rows are removed. Nothing to pay (coupons cover it) → the orders are paid at once.
     */
    JsonObject toPay(Req r) {
        int uid = uid(r);
        JsonObject b = new JsonParser().parse(r.body).getAsJsonObject();
        JsonObject addr = s.find("addresses", "id", str(b, "address_id"));
        if (addr == null || !eq(addr, "user_id", uid)) throw new Fail("请选择收货地址");
        JsonArray shops = b.has("shop_list") ? b.getAsJsonArray("shop_list") : new JsonArray();
        if (shops.size() == 0) throw new Fail("请选择商品");
        long time = now(), total = 0;
        String paySn = String.format("%d%04d", time, s.rnd.nextInt(10000));
        Map<JsonObject, Long> taken = new IdentityHashMap<>(); // goods or spec row -> count ordered
        List<JsonObject> orders = new ArrayList<>(), lines = new ArrayList<>(), used = new ArrayList<>();
        for (JsonElement e : shops) {
            JsonObject sh = e.getAsJsonObject(), shop = shopRow(str(sh, "shop_id"));
            int orderId = s.nextId("orders") + orders.size();
            long goodsAmount = 0, shipping = 0, voucher = 0;
            for (JsonElement ge : sh.getAsJsonArray("goods")) {
                JsonObject x = ge.getAsJsonObject(), g = goodsRow(str(x, "goods_id")), spec = spec(g, str(x, "shop_spec"));
                long n = num(x, "goods_num"), price = spec == null ? num(g, "price") : num(spec, "price");
                if (!eq(g, "shop_id", str(shop, "id")) || !eq(g, "status", 1)) throw new Fail(str(g, "name") + "已失效");
                if (!delivers(g, str(addr, "neighbourhood_id"))) throw new Fail(str(g, "name") + "不在配送范围内");
                JsonObject stockRow = spec == null ? g : spec;
                taken.merge(stockRow, n, Long::sum);
                if (n < 1 || taken.get(stockRow) > stock(g, spec)) throw new Fail(str(g, "name") + "库存不足");
                goodsAmount += price * n;
                shipping += num(shop, "postage");
                lines.add(obj("id", s.nextId("order_goods") + lines.size(), "order_id", orderId, "goods_id", g.get("id"),
                        "spec_id", spec == null ? 0 : spec.get("id").getAsInt(), "goods_name", str(g, "name"),
                        "goods_spec_name", spec == null ? "" : str(spec, "name"),
                        "goods_image", new JsonParser().parse(str(g, "shop_img")).getAsJsonArray().get(0).getAsString(),
                        "goods_price", price, "goods_num", n, "shipping_fee", num(shop, "postage"), "goods_amount", price * n, "refund_id", 0));
            }
            String couponId = str(sh, "coupon_id");
            JsonObject[] h = null;
            if (couponId != null && !couponId.isEmpty() && !"0".equals(couponId)) {
                h = held(uid, couponId);
                if (h == null || !eq(h[1], "shop_id", str(shop, "id")) || goodsAmount < num(h[1], "condition")) throw new Fail("优惠券不可用");
                voucher = discount(h[1], goodsAmount);
                used.add(h[0].deepCopy());
                used.get(used.size() - 1).addProperty("order_id", orderId);
            }
            long amount = goodsAmount + shipping - voucher;
            total += amount;
            orders.add(obj("id", orderId, "order_number", String.format("%d%05d", time, orderId), "pay_sn", paySn, "user_id", uid,
                    "shop_id", shop.get("id"), "order_state", 0, "goods_amount", goodsAmount, "shipping_fee", shipping,
                    "voucher_price", voucher, "order_amount", amount, "user_coupon_id", h == null ? null : h[0].get("id"),
                    "payment_code", null, "created_at", time, "payment_time", null, "expiration_date", time + PAY_TIME,
                    "expiration_time", null, "invoice_state", 0, "address_id", addr.get("id"), "reciver_name", str(addr, "name"),
                    "reciver_phone", str(addr, "phone"), "reciver_province", str(addr, "province"),
                    "reciver_address", str(addr, "address"), "order_message", str(sh, "mess") == null ? "" : str(sh, "mess"),
                    "shipping_code", null, "neighbourhood_id", addr.get("neighbourhood_id")));
        }
        // 检查都通过后才改动：库存、优惠券、购物车、订单
        for (Map.Entry<JsonObject, Long> t : taken.entrySet()) t.getKey().addProperty("stock", num(t.getKey(), "stock") - t.getValue());
        for (JsonObject u : used) {
            JsonObject uc = s.find("user_coupons", "id", str(u, "id"));
            uc.addProperty("is_use", 2);
            uc.add("order_id", u.get("order_id"));
            uc.addProperty("used_at", time);
        }
        if (b.has("cartId")) for (JsonElement id : b.getAsJsonArray("cartId")) {
            JsonObject c = s.find("carts", "id", id.getAsString());
            if (c != null && eq(c, "user_id", uid)) s.table("carts").remove(c);
        }
        s.table("order_goods").addAll(lines);
        s.table("orders").addAll(orders);
        if (total == 0) for (JsonObject o : orders) paid(s, o, 3, time);
        return ok(obj("pay_sn", paySn, "amount", total, "create_time", time), "下单成功");
    }

    /** The orders of a checkout's pay_sn, or the one order with this order_number (paid from the order list). */
    static List<JsonObject> bill(StubServer s, String paySn) {
        List<JsonObject> l = s.findAll("orders", "pay_sn", paySn);
        return l.isEmpty() ? s.findAll("orders", "order_number", paySn) : l;
    }

    static void paid(StubServer s, JsonObject order, int paymentCode, long time) {
        order.addProperty("order_state", 1);
        MessageApi.orderMessage(s, order, "已付款");
        order.addProperty("payment_code", paymentCode);
        order.addProperty("payment_time", time);
    }

    /** The payment parameters for the orders of pay_sn (WeChat, Alipay order string, UnionPay tn); the provider is asked to bill. */
    JsonObject balancePay(Req r) {
        int uid = uid(r);
        String paySn = r.need("pay_sn");
        int code = Integer.parseInt(r.need("payment_code"));
        long amount = 0;
        List<JsonObject> orders = bill(s, paySn);
        orders.removeIf(o -> !eq(o, "user_id", uid));
        if (orders.isEmpty()) throw new Fail("订单不存在");
        for (JsonObject o : orders) {
            if (!eq(o, "order_state", 0)) throw new Fail("订单已支付或已关闭");
            if (num(o, "expiration_date") < now()) throw new Fail("订单已超时");
            amount += num(o, "order_amount");
        }
        String trade = paySn + code + String.format("%04d", s.rnd.nextInt(10000));
        Object data;
        if (code == 1) data = obj("partnerid", "1900000109", "prepayid", "wx" + trade, "package", "Sign=WXPay",
                "noncestr", Long.toHexString(s.rnd.nextLong()), "timestamp", String.valueOf(now()), "sign", Long.toHexString(s.rnd.nextLong()));
        else if (code == 0) data = "out_trade_no=" + paySn + "&trade_no=" + trade + "&total_amount=" + yuan(amount) + "&subject=优选订单";
        else if (code == 4) data = obj("tn", trade);
        else throw new Fail("不支持的支付方式");
        s.table("payments").removeIf(p -> eq(p, "pay_sn", paySn) && eq(p, "status", 0));
        s.table("payments").add(obj("id", s.nextId("payments"), "pay_sn", paySn, "payment_code", code, "amount", amount,
                "trade_no", trade, "status", 0));
        return ok(data, "获取成功");
    }

    /**
     * The payment provider's notice (stand-in for its callback; tests call it after the billing stand-in answered
     * paid): the orders of pay_sn that balance-pay asked the provider to bill with this payment code become paid (wait
     * send). False when there was no such bill or the orders no longer wait for payment.
     */
    public static boolean payNotice(StubServer s, String paySn, int paymentCode) {
        synchronized (s) {
            JsonObject p = null;
            for (JsonObject x : s.findAll("payments", "pay_sn", paySn)) if (eq(x, "payment_code", paymentCode) && eq(x, "status", 0)) p = x;
            if (p == null) return false;
            p.addProperty("status", 1);
            boolean any = false;
            for (JsonObject o : bill(s, paySn))
                if (eq(o, "order_state", 0)) { paid(s, o, paymentCode, now()); any = true; }
            return any;
        }
    }
}
