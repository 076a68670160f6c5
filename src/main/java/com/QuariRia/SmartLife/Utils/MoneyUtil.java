/*
 * Formats an amount in fen as yuan with two decimals, signed separately, e.g. -5 → "-0.05" and
 * 12345 → "123.45"; the sign variant prefixes ￥.
 */
package com.QuariRia.SmartLife.Utils;

/** 金额：分(long) → 元字符串 */
public class MoneyUtil {
    public static String convertAmountToString(long fen) {
        long abs = Math.abs(fen);
        return String.format("%s%d.%02d", fen < 0 ? "-" : "", abs / 100, abs % 100);
    }

    public static String getShowContentWithSign(long fen) {
        return "￥" + convertAmountToString(fen);
    }
}
