/*
 * Provides stateless string helpers: validation of phone numbers, emails and names, splitting and
 * formatting of range or distance strings, a today-check, epoch seconds and URL encoding. The two
 * precompiled patterns are shared by all callers.
 */
package com.android.cheyooh.util;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

public class StringUtils {
    
    // 手机号码正则表达式
    static Pattern phonePattern = Pattern.compile("^[1]+\\d{10}$");
    
    /**
     * The local part and the domain must each start and end with a letter or digit. The final part
     * after the last required dot must start and end with a letter.
     */
    static Pattern emailPattern = Pattern.compile("^[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]@[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]\\.[a-zA-Z][a-zA-Z\\.]*[a-zA-Z]$");
    
    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }
    
    public static boolean isPhoneNumber(String value) {
        // A null value throws NullPointerException.
        return phonePattern.matcher(value).matches();
    }
    
    public static boolean isChineseOnly(String value) {// 验证姓名的正确性:不全为空格，不包含符号，不包含英文，不包含数字
    	// The name is rejected if it is made only of half-width spaces or only of full-width
    	// spaces, or if it contains any ASCII letter, digit or ASCII punctuation mark. For
    	// example, "张三" passes and "张3" fails.
    	return  !(TextUtils.isEmpty(value.replace(" ", ""))
				||TextUtils.isEmpty(value.replace("　", "")))
				&& !Pattern.compile("[a-zA-Z]").matcher(value).find()
				&& !Pattern.compile("[0-9]").matcher(value).find()
				&& !Pattern.compile("\\p{Punct}").matcher(value).find();
    }
    
    /**
     * With a dash, the part before the last '-' becomes the lower bound, and the text after it
     * minus its final character becomes the upper bound: "10-20万" gives ["10", "20"]. Without a
     * dash, the text before "万" is used, and "0" if it is missing or first; "-1" fills the upper
     * bound: "30万" gives ["30", "-1"].
     */
    public static String[] splitDistance(String distance) {
        String[] rs = new String[2];
        if(distance.contains("-")) {
            int index = distance.lastIndexOf("-");
            rs[0] = distance.substring(0, index);
            rs[1] = distance.substring(index + 1,distance.length()-1);
        } else {
            int index = distance.lastIndexOf("万");
            if(index > 0) {
                rs[0] = distance.substring(0, index);
            } else {
                rs[0] = "0";
            }
            
            rs[1] = "-1";
        }
        
        return rs;
    }
    
    public static String truncateToTenChars(String s) {
        // Only strings longer than 11 characters are cut, and they are cut to 10. A 12-character
        // string returns its first 10 characters, while an 11-character string is returned whole.
        if (s.length() > 11) {
            return s.substring(0, 10);
        } else {
            return s;
        }
    }
    
    public static String formatDistance(String distance) {
        String rs = "";
        if(TextUtils.isEmpty(distance)) {
            return rs;
        }
        try {
            double f = Double.valueOf(distance);
            // 小于1公里时显示米
            if (f < 1 && f >= 0) {
                f = f * 1000;
                if (f < 100) {
                    rs = "<100m";
                } else {
                    rs = f + "m";
                }
            } else {
                rs = f + "km";
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return rs;
    }
    
    public static String formatDecimal(double distance){
        // Always shows two decimal places: 3.14159 gives "3.14" and 2 gives "2.00".
        DecimalFormat format = new DecimalFormat("0.00");
        return format.format(distance);
    }
    
    public static boolean isToday(String date) {
        boolean flag = false;
        
        // This is an exact string comparison with today's date in the device's default time zone.
        // A null date throws NullPointerException.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String today = format.format(new Date());
        
        if(date.equals(today)) {
            flag = true;
        }
        
        return flag;
    }
    
    public static long nowInSeconds() {
        // Seconds since the epoch, with the fractional part truncated.
        return new Date().getTime() / 1000;
    }

    /**
     * UTF-8 编码
     */
	public static String urlEncode(final  String url) {

		// A null url is appended as the text "null". URLEncoder turns spaces into '+' and
		// percent-encodes other reserved characters, so "a b&c" gives "a+b%26c". If the encoding
		// fails, "" is returned.
		StringBuffer buf = new StringBuffer();
		buf.append(url);
		String encode_str = "";
		try {
			String url_encode = URLEncoder.encode(new String(buf.toString()
					.getBytes("UTF-8")), "UTF-8");
			encode_str = url_encode;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return encode_str;
	}
   
}
