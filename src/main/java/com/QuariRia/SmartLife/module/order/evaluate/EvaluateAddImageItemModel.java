/*
 * Data-less marker item that makes the list show an add-image tile.
 */
package com.QuariRia.SmartLife.module.order.evaluate;

public class EvaluateAddImageItemModel {

  public EvaluateAddImageItemModel() {
  }
}
