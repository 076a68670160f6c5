/*
 * Has no fields, so Gson fills nothing; it only types action responses.
 */
package com.QuariRia.SmartLife.data.net.model;

public class EmptyData {
}
