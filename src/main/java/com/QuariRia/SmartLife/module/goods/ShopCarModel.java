/*
 * Holds one shop's entry in the shopping cart: the shop header and the goods under it. Both are
 * Serializable beans, so the whole structure can be passed through Serializable channels such as
 * intent extras. Server fields have getters only. The shop's checked state, chosen coupon and
 * buyer note, and each goods item's checked state and count, have setters, so screens edit those
 * values in place on the same objects. The price and postage fields are long values in fen, so
 * totals should be summed as long before any conversion.
 */
package com.QuariRia.SmartLife.module.goods;

import java.io.Serializable;
import java.util.List;

/**
 * 购物车中的一个店铺及其商品
 */
public class ShopCarModel implements Serializable {
    /**
     * Shop header; stays null until it is set or filled from data.
     */
    private ShopinfoBean shopinfo;
    /**
     * Goods of this shop; may be null or empty, so guard it before looping.
     */
    private List<GoodslistBean> goodslist;

    public ShopinfoBean getShopinfo() {
        return shopinfo;
    }

    public void setShopinfo(ShopinfoBean shopinfo) {
        this.shopinfo = shopinfo;
    }

    public List<GoodslistBean> getGoodslist() {
        return goodslist;
    }

    public void setGoodslist(List<GoodslistBean> goodslist) {
        this.goodslist = goodslist;
    }

    /**
     * Shop header plus the choices the user makes locally while confirming the order.
     */
    public static class ShopinfoBean implements Serializable {
        private int id;
        private String name;
        // 以下为本地字段：勾选状态、确认订单时选的优惠券和买家留言
        private boolean isChecked;
        /**
         * Coupon chosen for this shop; it stays 0 until set, since that is the int field default.
         */
        private int coupon_id;
        private int type;
        private String content;
        private int radio;
        private long couponSubMoney;//优惠金额（分）
        private String mess;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public boolean getIsChecked() {
            return isChecked;
        }

        public void setIsChecked(boolean isChecked) {
            this.isChecked = isChecked;
        }

        public int getCoupon_id() {
            return coupon_id;
        }

        public void setCoupon_id(int coupon_id) {
            this.coupon_id = coupon_id;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setRadio(int radio) {
            this.radio = radio;
        }

        public long getCouponSubMoney() {
            return couponSubMoney;
        }

        public void setCouponSubMoney(long couponSubMoney) {
            this.couponSubMoney = couponSubMoney;
        }

        public String getMess() {
            return mess;
        }

        public void setMess(String mess) {
            this.mess = mess;
        }
    }

    /**
     * One cart line: a goods item with its spec and quantity.
     */
    public static class GoodslistBean implements Serializable {
        private int id;//购物车记录 id
        private int goods_id;
        private String name;
        private String spec_name;
        private String shop_img;//JSON 数组字符串
        private long goods_price;//分
        /**
         * Quantity in the cart; it is the only server field in this class with a setter, so
         * quantity edits change this object directly.
         */
        private int goods_num;
        private int allnum;//库存，0 为售罄
        private int is_invalid;//1 失效
        private int is_scope;//0 不在配送范围
        private long shop_logistics;//邮费（分）
        private String shop_spec;
        /**
         * Local checked flag, false by default; it is written through setIsCheckd and read through
         * getIsChecked.
         */
        private boolean isChecked;

        public int getId() {
            return id;
        }

        public int getGoods_id() {
            return goods_id;
        }

        public String getName() {
            return name;
        }

        public String getSpec_name() {
            return spec_name;
        }

        public String getShop_img() {
            return shop_img;
        }

        public long getGoods_price() {
            return goods_price;
        }

        public int getGoods_num() {
            return goods_num;
        }

        public void setGoods_num(int goods_num) {
            this.goods_num = goods_num;
        }

        public int getAllnum() {
            return allnum;
        }

        public int getIs_invalid() {
            return is_invalid;
        }

        public int getIs_scope() {
            return is_scope;
        }

        public long getShop_logistics() {
            return shop_logistics;
        }

        public String getShop_spec() {
            return shop_spec;
        }

        public boolean getIsChecked() {
            return isChecked;
        }

        public void setIsCheckd(boolean isChecked) {
            this.isChecked = isChecked;
        }
    }
}
