/*
 * Holds the editable review state for one ordered item: its goods data, chosen image paths, typed
 * text and star count. getImageItemData turns the paths into the image list's items and appends an
 * add tile while there is room.
 */
package com.QuariRia.SmartLife.module.order.evaluate;

import com.QuariRia.SmartLife.data.net.model.Order;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.Items;

public class EvaluateItemModel {

  private Order.Goods goods;
  /**
   * The getter returns this same list object, so callers add or remove paths on it directly.
   */
  private List<String> imagePathList = new ArrayList<>();
  private String editTextContent;
  /**
   * Stays 0 until setStars is called.
   */
  private int stars = 0;

  public EvaluateItemModel(Order.Goods goods) {
    this.goods = goods;
  }

  public String getGoodsPic() {
    return goods.goods_image;
  }

  public String getGoodsName() {
    return goods.goods_name;
  }

  public String getOrderGoodsId() {
    return goods.id;
  }

  public String getGoodsSpec() {
    return goods.goods_spec_name;
  }

  public List<String> getImagePathList() {
    return imagePathList;
  }

  public Items getImageItemData() {
    Items items = new Items();

    for (String imagePath : imagePathList) {
      items.add(new EvaluateImageItemModel(imagePath));
    }

    // The add tile appears only while the images number fewer than 5. For example, 3 paths give 3
    // image items plus the tile, and 5 paths give 5 items with no tile.
    if (items.size() < 5) {
      items.add(new EvaluateAddImageItemModel());
    }

    return items;
  }

  public int getStars() {
    return stars;
  }

  public void setStars(int stars) {
    this.stars = stars;
  }

  public String getEditTextContent() {
    return editTextContent;
  }

  public void setEditTextContent(String editTextContent) {
    this.editTextContent = editTextContent;
  }
}
