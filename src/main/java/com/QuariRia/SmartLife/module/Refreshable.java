/*
 * A single no-argument refresh() contract; implementers decide what refreshing does.
 */
package com.QuariRia.SmartLife.module;

public interface Refreshable {

    void refresh();
}
