/*
 * Wraps one Coupon as an item for the shop detail coupon row, passing it to CouponShowHelper for
 * each display value.
 */
package com.QuariRia.SmartLife.module.shop;

import com.QuariRia.SmartLife.common.CouponShowHelper;
import com.QuariRia.SmartLife.data.net.model.Coupon;
import com.binaryfork.spanny.Spanny;

public class ShopCouponItemModel {
    private Coupon coupon;

    /**
     * Dereferences the wrapped coupon, so a model built with a null coupon throws here.
     */
    public int getId() {
        return coupon.id;
    }

    public ShopCouponItemModel(Coupon coupon) {
        this.coupon = coupon;
    }

    public Spanny getDescShowContent() {
        return CouponShowHelper.getDescShowContent(this.coupon, 17);
    }

    public String getUseLimit() {
        return CouponShowHelper.getUseLimit(this.coupon);
    }

    public String getType() {
        return CouponShowHelper.getType(this.coupon);
    }
}
