/*
 * Retrofit interface for message lists: order messages by page, other notifications filtered by
 * neighbourhood and door, and deleting an order message.
 */
package com.QuariRia.SmartLife.data.net.net;

import com.QuariRia.SmartLife.data.net.model.ResponseData;
import com.QuariRia.SmartLife.module.mseeage.OrderMessageModel;
import com.QuariRia.SmartLife.module.mseeage.OtherMessageModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface MessageService {
    @GET("v2/activity/shop-order-goods/mess-list")
    Call<ResponseData<List<OrderMessageModel>>> getOrderMesage(@Query("page") int page);

    /**
     * Both ids are Strings, so a null id drops its query, while page is always sent.
     */
    @GET("v2/message-notification/new-mess-list")
    Call<ResponseData<List<OtherMessageModel>>> getOtherMesage(@Query("neighbourhood_id") String neighbourhood_id,@Query("door_id") String door_id, @Query("page") int page);

    /**
     * Posts one id as a form field; the returned data is parsed as a String array.
     */
    @FormUrlEncoded
    @POST("v2/activity/shop-order-goods/del-mess-status")
    Call<ResponseData<String[]>> delOrderMesage(@Field("id") String id);

}
