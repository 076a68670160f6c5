/*
 * Retrofit interface for after-sale work: logistics info by shipping code, the express list, and
 * submitting a refund application. Its implementation is created in ApiHelper.init from the shared
 * Retrofit instance.
 */
package com.QuariRia.SmartLife.data.net.net;

import com.QuariRia.SmartLife.data.net.model.ResponseData;
import com.QuariRia.SmartLife.module.aftersales.LogisticsInfoModel;
import com.QuariRia.SmartLife.module.logistics.LogisticsModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface AfterSaleService {

    /**
     * The code goes out under the query key shinping_code exactly as spelled here, so the key must
     * match what the server reads.
     */
    @GET("v2/express/express-info")
    Call<ResponseData<LogisticsModel>> getExpressInfo(@Query("shinping_code") String code);


    @GET("v2/activity/shop-express/express-list")
    Call<ResponseData<List<LogisticsInfoModel>>> getExpresslist();


    /**
     * Form post of seven refund fields. refundImages is sent as its toString value, so the caller
     * builds the joined image text in the buffer before calling. A null String field is left out
     * of the form.
     */
    @FormUrlEncoded
    @POST("v2/activity/shop-order-goods/shop-refund-application")
    Call<ResponseData<String>> applyAfterSale(@Field("order_id") String orderId,
                                              @Field("order_goods_id") String orderGoodsId,
                                              @Field("refund_money") String refundMoney,
                                              @Field("refund_reason") String refundReason,
                                              @Field("refund_instruction") String refundInstruction,
                                              @Field("refund_type") String refundType,
                                              @Field("refund_image") StringBuffer refundImages);
}
