package com.QuariRia.SmartLife.model;

/**
 * 收货地址（旧版 ZsjrClinet.GetAddressList 的数据项）
 */
public class AddressModel {
    private String id;
    private String name;
    private String phone;
    private String province;
    private String address;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getProvince() {
        return province;
    }

    public String getAddress() {
        return address;
    }
}
