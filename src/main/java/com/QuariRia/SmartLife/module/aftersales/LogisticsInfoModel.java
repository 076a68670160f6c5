/*
 * One courier company name, shown and posted by LogisticsChooseViewBinder.
 */
package com.QuariRia.SmartLife.module.aftersales;

/**
 * 快递公司
 */
public class LogisticsInfoModel {
    private String name;

    public String getName() {
        return name;
    }
}
