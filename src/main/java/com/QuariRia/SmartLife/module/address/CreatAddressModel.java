package com.QuariRia.SmartLife.module.address;

/**
 * 新建收货地址接口的返回（调用方不读取内容）
 */
public class CreatAddressModel {
}
