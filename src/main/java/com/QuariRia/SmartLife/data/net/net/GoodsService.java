/*
 * Retrofit interface for goods categories, listing, search, detail, cart and checkout requests.
 * Most calls wrap their data in ResponseData, so ApiCallback can unwrap them. The balance-pay call
 * returns a raw JsonObject and needs a plain Retrofit Callback. Neighbourhood ids are Strings
 * everywhere except getGoodDetail, which takes ints.
 */
package com.QuariRia.SmartLife.data.net.net;

import com.QuariRia.SmartLife.data.net.model.Goods;
import com.QuariRia.SmartLife.data.net.model.GoodsCategory;
import com.QuariRia.SmartLife.data.net.model.HotSearch;
import com.QuariRia.SmartLife.data.net.model.OptDataModel;
import com.QuariRia.SmartLife.data.net.model.ResponseData;
import com.QuariRia.SmartLife.module.goods.CartNumModel;
import com.QuariRia.SmartLife.module.goods.GoodDetailModel;
import com.QuariRia.SmartLife.module.goods.RequestBody;
import com.QuariRia.SmartLife.module.goods.ShopCarModel;
import com.QuariRia.SmartLife.module.order.PayModel;
import com.google.gson.JsonObject;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface GoodsService {
    @GET("v2/activity/shop-goods-category/shop-goods-category-list")
    Call<ResponseData<List<GoodsCategory>>> getGoodsCategory();

    @GET("v2/activity/shop-goods-category/commodity-reconstruction-list")
    Call<ResponseData<List<OptDataModel>>> getOptHomeGoodsCategory(@Query("neighbourhood_id") String neighbourhood_id);


    /**
     * type_id, neighbourhood_id and page are sent as query values; a null String drops its query.
     */
    @GET("v2/activity/shop-goods/shop-goods-list")
    Call<ResponseData<List<Goods>>> getGoodsList(@Query("type_id") String type, @Query("neighbourhood_id") String neighbourhood_id, @Query("page") int page);

    /**
     * The argument order differs from getGoodsList: the name comes first, then page, then
     * neighbourhood id.
     */
    @GET("v2/activity/shop-goods/goods-search")
    Call<ResponseData<List<Goods>>> searchGoods(@Query("goods_name") String goodsName, @Query("page") int page, @Query("neighbourhood_id") String neighbourhood_id);

    @GET("v2/activity/carre-shop-hot/carre-shop-hot-list")
    Call<ResponseData<List<HotSearch>>> getHotSearchList();

    /**
     * Returns a list even though it is asked for one goods id; both id and neighbourhood_id are
     * int query values here.
     */
    @GET("v2/activity/shop-goods/shop-goods-list-info")
    Call<ResponseData<List<GoodDetailModel>>> getGoodDetail(@Query("id") int id, @Query("neighbourhood_id") int neighbourhood_id);

    /**
     * Sends the cart line id, the long price and the new quantity as form fields.
     */
    @FormUrlEncoded
    @POST("v2/activity/shop-cart/update-cart")
    Call<ResponseData<String>> updateShopCar(@Field("id") int id, @Field("goods_price") long goods_price, @Field("goods_num") int goods_num);

    /**
     * Each array element becomes its own id[] form entry, so ids {3, 7} post two id[] entries,
     * with the brackets URL-encoded. An empty array posts none.
     */
    @FormUrlEncoded
    @POST("v2/activity/shop-cart/del-cart")
    Call<ResponseData<String>> delShopCar(@Field("id[]") int[] id);

    /**
     * Adds a goods line to the cart. The price is a long, and shop_spec is sent as a plain String,
     * left out when null.
     */
    @FormUrlEncoded
    @POST("v2/activity/shop-cart/add-cart")
    Call<ResponseData<String>> addShopCar(@Field("neighbourhood_id") String neighbourhood_id,
                                          @Field("goods_id") int goods_id,
                                          @Field("goods_price") long goods_price,
                                          @Field("goods_num") int goods_num,
                                          @Field("shop_spec") String shop_spec);


    @GET("v2/activity/shop-cart/cart-num")
    Call<ResponseData<CartNumModel>> getCartNum();

    /**
     * Cart contents are paged and scoped by the neighbourhood id query.
     */
    @GET("v2/activity/shop-cart/cart-list")
    Call<ResponseData<List<ShopCarModel>>> getShopCar(@Query("page") int page, @Query("neighbourhood_id") String neighbourhood_id);

    /**
     * Not form encoded: the Gson converter serialises the goods module's RequestBody to JSON and
     * sends it as the request body.
     */
    @POST("v2/activity/shop-order-goods/shop-order-topay")
    Call<ResponseData<PayModel>> orderTopay(@Body RequestBody body);



    /**
     * Returns the raw JSON object rather than ResponseData, so ApiCallback cannot be used with
     * this call.
     */
    @FormUrlEncoded
    @POST("v2/activity/shop-order-goods/balance-pay")
    Call<JsonObject> getOrderPayInfo(@Field("pay_sn") String pay_sn, @Field("payment_code") int payment_code);

}
