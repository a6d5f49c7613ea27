/*
 * Formats millisecond timestamps as date strings, putting a Chinese today, yesterday or day-before
 * prefix in front based on how much time has passed. converTime and getPrefix both measure the gap
 * to the current clock, pick a prefix from it and then append getMinTime; stamps older than three
 * days lead with getDayTime instead. Each formatting call builds a fresh SimpleDateFormat in the
 * default time zone.
 */
package com.miriro.jiaotong.common.utils;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class TimeUtil {

	public static String converTime(long time){
		long currentSeconds = System.currentTimeMillis()/(1000);
		// Division binds first, so the millisecond input becomes seconds before the subtraction.
		// For example, a stamp 30 hours old gives 108000 s, which is over 86400 but under 172800,
		// so it gets the yesterday prefix.
		long timeGap=currentSeconds-time / 1000;//与现在时间相差秒数
		String timeStr = null;
		// Gaps are counted in whole 24-hour spans, not calendar days, so an hour-old stamp from
		// just before midnight still reads as today.
		if (timeGap>3*24*3600)
		{
			timeStr = getDayTime(time)+ " "+getMinTime(time);     // 3天前
		}
		else if (timeGap>2*24*3600){             //2天前
			timeStr = "前天 "+getMinTime(time);
		}   
		else if(timeGap>1*24*3600){            //1天前
			timeStr = "昨天 "+ getMinTime(time);
		}else if(timeGap>1*3600){//1小时
			timeStr = "今天 "+getMinTime(time);
		}
		else if(timeGap>1*60){                        //1分钟
			timeStr = "今天 "+getMinTime(time);        
		}
		else{
			timeStr = "今天 "+getMinTime(time);    
		}
		return timeStr;
	}
	
	
	/** 返回日期的详细时间
	 * @param time
	 * @return
	 */
	public static String getChatTime(long time){
		return getMinTime(time);
	}
	
	
	public static String getPrefix(long time){
		long currentMillis = System.currentTimeMillis();
		long timeGap=currentMillis-time;//与现在时间相差毫秒数
		String timeStr = null;
		// These millisecond thresholds stay within int range: 3*24*3600*1000 is 259200000.
		if (timeGap>3*24*3600*1000)
		{	
			timeStr = getDayTime(time)+ " "+getMinTime(time);     // 3天前
		}
		else if (timeGap>2*24*3600*1000){             //2天前
			timeStr = "前天 "+getMinTime(time);
		}   
		else if(timeGap>1*24*3600*1000){            //1天前
			timeStr ="昨天 "+ getMinTime(time);
		}
		else{
			timeStr ="今天 "+ getMinTime(time);    
		}
		return timeStr;
	}
	
	
	// 返回日期格式 yyyy-MM-dd
	public static String getDayTime(long time) {
		SimpleDateFormat myFmt = new SimpleDateFormat("yyyy-MM-dd");
		return myFmt.format(new Date(time));
	}
	
	public static String getMinTime(long time) {
		SimpleDateFormat myFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return myFmt.format(new Date(time));
	}
	
	/**
	 * 返回当前日期格式
	 * yyyy-MM-dd
	 * @return
	 */
	public static String getTodayTime(){
		return getDayTime(System.currentTimeMillis());
	}
	/**
	 * 返回昨天日期格式
	 * yyyy-MM-dd
	 * @return
	 */
	public static String getYesterdayTime(){
		return getDayTime(System.currentTimeMillis() -1000*60*60*24);
	}
}
