/*
 * Plain carrier pairing a review's text with its star rating through two public fields set by the
 * constructor.
 */
package com.QuariRia.SmartLife.module.order.evaluate;

public class ApiEvaluateData {

  public String evaluate; // 评价内容
  public int evaluation_level; // 评价星级

  public ApiEvaluateData(String evaluate, int evaluation_level) {
    this.evaluate = evaluate;
    this.evaluation_level = evaluation_level;
  }
}
