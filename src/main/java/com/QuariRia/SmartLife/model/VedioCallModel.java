/*
 * Holds the details of a call as plain mutable fields, each with a getter and setter that store or
 * return the value unchanged and check nothing. A model that is never filled keeps Java defaults,
 * which are 0 for the int fields and null for the strings.
 */
package com.QuariRia.SmartLife.model;

public class VedioCallModel {

    /**
     * door_id and user_number read 0 when never set, so an unset value cannot be told apart from a
     * real 0.
     */
    private int door_id;
    private String face_url;
    private String message;
    private String call_type;
    private String channelName;
    private int user_number;
    private String device_sn;
    private String token;
    /**
     * Kept as an int rather than a boolean; this class gives no meaning to any particular value.
     */
    private int is_talking;

    public int getDoor_id() {
        return door_id;
    }

    public void setDoor_id(int door_id) {
        this.door_id = door_id;
    }

    public String getCall_type() {
        return call_type;
    }

    public void setCall_type(String call_type) {
        this.call_type = call_type;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public int getUser_number() {
        return user_number;
    }

    public void setUser_number(int user_number) {
        this.user_number = user_number;
    }

    public String getDevice_sn() {
        return device_sn;
    }

    public void setDevice_sn(String device_sn) {
        this.device_sn = device_sn;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getIs_talking() {
        return is_talking;
    }

    public void setIs_talking(int is_talking) {
        this.is_talking = is_talking;
    }

    public String getFace_url() {
        return face_url;
    }

    public void setFace_url(String face_url) {
        this.face_url = face_url;
    }
}
