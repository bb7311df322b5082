/*
 * Formats a date as year/month/day with zero-padded numbers, using US locale and a new formatter
 * on each call.
 */
package com.pelnetro.zappointplus.model.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    public static String formatDate(Date date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/LL/dd", Locale.US);
        return dateFormat.format(date);
    }
}
