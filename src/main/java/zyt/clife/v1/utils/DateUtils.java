/*
 * Date helpers for Unix-second timestamps, .NET tick conversion, parsing and formatting
 * "yyyy-MM-dd" and "yyyy-MM-dd HH:mm:ss" strings, day differences and weekday numbers. Each
 * parsing method builds its own SimpleDateFormat from the shared pattern strings. Parse failures
 * fall back to the current time or to 0 instead of throwing.
 */
package zyt.clife.v1.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * @Description: 日期工具类
 */
public class DateUtils {
    /**
     * This is captured once, when the class loads, and used only by fromDnetTicksToJdate.
     */
    private static TimeZone timeZone = TimeZone.getDefault();
    private static final long TICKS_PER_MILLISECOND = 10000L;
    private static final long TICKS_AT_EPOCH = 621355968000000000L;
    private static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    private static String dateTimePattern = "yyyy-MM-dd HH:mm:ss";
    private static String datePattern = "yyyy-MM-dd";

    /**
     * 获取当前日期的时间戳
     */
    public static String getUnixTicks() {
        // The value is in whole seconds because the milliseconds are truncated by division.
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /**
     * .NET ticks 转化为 java date
     */
    public static Date fromDnetTicksToJdate(long dotNetTicks) {
        Calendar retCal = Calendar.getInstance(timeZone);
        // Ticks are shifted by TICKS_AT_EPOCH and then divided by 10000 per millisecond. For
        // example, TICKS_AT_EPOCH + 10000 gives 1 ms.
        long javaTicks = (dotNetTicks - TICKS_AT_EPOCH) / TICKS_PER_MILLISECOND;
        retCal.setTimeInMillis(javaTicks);
        // Only the raw offset is subtracted, so daylight saving is ignored. In a GMT+8 zone,
        // 28,800,000 ms are removed.
        retCal.setTimeInMillis(retCal.getTimeInMillis() -
                retCal.getTimeZone().getRawOffset()); // C# is localized, Java calendar uses GMT
        return retCal.getTime();
    }

    /**
     * 获取30天前的时间戳（秒）
     */
    public static long getDatetimeBy30() {
        try {
            Calendar calendar = Calendar.getInstance();
            // The lenient Calendar normalizes a day below 1 into the previous month. For example,
            // day 10 minus 30 becomes -20 and is rolled back. The time of day is kept.
            calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) - 30);
            return calendar.getTimeInMillis() / 1000;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * String 转换为 Date - 带时间
     */
    public static Date stringToDateByDT(String dateTime) {
        SimpleDateFormat formatter = new SimpleDateFormat(dateTimePattern);
        Date d = null;
        try {
            d = formatter.parse(dateTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A failed parse, including null input, yields the current time, never null.
        if (d == null) d = new Date();
        return d;
    }

    /**
     * String 转换为 Date - 不带时间
     */
    public static Date stringToDateByD(String date) {
        SimpleDateFormat formatter = new SimpleDateFormat(datePattern);
        Date dates = null;
        try {
            dates = formatter.parse(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // As with stringToDateByDT, callers get "now" rather than null on bad input.
        if (dates == null) dates = new Date();
        return dates;
    }

    /**
     * String 转换为 String - 不带时间
     */
    public static String stringToStringByD(String date) {
        // Everything before the first space is returned. A string without a space comes back
        // whole, and null throws NullPointerException.
        String[] param = date.split(" ");
        return param[0];
    }

    /**
     * 带T的时间字符串格式化为标准时间字符串
     */
    public static String formatDateByDT(String date) {
        // 转换为标准时间
        SimpleDateFormat formatter = new SimpleDateFormat(dateTimePattern);
        try {
            // Replacing "T" with a space lets the seconds pattern parse it. parse(String) ignores
            // trailing text, so a fraction such as ".123" after the seconds is dropped.
            String result = date.replace("T", " ");
            return formatter.format(formatter.parse(result));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If anything fails, the current time is formatted instead.
        return formatter.format(new Date());
    }

    //获取当前日期字符串 - 不带时间
    public static String getCurrentDate() {
        SimpleDateFormat date = new SimpleDateFormat(datePattern);
        return date.format(new Date());
    }

    /**
     * 获取前几天/后几天的日期
     */
    public static String getCustomerDate(int day) {
        Date dt = new Date();
        Calendar rightNow = new GregorianCalendar();
        rightNow.setTime(dt);
        // A negative day moves backwards, so -1 gives yesterday's date.
        rightNow.add(Calendar.DAY_OF_MONTH, day);
        Date targetDate = rightNow.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat(datePattern);
        return sdf.format(targetDate);
    }

    /**
     * 获取两个日期间隔的天数
     */
    public static long getDayCount(String start, String end) {
        SimpleDateFormat myFormatter = new SimpleDateFormat(datePattern);
        Date date = null;
        try {
            date = myFormatter.parse(start);
            Date mydate = myFormatter.parse(end);
            // Both dates parse to midnight, so the result is the signed whole-day difference, with
            // end before start giving a negative count. A parse failure returns 0, the same as
            // equal dates.
            return (mydate.getTime() - date.getTime()) / (24 * 60 * 60 * 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 获取当前时间到指定日期间隔的天数
     */
    public static long getDayCount(String end) {
        SimpleDateFormat myFormatter = new SimpleDateFormat(datePattern);
        Date date = null;
        try {
            date = myFormatter.parse(end);
            Date mydate = new Date();
            // The division truncates toward zero. At 15:00, an end of tomorrow is 9 hours away,
            // which gives 0, and an end of yesterday is -39 hours away, which gives -1.
            return (date.getTime() - mydate.getTime()) / (24 * 60 * 60 * 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 判断今天是本周的第几天
     */
    public static int getWeekNumber() {
        int week = 0;
        Calendar calendar = Calendar.getInstance();
        // The weekday is read in GMT+8 regardless of the device zone.
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        String weekOne = String.valueOf(calendar.get(Calendar.DAY_OF_WEEK));
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, and this chain remaps it so Monday is
        // 1 and Sunday is 7.
        if ("1".equals(weekOne)) {//星期日
            week = 7;
        } else if ("2".equals(weekOne)) {//星期一
            week = 1;
        } else if ("3".equals(weekOne)) {//星期二
            week = 2;
        } else if ("4".equals(weekOne)) {//星期三
            week = 3;
        } else if ("5".equals(weekOne)) {//星期四
            week = 4;
        } else if ("6".equals(weekOne)) {//星期五
            week = 5;
        } else if ("7".equals(weekOne)) {//星期六
            week = 6;
        }
        return week;
    }
}
