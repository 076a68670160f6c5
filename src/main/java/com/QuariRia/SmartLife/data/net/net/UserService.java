/*
 * Retrofit interface for the user's order side: order lists and status counts, coupon count, order
 * detail, order actions and after-sale records. The action calls type their data as a list of
 * EmptyData, which carries no fields, so only the wrapper's status and message matter for them.
 */
package com.QuariRia.SmartLife.data.net.net;

import com.QuariRia.SmartLife.data.net.model.AfterSaleDetail;
import com.QuariRia.SmartLife.data.net.model.AfterSaleOrder;
import com.QuariRia.SmartLife.data.net.model.CouponCount;
import com.QuariRia.SmartLife.data.net.model.EmptyData;
import com.QuariRia.SmartLife.data.net.model.GoodsEvaluateDetail;
import com.QuariRia.SmartLife.data.net.model.Order;
import com.QuariRia.SmartLife.data.net.model.OrderDetail;
import com.QuariRia.SmartLife.data.net.model.OrderStatusCount;
import com.QuariRia.SmartLife.data.net.model.ResponseData;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface UserService {

    /**
     * state and page are int query values, so both are always present in the URL.
     */
    @GET("v2/activity/shop-order-goods/goods-order-list")
    Call<ResponseData<List<Order>>> getMyOrderList(@Query("state") int orderState, @Query("page") int page);

    @GET("v2/activity/shop-coupon/coupon-num")
    Call<ResponseData<CouponCount>> getCouponCount();

    @GET("v2/activity/shop-order-goods/order-status-num")
    Call<ResponseData<OrderStatusCount>> getOrderStatusCount();

    /**
     * Cancelling, deleting and confirming receipt each post only the String order_id form field.
     */
    @FormUrlEncoded
    @POST("v2/activity/shop-order-goods/cancellation-order")
    Call<ResponseData<List<EmptyData>>> cancelOrder(@Field("order_id") String orderId);

    /**
     * The refund_id form field shares its name with the int refund_id fields in Order.Goods and
     * AfterSaleDetail.Goods.
     */
    @FormUrlEncoded
    @POST("v2/activity/shop-order-goods/cancel-refund")
    Call<ResponseData<List<EmptyData>>> cancelAfterSale(@Field("refund_id") int refundId);

    @FormUrlEncoded
    @POST("v2/activity/shop-order-goods/delete-order")
    Call<ResponseData<List<EmptyData>>> deleteOrder(@Field("order_id") String orderId);

    @FormUrlEncoded
    @POST("v2/activity/shop-order-goods/confirmation-order")
    Call<ResponseData<List<EmptyData>>> confirmReceive(@Field("order_id") String orderId);

    /**
     * Returns a list of evaluation entries for the given order id.
     */
    @GET("v2/activity/shop-order-goods/commodity-score")
    Call<ResponseData<List<GoodsEvaluateDetail>>> getEvaluateDetail(@Query("order_id") String orderId);

    @GET("v2/activity/shop-order-goods/get-order-info")
    Call<ResponseData<OrderDetail>> getOrderDetail(@Query("order_id") String orderId);

    /**
     * Pages the after-sale list; the int is sent under the page query key.
     */
    @GET("v2/activity/shop-order-goods/shop-refund-application-list")
    Call<ResponseData<List<AfterSaleOrder>>> getAfterSalesList(@Query("page") int pageNum);

    /**
     * Keyed by an int order goods id, the same type as AfterSaleOrder.order_goods_id.
     */
    @GET("v2/activity/shop-order-goods/shop-refund-application-info")
    Call<ResponseData<AfterSaleDetail>> getAfterSaleDetail(@Query("order_goods_id") int orderGoodsId);

}
