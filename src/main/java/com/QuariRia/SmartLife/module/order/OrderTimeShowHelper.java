/*
 * Formats a count of remaining seconds for order countdowns, either as an hh:mm:ss clock or as the
 * two largest units with Chinese unit suffixes.
 */
package com.QuariRia.SmartLife.module.order;

public class OrderTimeShowHelper {
    public static String getPayLeftTimeShow(long leftTimeSecond) {
        String leftTimeShow;
        // Negative input clamps to zeros, and hours are not capped, so 3725 gives 01:02:05 and
        // 90000 gives 25:00:00.
        if (leftTimeSecond < 0) {
            leftTimeShow = "00:00:00";
        } else {
            String hour = String.format("%02d", leftTimeSecond / 3600);
            String minute = String.format("%02d", leftTimeSecond % 3600 / 60);
            String second = String.format("%02d", leftTimeSecond % 60);

            leftTimeShow = String.format("%s:%s:%s", hour, minute, second);
        }
        return leftTimeShow;
    }

    public static String getAutoReceiveLeftTimeShow(long leftTimeSecond) {
        String result;

        // Only the two largest units are shown and the rest is dropped: 90061 gives 1天1时, 3661
        // gives 1时1分 and 61 gives 1分1秒.
        if (leftTimeSecond <= 0) {
            result = "0秒";
        } else if (leftTimeSecond >= 24 * 60 * 60) {
            result = String.format("%d天%d时", leftTimeSecond / 60 / 60 / 24, (leftTimeSecond % (24 * 60 * 60)) / 60 / 60);
        } else if (leftTimeSecond >= 60 * 60) {
            result = String.format("%d时%d分", leftTimeSecond / 60 / 60, (leftTimeSecond % (60 * 60)) / 60);
        } else if (leftTimeSecond >= 60) {
            result = String.format("%d分%d秒", leftTimeSecond / 60, leftTimeSecond % 60);
        } else {
            result = String.format("%d秒", leftTimeSecond);
        }
        return result;
    }
}
