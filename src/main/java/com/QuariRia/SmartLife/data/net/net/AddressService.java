/*
 * Retrofit interface for delivery address requests: fetching the address tied to a door, listing
 * addresses, looking up region entries, and creating or saving an address. ApiHelper.init builds
 * its implementation from the shared Retrofit instance. Each method returns a Call that runs only
 * once it is executed or enqueued. getAddressList posts its int under the page field and the
 * StringBuffer's toString value as goods_id_list, so callers fill the buffer before calling. Paths
 * have no leading slash, so they resolve under the configured base URL.
 */
package com.QuariRia.SmartLife.data.net.net;

import com.QuariRia.SmartLife.data.net.model.ResponseData;
import com.QuariRia.SmartLife.module.address.AddressModel;
import com.QuariRia.SmartLife.module.address.CityModel;
import com.QuariRia.SmartLife.module.address.CreatAddressModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface AddressService {

    /**
     * The parameter named type carries the door id and is sent as the door_id query; a null value
     * drops that query from the URL.
     */
    @GET("v2/activity/shop-order-goods/address-list")
    Call<ResponseData<AddressModel>> getMyAddress(@Query("door_id") String type);




    /**
     * 收货地址列表
     */
    @FormUrlEncoded
    @POST("v2/activity/shop-address/address-list")
    Call<ResponseData<List<AddressModel>>> getAddressList(@Field("page") int type, @Field("goods_id_list") StringBuffer sb);


   /**
    * Both id and type are sent as query strings, and the data is parsed as a list of CityModel
    * region entries.
    */
   @GET("v2/activity/shop-address/get-province")
    Call<ResponseData<List<CityModel>>> getProvince(@Query("id") String id, @Query("type") String type);


    /**
     * Posts a form with eleven String fields. Retrofit leaves out any field whose value is null,
     * so the server receives only the ones that were set.
     */
    @FormUrlEncoded
    @POST("v2/activity/shop-address/address")
    Call<ResponseData<CreatAddressModel>> addAddress(@Field("name") String name,
                                                     @Field("phone") String phone,
                                                     @Field("province") String province,
                                                     @Field("neighbourhood_id") String neighbourhood_id,
                                                     @Field("building_id") String building_id,
                                                     @Field("unit_id") String unit_id,
                                                     @Field("door_id") String door_id,
                                                     @Field("address") String address,
                                                     @Field("province_id") String province_id,
                                                     @Field("city_id") String city_id,
                                                     @Field("district_id") String district_id);




    /**
     * Takes the same eleven fields as addAddress plus the int id of the address being saved; being
     * a primitive, id is always sent. The returned data is parsed as a String.
     */
    @FormUrlEncoded
    @POST("v2/activity/shop-address/save-address")
    Call<ResponseData<String>> editAddress(@Field("id") int id,
                                                     @Field("name") String name,
                                                     @Field("phone") String phone,
                                                     @Field("province") String province,
                                                     @Field("neighbourhood_id") String neighbourhood_id,
                                                     @Field("building_id") String building_id,
                                                     @Field("unit_id") String unit_id,
                                                     @Field("door_id") String door_id,
                                                     @Field("address") String address,
                                                     @Field("province_id") String province_id,
                                                     @Field("city_id") String city_id,
                                                     @Field("district_id") String district_id);






}
