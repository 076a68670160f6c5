/*
 * Wraps one Coupon and turns its fields into display values for CouponViewBinder. CouponShowHelper
 * produces the description, use-limit and type text, and the date and shop lines fill string
 * resources through ResourceHelper. The is_use code drives the disallow stamp, its icon and
 * whether the row is enabled.
 */
package com.QuariRia.SmartLife.module.coupon;

import android.support.annotation.DrawableRes;

import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.common.CouponShowHelper;
import com.QuariRia.SmartLife.common.ResourceHelper;
import com.QuariRia.SmartLife.data.net.model.Coupon;
import com.binaryfork.spanny.Spanny;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CouponItemModel {

  private Coupon coupon;

  public CouponItemModel(Coupon coupon) {
    this.coupon = coupon;
  }

  public Spanny getDescShowContent() {
    return CouponShowHelper.getDescShowContent(coupon, 23);
  }

  public String getUseLimit() {
    return CouponShowHelper.getUseLimit(coupon);
  }

  public String getType() {
    return CouponShowHelper.getType(coupon);
  }

  public String getDatePrompt() {
    // end_time is in seconds and is scaled to the milliseconds Date expects, using a long multiply
    // so large values cannot overflow int. For example, 86400 becomes 86400000 ms, one day after
    // the epoch. Locale.US keeps the digits ASCII, while the default time zone decides the day.
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    String format = simpleDateFormat.format(new Date(coupon.end_time * 1000L));
    return ResourceHelper.getString(R.string.coupon_end_time_desc, format);
  }

  public String getLimit() {
    return ResourceHelper.getString(R.string.shop_use_limit_desc, coupon.shopname);
  }

  /**
   * The stamp is shown for every code other than 1, including codes outside 1 to 3.
   */
  public boolean isShowDisallow() {
    return coupon.is_use != 1;
  }

  /**
   * Code 1 and unknown codes leave icon at 0. Code 1 hides the stamp anyway, but an unknown code
   * shows the stamp with setImageResource(0), which leaves it without an image.
   */
  public @DrawableRes int getDisallowIcon() {
    int icon = 0;
    //是否可用，1可用，2已使用，3已过期
    switch (coupon.is_use) {
      case 1:
        break;
      case 2:
        icon = R.drawable.icon_used;
        break;
      case 3:
        icon = R.drawable.icon_lose_efficacy;
        break;
    }
    return icon;
  }

  public boolean isEnable() {
    return coupon.is_use == 1;
  }
}
