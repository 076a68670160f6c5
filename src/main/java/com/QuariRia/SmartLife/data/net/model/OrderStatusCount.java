package com.QuariRia.SmartLife.data.net.model;

public class OrderStatusCount {
    public int stay;    //待付款数量
    public int tobeshipped;   //待发货数量
    public int receivable;   //待收货数量
    public int tobeevaluated;   //待评价数量
    public int customerservice;   //售后数量
}
