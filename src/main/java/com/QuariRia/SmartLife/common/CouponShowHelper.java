/*
 * Builds the display text for a coupon from its type, radio, content and condition fields: a
 * styled amount or discount figure, a usage-limit sentence and a type label. For type 1, radio
 * chooses amount or discount. Type 2 shows an amount and type 3 shows a discount.
 */
package com.QuariRia.SmartLife.common;

import android.text.style.AbsoluteSizeSpan;

import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.Utils.MoneyUtil;
import com.QuariRia.SmartLife.Utils.PixelUtils;
import com.QuariRia.SmartLife.data.net.model.Coupon;
import com.binaryfork.spanny.Spanny;

public class CouponShowHelper {
    /**
     * The result is an empty Spanny when type is outside 1–3, or when type is 1 and radio is
     * neither 1 nor 2.
     */
    public static Spanny getDescShowContent(Coupon coupon, int dpSignSize) {
        Spanny spanny = new Spanny();
        if (coupon.type == 1) {
            if (coupon.radio == 1) {
                spanny.append(getReductionShow(coupon, dpSignSize));
            } else if (coupon.radio == 2) {
                spanny.append(getDiscountShow(coupon, dpSignSize));
            }
        }else if (coupon.type == 2){//满减
            spanny.append(getReductionShow(coupon, dpSignSize));
        }else if (coupon.type == 3){//打折
            spanny.append(getDiscountShow(coupon, dpSignSize));
        }

        return spanny;
    }

    private static Spanny getReductionShow(Coupon coupon, int dpSignSize) {
        // Only the ￥ sign gets the dpSignSize span, converted to pixels. The amount text that
        // MoneyUtil formats from content keeps the view's size.
        Spanny spanny = new Spanny("￥", new AbsoluteSizeSpan(PixelUtils.dp2px(dpSignSize))).append(MoneyUtil.convertAmountToString(coupon.content));
        return spanny;
    }

    private static Spanny getDiscountShow(Coupon coupon, int dpSignSize) {
        // content is printed unchanged, so 8 becomes "8折", and only the 折 is resized.
        Spanny spanny = new Spanny(String.valueOf(coupon.content)).append("折", new AbsoluteSizeSpan(PixelUtils.dp2px(dpSignSize)));
        return spanny;
    }

    public static String getUseLimit(Coupon coupon) {
        if (coupon.type == 1) {//不限定优惠券
            return ResourceHelper.getString(R.string.use_not_limit);
        } else {
            // condition is divided by 100 as a double, so 5000 becomes 50.0 in the formatted
            // string.
            return ResourceHelper.getString(R.string.use_limit_desc, (double) (coupon.condition) / 100);
        }
    }

    public static String getType(Coupon coupon) {
        // Stays empty for any type outside 1–3.
        String typeStr = "";
        switch (coupon.type) {
            case 1://不限定优惠券
                typeStr = ResourceHelper.getString(R.string.not_limit_coupon);
                break;
            case 2://满减
                typeStr = ResourceHelper.getString(R.string.reduction_coupon);
                break;
            case 3://打折
                typeStr = ResourceHelper.getString(R.string.discount_coupon);
                break;
        }
        return typeStr;
    }
}
