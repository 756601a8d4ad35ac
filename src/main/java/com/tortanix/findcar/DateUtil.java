/*
 * Formats and compares timestamps held as "yyyy-MM-dd HH:mm:ss" strings, and turns a parking start
 * time into a Chinese elapsed-time message. The parking methods get the current time by formatting
 * now and parsing it back. This drops milliseconds, so their differences come out in whole
 * seconds.
 */
package com.tortanix.findcar;

import android.annotation.SuppressLint;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

	private static String DATA_FORMAT="yyyy-MM-dd HH:mm:ss";
	
	@SuppressLint("SimpleDateFormat")
	public static String getCurDayData() {
			Date now = new Date();
	
			SimpleDateFormat dateFormat = new SimpleDateFormat(DATA_FORMAT);
			
			return dateFormat.format(now);
		}
	
	
	public static String getParkDateDifference(String dateStart){ //计算停车时间
        String ds=""; 
        try { 
        	if(dateStart==null ||dateStart.isEmpty()){
        		return "";
        	}
        	SimpleDateFormat dateFormat= new  SimpleDateFormat(DATA_FORMAT);
        	
        	Date d1 =stringToDate(getCurDayData());
        	Date d2 = dateFormat.parse(dateStart); 
            // Worked case: a start 2 h 30 min ago gives diff 9000000, days 0 and hours 2, so the
            // result is the hour message with 2. A start in the future makes hours and minutes
            // zero or negative, which yields the just-parked message.
            long diff = d1.getTime() - d2.getTime(); // 计算时间差  
            long days = diff /86400000;
            if(days>=1){
            	// A gap of more than 30 whole days collapses to the more-than-a-month message; 1
            	// to 30 days reports the day count.
            	if(days>30){
            		ds="停车时间为已有一个月以上"; 
            	}else{
            		ds="停车时间为"+days+"天"; 
            	}
            	
            }else{
            	long hours = (diff/3600000)%24;
            	long minutes=(diff/60000)%60;
            	if(hours>=1){
            		ds="停车时间为"+hours+"小时以上";  
            	}else{
            		if(minutes>0){
            			ds="停车时间为"+minutes+"分钟以上";  
            		}else{
            			ds="刚刚停车";  
            		}
            	}
            }
		} catch (Exception e) {
			// A start string that does not match the format lands here, and the method returns an
			// empty string.
			e.printStackTrace();
		}
		return ds; 
	} 
	
	//计算时间差  并以long型返回
	public static long getParkDateDifferenceInt(String dateStart){ //计算停车时间
        // -1 marks missing or unparseable input. Both times carry whole seconds, so a real
        // difference is a multiple of 1000 and can never be -1.
        long diff=-1; 
        try { 
        	if(dateStart==null ||dateStart.isEmpty()){
        		return -1;
        	}
        	SimpleDateFormat dateFormat= new  SimpleDateFormat(DATA_FORMAT);
        	
        	Date d1 =stringToDate(getCurDayData());
        	Date d2 = dateFormat.parse(dateStart); 
            diff = d1.getTime() - d2.getTime(); // 计算时间差  
		} catch (Exception e) {
			e.printStackTrace();
		}
		return diff; 
	} 
	
	
	public static String getDayDifference(Date d1,Date d2){ //计算日期差
		StringBuffer ds =new StringBuffer(); 
		try { 
            // Division truncates toward zero, so a 36-hour gap gives 1. A negative gap appends
            // nothing, and a null date is caught; both return an empty string.
            long days = (d1.getTime() - d2.getTime()) / 1000 / 86400;  
            if(days>=0){ 
            	ds.append(days);
            }
		} catch (Exception e) {
			ds=new StringBuffer("");
			e.printStackTrace();
		}
		return ds.toString();
	}
	
	public static String getHoursDifference(Date d1,Date d2){ //计算时间差  时
		StringBuffer ds =new StringBuffer(); 
		try { 
            // These are the hours left over past whole days: a 27-hour gap gives 3.
            long hours = ((d1.getTime() - d2.getTime()) /1000 /3600)%24;
            if(hours>=0){ 
            	ds.append(hours);
            }
		} catch (Exception e) {
		    ds =new StringBuffer(""); 
			e.printStackTrace();
		}
		return ds.toString();
	}
	
	public static String getMinutesDifference(Date d1,Date d2){ //计算时间差 分
		StringBuffer ds =new StringBuffer(); 
		try { 
            // These are the minutes left over past whole hours: 125 minutes gives 5.
            long minutes =((d1.getTime() - d2.getTime()) /1000 /60)%60;
            if(minutes>=0){ 
            	ds.append(minutes);
            }
		} catch (Exception e) {
			ds =new StringBuffer("");
			e.printStackTrace();
		}
		return ds.toString();
	}
	/** 
     * 将格式化时间字符串转换为时间 
     */  
    public static Date stringToDate(String strDate) {  
        if (strDate == null) {  
            return null;  
        }  
        SimpleDateFormat formatter = new SimpleDateFormat(DATA_FORMAT);  
        ParsePosition pos = new ParsePosition(0);  
        // With a ParsePosition, unparseable text yields null instead of throwing, and any text
        // after a valid timestamp is ignored.
        return formatter.parse(strDate, pos);  
    }  
    
    /** 
     * 将时间转换为格式化时间字符串 
     */  
    public static String DateTostring(Date date) {  
        if (date == null ) {  
            return "";  
        }  
        SimpleDateFormat dateFormat = new SimpleDateFormat(DATA_FORMAT);  
        return dateFormat.format(date);  
    }  
    
    /**
	 * 计算时间，返回时间差(毫秒值)
	 */
	public static long getDayCompare(String strDate1, String strDate2) {

		Date date1 = stringToDate(strDate1);
		Date date2 = stringToDate(strDate2);
        // If either string fails to parse, the result is -1. Otherwise it is date1 minus date2 in
        // milliseconds, which is negative when date1 is earlier.
        if (date1 == null || date2 == null) {
            return -1;
        }
		return date1.getTime() - date2.getTime();
	}
}
