/*
 * Formats today's date in the default time zone, with Locale.US keeping the digits Western
 * whatever the device language.
 */
package com.solvenix.jackpotclicker.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * Today's local date as yyyy-MM-dd, e.g. "2024-05-17".
     */
    public static String getStrToday() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }
}
