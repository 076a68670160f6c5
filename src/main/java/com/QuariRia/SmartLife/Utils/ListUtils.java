/*
 * Null-tolerant emptiness checks for any Collection, where null counts as empty.
 */
package com.QuariRia.SmartLife.Utils;

import java.util.Collection;

public class ListUtils {
    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> list) {
        return !isEmpty(list);
    }
}
