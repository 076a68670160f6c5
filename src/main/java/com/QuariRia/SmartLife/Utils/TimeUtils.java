/*
 * Formats a Unix time in seconds as yyyy-MM-dd in the default time zone; input that is neither a
 * Number nor all digits comes back trimmed, unchanged.
 */
package com.QuariRia.SmartLife.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {
    /** unix 时间戳(秒，数字或数字字符串) → yyyy-MM-dd */
    public static String stampToDate(Object stamp) {
        String s = String.valueOf(stamp).trim();
        if (!(stamp instanceof Number) && !s.matches("\\d+")) return s;
        long seconds = stamp instanceof Number ? ((Number) stamp).longValue() : Long.parseLong(s);
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(seconds * 1000L));
    }
}
