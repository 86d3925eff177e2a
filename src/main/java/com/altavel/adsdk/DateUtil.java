/*
 * Gives today's day of the year, counted from 1, in the device's default time zone.
 */
package com.altavel.adsdk;

import java.util.Calendar;

public final class DateUtil
{
	// 今天是一年中的第几天
	public static int getDayOfYear()
	{
		return Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
	}
}
