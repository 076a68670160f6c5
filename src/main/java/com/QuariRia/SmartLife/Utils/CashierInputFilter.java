/*
 * Builds the text as it would read after the edit and rejects the edit unless it is digits with an
 * optional point and at most two decimals, not above Integer.MAX_VALUE.
 */
package com.QuariRia.SmartLife.Utils;

import android.text.InputFilter;
import android.text.Spanned;

/** 金额输入：只允许数字和一个小数点，小数点后最多两位 */
public class CashierInputFilter implements InputFilter {
    private static final int POINTER_LENGTH = 2;
    private static final double MAX_VALUE = Integer.MAX_VALUE;

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart) + source.subSequence(start, end).toString() + dest.subSequence(dend, dest.length());
        if (result.isEmpty()) return null;
        // E.g. "12." and "12.34" pass; "12.345" and ".5" are refused.
        if (!result.matches("\\d+(\\.\\d{0," + POINTER_LENGTH + "})?") || Double.parseDouble(result) > MAX_VALUE) return "";
        return null;
    }
}
