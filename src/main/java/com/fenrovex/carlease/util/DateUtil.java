/*
 * Date helpers for formatting with a DateStyle pattern and for the whole-minute gap between two
 * times.
 */
package com.fenrovex.carlease.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtil {

	/**
	 * 按格式输出日期，日期为空时输出空串
	 */
	public static String DateToString(Date date, DateStyle dateStyle) {
		if (date == null || dateStyle == null) {
			return "";
		}
		return new SimpleDateFormat(dateStyle.getValue(), Locale.CHINA).format(date);
	}

	/**
	 * 两个时间相隔的分钟数（date - otherDate）
	 */
	public static long getIntervalMinutes(Date date, Date otherDate) {
		// Integer division truncates toward zero, so 90 seconds gives 1 and minus 90 seconds gives
		// -1.
		return (date.getTime() - otherDate.getTime()) / (60 * 1000);
	}
}
