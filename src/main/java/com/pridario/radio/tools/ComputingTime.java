/*
 * Time helpers that count whole seconds since the epoch as int. They also format seconds as clock
 * text, and elapsed milliseconds as a relative label.
 */
package com.pridario.radio.tools;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间工具，时间戳以秒计
 */
public class ComputingTime {

    /**
     * 今天零点(本地时区)的秒数
     */
    public static int getCurDateTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Dividing by 1000 truncates the milliseconds to whole seconds.
        return (int) (calendar.getTimeInMillis() / 1000);
    }

    /**
     * 当前秒数
     */
    public static int getCurrentTimeByInt() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    /**
     * 秒数转 "HH:mm:ss"，如 50400 -> "14:00:00"
     */
    public static String MilliseTime(int second) {
        // Hours are not wrapped to a day: 90000 gives "25:00:00".
        return String.format("%02d:%02d:%02d", second / 3600, second / 60 % 60, second % 60);
    }

    /**
     * 按 pattern 格式化秒级时间戳
     */
    public static String getInitTime(String pattern, int time) {
        // Multiplying by 1000L widens to long first, so converting the int seconds to milliseconds
        // does not overflow.
        return new SimpleDateFormat(pattern).format(new Date(time * 1000L));
    }

    /**
     * 距今多久：刚刚 / x分钟前 / x小时前 / x天前，超过30天显示日期
     */
    public static String calculateInvalidTime(long millis) {
        // Unlike the other methods, this one takes milliseconds. A time in the future gives a
        // negative count and shows "刚刚".
        long second = (System.currentTimeMillis() - millis) / 1000;
        if (second < 60) {
            return "刚刚";
        } else if (second < 3600) {
            return second / 60 + "分钟前";
        } else if (second < 86400) {
            return second / 3600 + "小时前";
        } else if (second < 30 * 86400) {
            // For example, 90000 seconds gives 90000 / 86400 = 1, shown as "1天前".
            return second / 86400 + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
    }
}
