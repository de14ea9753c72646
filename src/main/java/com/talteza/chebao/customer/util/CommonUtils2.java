/*
 * Static app helpers: version lookup, date formatting and parsing in fixed patterns, HTML for a
 * list of images, order status labels, a shared toast, and regex checks for phone numbers, VINs,
 * emails and a CJK-led code. The single reused Toast is the only state.
 */
package com.talteza.chebao.customer.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.talteza.chebao.CheBao;
import com.talteza.chebao.R;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtils2 {
	private static Toast toast = null;
	
	/**
	 * Returns "0" when the package lookup throws.
	 */
	public static String getAppVersion(){
		String version="0";
		try {
			version = CheBao.appContext.getPackageManager().getPackageInfo(CheBao.appContext.getPackageName(), 0).versionName;
		} catch (Exception e) {
		}
		return version;
	}
	
	public static String formatDate(long time){
		// 指定要转换的日期
		Date dt = new Date(time);  
		// A new formatter is made on each call because SimpleDateFormat is not thread-safe. The
		// output uses the default time zone.
		SimpleDateFormat sdfDs = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);  
		return sdfDs.format(dt);  
	}
	
	/**
	 * Each image becomes a 100%-width img followed by br. A null or empty list gives an empty
	 * body.
	 */
	public static String buildHtml(List<String> images){
		StringBuilder sb = new StringBuilder();
		sb.append("<html>");
		sb.append("<head>");
		sb.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">");
		sb.append("</head>");
		sb.append("<body>");
		if(images!=null && images.size()>0){
			for(String src : images){
				sb.append(imageTag(src));
			}
		}
		sb.append("</body>");
		sb.append("</html>");
		return sb.toString();
	}
	
	/**
	 * Maps status codes to localized labels. A new map is built on each call.
	 */
	public static Map<String, String> getOrderStatusMap(Context context) {
		Map<String, String> orderStatusMap = new HashMap<String, String>();
		orderStatusMap.put("ALL", context.getString(R.string.order_status_all));
		orderStatusMap.put("PAY", context.getString(R.string.order_status_pay));
		orderStatusMap.put("PAYD", context.getString(R.string.order_status_payd));
		orderStatusMap.put("DELIVERY", context.getString(R.string.order_status_deliver));
		orderStatusMap.put("RECEIVE", context.getString(R.string.order_status_receve));
		orderStatusMap.put("COMPLETED", context.getString(R.string.order_status_complete));
		orderStatusMap.put("CANCELLED", context.getString(R.string.order_status_cancelled));
		return orderStatusMap;
	}
		
    /**
     * The first caller's context is kept. Later calls change the same toast's text and duration,
     * so messages replace each other instead of queueing.
     */
    public static void showToast(Context context,String msg,int timer){
    	if(toast==null){
    		toast = Toast.makeText(context, msg, timer);  
    	}else{
    		toast.setText(msg);
    		toast.setDuration(timer);
    	}
    	
		toast.show();  
      }
    
    public static boolean isPhoneNumber(String phone){
		Boolean result=false;
		try {
	    	// Eleven digits: 13x, 17x, 18x, or 15 followed by any digit except 4, then eight
	    	// digits. For example, 15412345678 fails.
	    	Pattern p=Pattern.compile("^((13[0-9])|(17[0-9])|(15[^4,\\D])|(18[0-9]))\\d{8}$");
			Matcher m=p.matcher(phone);
			result=m.matches();
		} catch (Exception e) {
			Log.e("error: ", e.getMessage());
		}
		return result;
	} 
    
    public static String formatDateTime(long time){
		// 指定要转换的日期
		Date dt = new Date(time);  
		// Uses 24-hour HH:mm in the default time zone.
		SimpleDateFormat sdfDs = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.CHINA);  
		return sdfDs.format(dt);  
	}
    
	public static boolean isVinCode(String vinCode){
		Boolean result=false;
		try {
	    	// Exactly 17 letters, digits or underscores. Any exception is logged and the result is
	    	// false.
	    	Pattern p=Pattern.compile("[A-Z_0-9_a-z]{17}");
			Matcher m=p.matcher(vinCode);
			result=m.matches();
		} catch (Exception e) {
			Log.e("error: ", e.getMessage());
		}
		return result;
	}	
	
	private static String imageTag(String src){
		StringBuilder sb=new StringBuilder();
		sb.append("<img src=\"");
		sb.append(src);
		sb.append("\"");
		sb.append("width=\"100%\">");
		sb.append("<br>");
		return sb.toString();
	}


	public static boolean isEmail(String email){
		Boolean result=false;
		try {
	    	Pattern p=Pattern.compile("^[a-z0-9A-Z]([-|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$");
			Matcher m=p.matcher(email);
			result=m.matches();
		} catch (Exception e) {
			Log.e("error: ", e.getMessage());
		}
		return result;
	}		

	public static boolean isChineseName(String chineseName){
		Boolean result=false;
		try {
	    	// Exactly seven characters: one CJK character in U+4E00–U+9FA5, then a letter or
	    	// underscore, then five letters, digits or underscores. For example, 中A12345 matches.
	    	Pattern p=Pattern.compile("[\u4e00-\u9fa5]{1}[A-Z_a-z]{1}[A-Z_a-z_0-9]{5}");
			Matcher m=p.matcher(chineseName);
			result=m.matches();
		} catch (Exception e) {
			Log.e("error: ", e.getMessage());
		}
		return result;
	}	
	
   /**
    * Returns 0 for null or empty text or text that does not start with a yyyy-MM-dd date, otherwise
    * local midnight of that day in milliseconds. Text after the yyyy-MM-dd part is ignored.
    */
   public static long parseDate(String dateString) {  
      long formatDate = 0;  
       if (dateString == null || "".equals(dateString)){   
           return formatDate;  
       }  
       // 定义日期字符串格式  
       SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd",Locale.CHINA);  
       // parse with a ParsePosition returns null instead of throwing. The lenient default rolls
       // over bad fields, so a month of 13 lands in the next year.
       Date date = format.parse(dateString, new ParsePosition(0));  
       if (date != null) {  
           formatDate = date.getTime();  
       }  
       return formatDate;  
   } 
 
}
