/*
 * Retrofit interface for coupon requests: listing received coupons by use state and page, claiming
 * a coupon, and choosing coupons for a shop.
 */
package com.QuariRia.SmartLife.data.net.net;

import com.QuariRia.SmartLife.data.net.model.Coupon;
import com.QuariRia.SmartLife.data.net.model.ResponseData;
import com.QuariRia.SmartLife.module.coupon.CouponChooseModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface CouponService {

    @GET("v2/activity/shop-coupon/receive-coupon-list")
    Call<ResponseData<List<Coupon>>> getCouponList(@Query("is_use") int isUse, @Query("page") int page);

    /**
     * Posts the int coupon id as a form field; the data is parsed as a Boolean.
     */
    @FormUrlEncoded
    @POST("v2/activity/shop-coupon/receive-coupon")
    Call<ResponseData<Boolean>> receiveCoupon(@Field("id") int couponId);

    /**
     * Sends the int shop id and the long allmoney total as query values and parses a list of
     * CouponChooseModel choices.
     */
    @GET("v2/activity/shop-order-goods/choice-coupon")
    Call<ResponseData<List<CouponChooseModel>>> chooseCoupon(@Query("shop_id") int shopId, @Query("allmoney") long allmoney);
}
