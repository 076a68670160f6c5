/*
 * JSON order request for checking out cart items. It holds the chosen address and its house flag,
 * the cart record ids, and one entry per shop with a coupon, a buyer note and the goods with
 * quantity and spec. Only setters exist, so the object is filled field by field and then sent.
 */
package com.QuariRia.SmartLife.module.goods;

import java.util.List;

/**
 * 购物车下单请求体（JSON）
 */
public class RequestBody {
    private int address_id;
    /**
     * Same meaning as AddressModel.getIs_house, where 1 marks a house address.
     */
    private int is_house;
    private List<Integer> cartId;//购物车记录 id
    private List<ShopListBean> shop_list;

    public void setAddress_id(int address_id) {
        this.address_id = address_id;
    }

    public void setIs_house(int is_house) {
        this.is_house = is_house;
    }

    public void setCartId(List<Integer> cartId) {
        this.cartId = cartId;
    }

    public void setShop_list(List<ShopListBean> shop_list) {
        this.shop_list = shop_list;
    }

    public static class ShopListBean {
        private int shop_id;
        /**
         * A string here, while CouponChooseModel holds coupon_id as an int, so callers must
         * convert it.
         */
        private String coupon_id;
        private String mess;//买家留言
        private List<GoodsBean> goods;

        public void setShop_id(int shop_id) {
            this.shop_id = shop_id;
        }

        public void setCoupon_id(String coupon_id) {
            this.coupon_id = coupon_id;
        }

        public void setMess(String mess) {
            this.mess = mess;
        }

        public void setGoods(List<GoodsBean> goods) {
            this.goods = goods;
        }

        public static class GoodsBean {
            /**
             * goods_num is the quantity of this goods item in the shop's part of the order.
             */
            private int goods_id;
            private int goods_num;
            private String shop_spec;

            public void setGoods_id(int goods_id) {
                this.goods_id = goods_id;
            }

            public void setGoods_num(int goods_num) {
                this.goods_num = goods_num;
            }

            public void setShop_spec(String shop_spec) {
                this.shop_spec = shop_spec;
            }
        }
    }
}
