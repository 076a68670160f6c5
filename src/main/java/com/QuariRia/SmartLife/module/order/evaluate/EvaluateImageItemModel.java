/*
 * Holds the path of one chosen review image, shown as an image tile.
 */
package com.QuariRia.SmartLife.module.order.evaluate;

public class EvaluateImageItemModel {


  private String imagePath;

  EvaluateImageItemModel(String imagePath) {
    this.imagePath = imagePath;
  }

  public String getImagePath() {
    return imagePath;
  }
}
