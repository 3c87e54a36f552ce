/*
 * Turns times into short Chinese display strings: hh:mm:ss durations with grey separators,
 * relative day labels such as today or yesterday with an optional period of day, and
 * month-day-time text. The relative methods take "now" as the device clock plus
 * LvbanApp.getTimeOffset() and reuse AppUtils for date parsing and the HH:mm part.
 */
package com.mivinex.lvban;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.mivinex.lvban.app.LvbanApp;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class TimeFormatter {

	public static Spanned formatDuration(long startTime, long endTime) {
        // Milliseconds become whole seconds; hours are not wrapped at 24, so 3,725,000 ms renders
        // as 01:02:05 and 100 hours as 100:00:00.
        long duration = (endTime - startTime) / 1000;
        int hour = (int) (duration / 3600);
        int minute = (int) (duration / 60) % 60;
        int second = (int) (duration % 60);
        
        String content = String.format("%02d", hour) + "<font color=\"#999999\"> : </font>";//小时
        content += String.format("%02d", minute)  + "<font color=\"#999999\"> : </font>";//分钟
        content += String.format("%02d", second);//秒
        
        return Html.fromHtml(content);
    }

	/**
	 * 把时间戳转换为相对日前时间。比如昨天某时间，前天某时间等。
	 * 
	 * @param when
	 * @return
	 */
	public static String formatRelativeDateTime(long when) {
        StringBuilder text = new StringBuilder(24);
        
        Calendar calendar = Calendar.getInstance();
        long nowTime = calendar.getTimeInMillis() + LvbanApp.getTimeOffset();
        calendar.setTimeInMillis(when);
        TimeZone tz = TimeZone.getDefault();
        // Shifting by the zone offset before dividing numbers local calendar days, so diff counts
        // midnights crossed, not 24-hour spans: 23:50 yesterday against 00:10 today gives diff 1.
        // Future times give an empty string.
        int julianDay = (int) ((when + tz.getOffset(when)) / DateUtils.DAY_IN_MILLIS);
        int now = (int) ((nowTime + tz.getOffset(nowTime)) / DateUtils.DAY_IN_MILLIS);
        long diff = now - julianDay;
        if (diff < 0) {
            return "";
        } else if (diff < 1) {
            text.append("今天 ");
        } else if (diff < 2) {
            text.append("昨天 ");
        } else if (diff < 3) {
            text.append("前天 ");
        } else {
            // Three or more days back shows month and day, such as "3月5日 ", adding 1 because
            // Calendar.MONTH is zero-based.
            text.append(calendar.get(Calendar.MONTH) + 1).append("月").append(calendar.get(Calendar.DAY_OF_MONTH)).append("日 ");
        }
        
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // Period buckets by the hour of when: 0-5, 6-10, 11-12, 13-17 and 18-23.
        if (hour < 6) {
        	text.append("凌晨");
        } else if (hour < 11) {
        	text.append("上午");
        } else if (hour < 13) {
        	text.append("中午");
        } else if (hour < 18) {
        	text.append("下午");
        } else {
        	text.append("晚上");
        }
        
        // Characters 10 to 16 of "yyyy-MM-dd HH:mm:ss" are " HH:mm", leading space included.
        text.append(AppUtils.formatDateTime(when).substring(10, 16));
        return text.toString();
    }
	
	public static String formatRelativeDay(String date) {
		if (TextUtils.isEmpty(date)) {
			return "";
		}

		Date dateTime = AppUtils.parseDate(date);
		// Counts whole 24-hour spans from local midnight of the parsed date, not calendar days: a
		// date for tomorrow checked at 15:00 gives -9 hours, 0 days, "明天"; two days ahead gives
		// -33 hours, 1 day, "后天".
		long duringTime = System.currentTimeMillis() + LvbanApp.getTimeOffset() - dateTime.getTime();
		String relativeDateTime = "";
		if (duringTime >= 0) {
			int days = (int) (Math.abs(duringTime) / (DateUtils.DAY_IN_MILLIS));
			if (days <= 0) {
				relativeDateTime = "今天 ";
			} else if (days < 2) {
				relativeDateTime = "昨天 ";
			} else if (days < 3) {
				relativeDateTime = "前天 ";
			} else {
				relativeDateTime = days + " 天前 ";
			}
		} else {
			int days = (int) (Math.abs(duringTime) / (DateUtils.DAY_IN_MILLIS));
			if (days <= 0) {
				relativeDateTime = "明天 ";
			} else if (days < 2) {
				relativeDateTime = "后天 ";
			} else {
				relativeDateTime = days + " 天后";
			}
		}
		return relativeDateTime;
	}

	/**
	 * 只显示天、时、分
	 * 
	 * @param when
	 * @return
	 */
	public static String formatShortDateTime(long when) {
        StringBuilder text = new StringBuilder(18);
        
        Calendar calendar = Calendar.getInstance();
        long nowTime = calendar.getTimeInMillis() + LvbanApp.getTimeOffset();
        calendar.setTimeInMillis(when);
        TimeZone tz = TimeZone.getDefault();
        int julianDay = (int) ((when + tz.getOffset(when)) / DateUtils.DAY_IN_MILLIS);
        int now = (int) ((nowTime + tz.getOffset(nowTime)) / DateUtils.DAY_IN_MILLIS);
        long diff = now - julianDay;
        if (diff < 0) {
            return "";
        } else if (diff < 1) {
            // 今天只显示时间
        } else if (diff < 2) {
            text.append("昨天 ");
        } else if (diff < 3) {
            text.append("前天 ");
        } else {
            text.append(calendar.get(Calendar.MONTH) + 1).append("月").append(calendar.get(Calendar.DAY_OF_MONTH)).append("日 ");
        }
        // For today nothing is appended first, so the result is just " HH:mm" with its leading
        // space.
        text.append(AppUtils.formatDateTime(when).substring(10, 16));
        return text.toString();
    }
	
	/**
	 * 格式化为“月日 时:分”。
	 * 
	 * @param when
	 * @return
	 */
	public static String formatMonthDayTime(long when) {
		// Month and day are zero-padded here, unlike the Calendar-built labels in the relative
		// methods.
		SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm", Locale.getDefault());
		return sdf.format(new Date(when));
	}
}
