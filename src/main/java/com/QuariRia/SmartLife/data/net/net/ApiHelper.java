/*
 * Keeps one Retrofit-built implementation of each of the seven service interfaces in static fields
 * and hands them out through getters. init fills every field from RetrofitManager's shared
 * Retrofit, so RetrofitManager.INSTANCE.init has to run first. Until ApiHelper.init runs, every
 * getter returns null.
 */
package com.QuariRia.SmartLife.data.net.net;

public class ApiHelper {
    private static GoodsService goodsService;
    private static CouponService couponService;
    private static UserService userService;
    private static ShopService shopService;
    private static AddressService addressService;
    private static AfterSaleService afterSaleService;
    private static MessageService messageService;

    public static GoodsService getGoodsService() {
        return goodsService;
    }

    public static CouponService getCouponService() {
        return couponService;
    }

    public static UserService getUserService() {
        return userService;
    }

    public static ShopService getShopService() {
        return shopService;
    }

    public static AddressService getAddressService() {
        return addressService;
    }

    public static AfterSaleService getAfterSaleService() {
        return afterSaleService;
    }

    public static MessageService getMessageService() {
        return messageService;
    }

    /**
     * If RetrofitManager has not been initialised, getRetrofit returns null and the first create
     * call throws NullPointerException. Calling init again replaces all seven services with new
     * instances.
     */
    public static void init() {
        goodsService = RetrofitManager.INSTANCE.getRetrofit().create(GoodsService.class);
        couponService = RetrofitManager.INSTANCE.getRetrofit().create(CouponService.class);
        userService = RetrofitManager.INSTANCE.getRetrofit().create(UserService.class);
        shopService = RetrofitManager.INSTANCE.getRetrofit().create(ShopService.class);
        addressService = RetrofitManager.INSTANCE.getRetrofit().create(AddressService.class);
        afterSaleService = RetrofitManager.INSTANCE.getRetrofit().create(AfterSaleService.class);
        messageService = RetrofitManager.INSTANCE.getRetrofit().create(MessageService.class);
    }

}
