/*
 * Formats and parses dates with shared static formatters, and keeps a start time that shortens
 * display dates falling in the same year. It also computes day differences and turns second counts
 * into clock-style durations.
 */
package com.miladex.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class TimeUtils {

    private static Calendar calendar;
    /**
     * Medium time style in the default locale; timeFormatUs is the same style fixed to US and
     * serves the log prefixes written by Logger2, so those read the same in every locale.
     */
    private static DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.MEDIUM);
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
    private static SimpleDateFormat fileNameFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
    private static SimpleDateFormat fileNameFormatUs =  new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US);
    private static SimpleDateFormat displayFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa");
    private static SimpleDateFormat shortDisplayFormat = new SimpleDateFormat("MM/dd hh:mm:ss aa");
    private static SimpleDateFormat logFormat =  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static DateFormat timeFormatUs = DateFormat.getTimeInstance(DateFormat.MEDIUM, Locale.US);

    private static Date startTime = Calendar.getInstance().getTime();

    public static void resetStartTime() {
        startTime = Calendar.getInstance().getTime();
    }

    public static String getCurrentTime() {
        calendar = Calendar.getInstance();
        return timeFormat.format(calendar.getTime());
    }

    public static String getCurrentTimeUs() {
        calendar = Calendar.getInstance();
        return timeFormatUs.format(calendar.getTime());
    }

    public static String formatFileName(Date date) {
        return fileNameFormat.format(date);
    }

    public static String getFileNameNow() {
        return formatFileNameUs(Calendar.getInstance().getTime());
    }

    public static String formatFileNameUs(Date date) {
        return fileNameFormatUs.format(date);
    }

    public static String formatLogTime(Date date) {
        if (date == null) {
            return "N/A";
        } else {
            return logFormat.format(date);
        }
    }

    public static String formatDisplayTime(Date date) {
        if (date == null) {
            return "N/A";
        } else {
            // Dates in the same year as startTime use the short pattern without the year; other
            // dates, or a missing start time, keep the year.
            if (null == startTime || startTime.getYear() != date.getYear()) {
                return displayFormat.format(date);
            } else {
                return shortDisplayFormat.format(date);
            }
        }
    }

    public static Date parseFileName(String date) {
        // Parses with the default-locale file name pattern. On failure it returns the current time
        // rather than null, so a caller cannot tell a bad name from now.
        Date result = new Date();
        try {
            result = fileNameFormat.parse(date);
        } catch (Exception e) {
        }
        return result;
    }

    public static int daysBetween(Date startDate, Date endDate) {
        // Computed as start minus end, so a start one day after the end gives 1 and the reverse
        // gives -1. Partial days truncate toward zero, so 36 hours gives 1.
        long diffInMillisec = startDate.getTime() - endDate.getTime();
        return (int) TimeUnit.MILLISECONDS.toDays(diffInMillisec);
    }

    public static String formatDuration(int duration /* seconds */) {
        if (duration <= 0) {
            return "N/A";
        } else {
            // For example, 3725 s gives hour 1, min 2, sec 5 and prints "01:02:05"; 125 s prints
            // "02:05"; 45 s prints "0:45".
            int hour = duration / 3600;
            int min = (duration % 3600) / 60;
            int sec = (duration % 3600) % 60;
            if (hour > 0) {
                return String.format("%02d:%02d:%02d", hour, min, sec);
            } else if (min > 0) {
                return String.format("%02d:%02d", min, sec);
            } else if (min == 0) {
                return String.format("0:%02d", sec);
            } else {
                return "N/A";
            }
        }
    }
}
