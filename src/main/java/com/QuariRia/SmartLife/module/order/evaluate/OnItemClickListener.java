/*
 * Callback receiving the adapter position of a tapped list item.
 */
package com.QuariRia.SmartLife.module.order.evaluate;

public interface OnItemClickListener {

  void onItemClick(int position);
}
