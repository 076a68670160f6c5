/*
 * Retrofit interface with one request: the carre-shop page for a shop id, paged and scoped to a
 * neighbourhood, parsed into Shop.
 */
package com.QuariRia.SmartLife.data.net.net;

import com.QuariRia.SmartLife.data.net.model.ResponseData;
import com.QuariRia.SmartLife.data.net.model.Shop;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ShopService {

    @GET("v2/activity/carre-shop/carre-shop")
    Call<ResponseData<Shop>> getGoodsCategory(@Query("shop_id") String shopId, @Query("page") int page, @Query("neighbourhood_id") String neighbourhood_id);
}
