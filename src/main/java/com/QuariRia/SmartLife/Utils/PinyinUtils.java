/*
 * Converts Chinese text to plain ASCII pinyin with one lazily created, shared ICU transliterator,
 * synchronized because that instance is reused across calls.
 */
package com.QuariRia.SmartLife.Utils;

import android.icu.text.Transliterator;

/** 汉字转拼音（ICU Han-Latin），用于城市索引 */
public class PinyinUtils {
    private static Transliterator transliterator;

    public static synchronized String ccs2Pinyin(String text) {
        if (transliterator == null) transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        return transliterator.transliterate(text);
    }
}
