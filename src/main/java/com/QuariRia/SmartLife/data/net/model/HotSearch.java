/*
 * Holds one hot search term from the hot search list request.
 */
package com.QuariRia.SmartLife.data.net.model;

public class HotSearch {
    public String name;
}
