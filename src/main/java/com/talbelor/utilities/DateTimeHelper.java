/*
 * Parses server time stamps written as year-month-day hours:minutes:seconds in the device's time
 * zone, and turns a Date into text relative to now, counted in minutes at the finest.
 */
package com.talbelor.utilities;

import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Reads the server's time stamps and shows them relative to now. */
public class DateTimeHelper {

    /**
     * Throws ParseException when the text does not begin with that pattern; Locale.US keeps the
     * parsing the same whatever the device language.
     */
    public static Date parseDateFormat(String timestamp) throws ParseException {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(timestamp);
    }

    public static String toPostDateTime(Date date) {
        return DateUtils.getRelativeTimeSpanString(date.getTime(), System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS).toString();
    }
}
