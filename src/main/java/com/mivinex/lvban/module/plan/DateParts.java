/*
 * Splits a hyphen-separated year-month-day string and returns its parts as ints. Each getter uses
 * the current calendar value instead when the string is empty, has fewer than three parts, or its
 * part is not all digits. Months come back one-based.
 */
package com.mivinex.lvban.module.plan;

import android.text.TextUtils;

import java.util.Calendar;

public final class DateParts{

	private String[] dateParts;
	
	public DateParts(String dateStr){
		if(!TextUtils.isEmpty(dateStr))
			dateParts = dateStr.split("-");
	}
	
	private static int parseIntOrDefault(String str){
		// An empty or non-digit part yields -1, which each getter treats as missing.
		return (TextUtils.isEmpty(str) || !TextUtils.isDigitsOnly(str)) ? -1 : Integer.valueOf(str);
	}
	
	public final int getYear(){
		if(dateParts != null){
			if(dateParts.length >= 3){
				int year = parseIntOrDefault(dateParts[0]);
				if(year != -1)
					return year;
			}
		}
		return Calendar.getInstance().get(Calendar.YEAR);
	}
	
	public final int getMonth(){
		if(dateParts != null){
			if(dateParts.length >= 3){
				int month = parseIntOrDefault(dateParts[1]);
				if(month != -1)
					return month;
			}
		}
		return Calendar.getInstance().get(Calendar.MONTH) + 1;
	}
	
	public final int getDay(){
		if(dateParts != null){
			if(dateParts.length >= 3){
				int day = parseIntOrDefault(dateParts[2]);
				if(day != -1)
					return day;
			}
		}
		return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
	}
	
	
}
