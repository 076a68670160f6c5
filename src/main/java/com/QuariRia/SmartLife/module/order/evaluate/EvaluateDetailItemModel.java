/*
 * Read-only view model over one GoodsEvaluateDetail, exposing the values a review row shows.
 * Picture paths are parsed from a single stored string on every request, and the creation time is
 * formatted from seconds since the epoch.
 */
package com.QuariRia.SmartLife.module.order.evaluate;

import android.text.TextUtils;

import com.QuariRia.SmartLife.Utils.ListUtils;
import com.QuariRia.SmartLife.common.ImageListParseHelper;
import com.QuariRia.SmartLife.data.net.model.GoodsEvaluateDetail;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class EvaluateDetailItemModel {

  private GoodsEvaluateDetail goodsEvaluateDetail;

  public EvaluateDetailItemModel(GoodsEvaluateDetail goodsEvaluateDetail) {
    this.goodsEvaluateDetail = goodsEvaluateDetail;
  }

  public String getGoodsName() {
    return goodsEvaluateDetail.goods_name;
  }

  public String getGoodsPic() {
    return goodsEvaluateDetail.goods_image;
  }

  public int getEvaluateLevel() {
    return goodsEvaluateDetail.evaluation_level;
  }

  /**
   * Never returns null: an empty source string or an empty parse result both yield a new empty
   * list.
   */
  public List<String> getImageList() {
    List<String> list;

    if (TextUtils.isEmpty(goodsEvaluateDetail.evaluating_pictures)) {
      list = new ArrayList<>();
    } else {

      list = ImageListParseHelper.getImageList(goodsEvaluateDetail.evaluating_pictures);

      if (ListUtils.isEmpty(list)) {
        list = new ArrayList<>();
      }
    }

    return list;
  }

  /**
   * Parses the picture string again on each call instead of caching the list.
   */
  public boolean isShowEvaluateImage() {
    return ListUtils.isNotEmpty(getImageList());
  }

  public String getEvaluateContent() {
    return goodsEvaluateDetail.evaluate;
  }

  /**
   * created_at is taken as seconds and multiplied by 1000L into milliseconds in long arithmetic,
   * so 60 becomes 60000. The format uses the device's default time zone; Locale.US only fixes the
   * digits and symbols.
   */
  public String getTimePrompt() {
    SimpleDateFormat simpleDateFormat = new java.text.SimpleDateFormat(
        "yyyy-MM-dd HH:mm:ss", Locale.US);
    return simpleDateFormat.format(new Date(goodsEvaluateDetail.created_at * 1000L));
  }
}
