/*
 * Serializable address record that travels in Intent extras, both to the editor and back to an
 * order screen when an address is chosen. It has getters only, with no setters or constructor
 * arguments.
 */
package com.QuariRia.SmartLife.module.address;

import java.io.Serializable;

/**
 * 收货地址
 */
public class AddressModel implements Serializable {
    private int id;
    private String name;
    private String phone;
    /**
     * Street detail. AddressViewBinder shows it after province with the commas removed, e.g.
     * "A,B,C" plus "Room 1" displays "ABCRoom 1".
     */
    private String address;
    private String province;//"省,市,区"
    private int is_house;//1 房屋地址，否则收货地址
    private int neighbourhood_id;//0 为其它小区
    private int building_id;
    private int unit_id;
    private int door_id;
    private String province_id;
    private String city_id;
    private String district_id;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }

    public String getProvince() {
        return province;
    }

    public int getIs_house() {
        return is_house;
    }

    public int getNeighbourhood_id() {
        return neighbourhood_id;
    }

    public int getBuilding_id() {
        return building_id;
    }

    public int getUnit_id() {
        return unit_id;
    }

    public int getDoor_id() {
        return door_id;
    }

    public String getProvince_id() {
        return province_id;
    }

    public String getCity_id() {
        return city_id;
    }

    public String getDistrict_id() {
        return district_id;
    }
}
