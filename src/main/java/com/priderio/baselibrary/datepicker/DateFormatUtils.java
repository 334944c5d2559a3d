package com.priderio.baselibrary.datepicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Converts between timestamps (ms) and the picker's text form: "yyyy-MM-dd HH:mm" with the time
 * of day, "yyyy-MM-dd" without.
 */
public class DateFormatUtils {

    private static final String DATE_FORMAT_PATTERN_YMD = "yyyy-MM-dd";
    private static final String DATE_FORMAT_PATTERN_YMD_HM = "yyyy-MM-dd HH:mm";

    public static String long2Str(long timestamp, boolean isPreciseTime) {
        return getFormat(isPreciseTime).format(new Date(timestamp));
    }

    /**
     * Returns 0 for an empty or unparsable string.
     */
    public static long str2Long(String dateStr, boolean isPreciseTime) {
        if (dateStr == null || dateStr.isEmpty()) {
            return 0;
        }
        try {
            // parse reads from the start and ignores trailing text. The parser is lenient, so
            // "2020-13-01" rolls into January 2021.
            return getFormat(isPreciseTime).parse(dateStr).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * A new instance per call, because SimpleDateFormat is not thread-safe. The device's default
     * time zone applies.
     */
    private static SimpleDateFormat getFormat(boolean isPreciseTime) {
        return new SimpleDateFormat(isPreciseTime ? DATE_FORMAT_PATTERN_YMD_HM : DATE_FORMAT_PATTERN_YMD, Locale.CHINA);
    }
}
