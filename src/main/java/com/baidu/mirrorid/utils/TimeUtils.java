package com.baidu.mirrorid.utils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;

/**
 * All formatters use the default time zone; every one except datesToTimes also uses the default
 * locale.
 */
public class TimeUtils {
    private TimeUtils() {
        throw new UnsupportedOperationException("can not init");
    }

    private static final String TAG = "TimeUtils";

    /**
     * 将字符串转为时间戳
     *
     * @param user_time date
     * @return long
     */
    public static long datesToTimes(String user_time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d;
        ParsePosition pos = new ParsePosition(0);
        // With a ParsePosition, bad input makes parse return null instead of throwing, so
        // getTime() then throws NullPointerException.
        d = sdf.parse(user_time, pos);
        return d.getTime();
    }

    /**
     * 获得年内第几天
     *
     * @param date date 类型的时间
     * @return String
     */
    public static String dayInYear(long date) {
        // "D" is the day of the year, 1 to 366, not zero-padded.
        SimpleDateFormat new_sdf = new SimpleDateFormat("D", Locale.getDefault());
        return new_sdf.format(new Date(date));
    }

    /**
     * 将毫秒转换为字符串时间
     *
     * @param timeMs 毫秒
     * @return The formatted time string
     */
    public static String stringForTime(long timeMs) {
        // Anything outside (0, 86,400,000) ms, that is, zero, negative, or a full day or more,
        // shows "00:00".
        if (timeMs <= 0 || timeMs >= 24 * 60 * 60 * 1000) {
            return "00:00";
        }

        long totalSeconds = timeMs / 1000;

        // Example: 3,723,000 ms is 3723 s, giving 1 h 2 min 3 s and "1:02:03"; 65,000 ms gives
        // "01:05".
        int seconds = (int) (totalSeconds % 60);
        int minutes = (int) ((totalSeconds / 60) % 60);
        int hours = (int) (totalSeconds / 3600);
        StringBuilder stringBuilder = new StringBuilder();
        Formatter mFormatter = new Formatter(stringBuilder, Locale.getDefault());
        // Hours are at most 23 because of the range check above.
        if (hours > 0) {
            return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return mFormatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    /**
     * 获取 yyyy-MM-dd HH:mm格式时间
     *
     * @param time Long 时间戳
     * @return 格式化时间
     */
    public static String timeForDate(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        Date date = new Date(time);
        return format.format(date);
    }

    /**
     * 获取 HH:mm格式时间
     *
     * @param time Long 时间戳
     * @return 格式化时间（00:00）
     */
    public static String timeForHM(long time) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
        Date date = new Date(time);
        return format.format(date);
    }

    /**
     * 获取月份
     *
     * @param time Long 时间戳
     * @return 格式化时间（01）
     */
    public static String timeForMonth(long time) {
        SimpleDateFormat format = new SimpleDateFormat("MM", Locale.getDefault());
        Date date = new Date(time);
        return format.format(date);
    }

    /**
     * 获取日期
     *
     * @param time Long 时间戳
     * @return 格式化时间（01）
     */
    public static String timeForDay(long time) {
        SimpleDateFormat format = new SimpleDateFormat("dd", Locale.getDefault());
        Date date = new Date(time);
        return format.format(date);
    }

    /**
     * 获取 yyyy-MM-dd 格式时间
     *
     * @param time Long 时间戳
     * @return 格式化时间
     */
    public static String timeForMonthAndDay(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date date = new Date(time);
        return format.format(date);
    }

    /**
     * 获取 小时
     *
     * @param time Long 时间戳
     * @return 格式化时间（23）
     */
    public static String timeForHour(long time) {
        SimpleDateFormat format = new SimpleDateFormat("HH", Locale.getDefault());
        Date date = new Date(time);
        return format.format(date);
    }

}
