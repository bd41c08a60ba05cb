/*
 * Stand-in for the utilities library's date helpers: dd/MM/yyyy text, the ISO date-time text,
 * ranges and durations.
 */
package pt.bratevex.utils.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class DateUtils {

    public static final String SIMPLE_DATE_FORMAT = "dd/MM/yyyy";

    public static final String ISO_DATE_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

    public static final String TIMESTAMP_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private DateUtils() {
    }

    /** The date as dd/MM/yyyy; null for null. */
    public static String simpleDateToString(Date date) {
        return date == null ? null : new SimpleDateFormat(SIMPLE_DATE_FORMAT).format(date);
    }

    /** Reads dd/MM/yyyy; null for a blank text. */
    public static Date stringToSimpleDate(String text) throws ParseException {
        return StringUtils.isBlank(text) ? null : strict(SIMPLE_DATE_FORMAT).parse(text.trim());
    }

    /** Reads the ISO form yyyy-MM-ddTHH:mm:ss; null for a blank text. */
    public static Date stringToDate(String text) throws ParseException {
        return StringUtils.isBlank(text) ? null : strict(ISO_DATE_TIME_FORMAT).parse(text.trim());
    }

    /** The date as yyyy-MM-dd HH:mm:ss; null for null. */
    public static String dateToTimestampString(Date date) {
        return date == null ? null : new SimpleDateFormat(TIMESTAMP_FORMAT).format(date);
    }

    /** The date moved by a number of days (negative goes back). */
    public static Date addDays(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, days);
        return calendar.getTime();
    }

    /** True when the date is within the bounds, both included. */
    public static boolean isDateBetween(Date date, Date start, Date end) {
        return !date.before(start) && !date.after(end);
    }

    /**
     * A duration in milliseconds as days, hours, minutes and seconds, e.g. "1h 30m"; with
     * hideZeroValues false every unit is shown ("0d 1h 30m 0s").
     */
    public static String getTimePassedAsFormattedString(long millis, boolean hideZeroValues) {
        long seconds = millis / 1000;
        long[] values = {seconds / 86400, seconds / 3600 % 24, seconds / 60 % 60, seconds % 60};
        String[] units = {"d", "h", "m", "s"};
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            if (values[i] != 0 || !hideZeroValues) {
                result.append(result.length() == 0 ? "" : " ").append(values[i]).append(units[i]);
            }
        }
        return result.length() == 0 ? "0" + units[units.length - 1] : result.toString();
    }

    private static SimpleDateFormat strict(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setLenient(false);
        return format;
    }
}
