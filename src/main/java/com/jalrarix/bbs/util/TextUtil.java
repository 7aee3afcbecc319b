/*
 * Static text helpers for forum content. They swap emoticon codes for inline images, turn floor
 * numbers into labels, replace tags matching a given tag name with a placeholder, and round or
 * format numbers. getTextWithImage needs a Context whose application object is a BBSApplication,
 * because it reads the face map from there.
 */
package com.jalrarix.bbs.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.jalrarix.bbs.v4.common.BBSApplication;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextUtil {
	
	@SuppressWarnings("unchecked")
 	public static SpannableString getTextWithImage(Context context,String text){ 
		SpannableString spannable = new SpannableString(text);
	    // Each face entry maps a code string to a drawable resource id.
	    Iterator iter = ((BBSApplication) context.getApplicationContext()).getBbsContentsManager().getFaces().entrySet().iterator(); 
	  
	    while (iter.hasNext()) { 
	    	String ctext=new String(text);
	    	int start=0;
    		
            Map.Entry<String,Integer> entry = (Map.Entry<String,Integer>) iter.next(); 
            String key = entry.getKey(); 
          
            // ctext counts the occurrences still left, while start tracks the position in the
            // original text. For text "a:)b:)" and key ":)", the spans cover 1–3 and then 4–6.
            while(ctext.contains(key)){
            	Drawable drawable = context.getResources().getDrawable(entry.getValue());
    			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    			ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
    			
                spannable.setSpan(span,text.indexOf(key, start),text.indexOf(key, start)+key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        
                ctext=ctext.substring(ctext.indexOf(key)+key.length());
                start=text.indexOf(key, start)+key.length();
            }
	    }
		return spannable;
	}
     
	public static String getPostionAlias(String position){
		// Floors 1 to 4 get fixed names; any other value gets the floor suffix appended, so "5"
		// becomes "5楼" and null becomes "null楼".
		if("1".equals(position)){
			return "楼主";
		}else if("2".equals(position)){
			return "沙发";
		}else if("3".equals(position)){
			return "板凳";
		}else if("4".equals(position)){
			return "地板";
		}else{
			return position+"楼";
		}
	}
	
   public static String fiterHtmlTag(String str,String tag) {
	   // The tag is placed raw in the regex, and at least one whitespace must follow it. So "<img
	   // src='x'>" is matched, but a bare "<img>" is not.
	   String regxp = "<\\s*"+tag+"\\s+([^>]*)\\s*>"; 
       Pattern pattern = Pattern.compile(regxp); 
       Matcher matcher = pattern.matcher(str); 
       StringBuffer sb = new StringBuffer(); 
       boolean result1 = matcher.find(); 
       while(result1){
          matcher.appendReplacement(sb, "[图片]"); 
          result1 = matcher.find();
       } 
       matcher.appendTail(sb);
       return sb.toString(); 
    }
   
  public static String fiterHtmlTag_trim(String str,String tag) {
	   String regxp = "<\\s*"+tag+"\\s+([^>]*)\\s*>"; 
       Pattern pattern = Pattern.compile(regxp); 
       Matcher matcher = pattern.matcher(str); 
       StringBuffer sb = new StringBuffer(); 
       boolean result1 = matcher.find(); 
       while(result1){
          matcher.appendReplacement(sb, "[图片]"); 
          result1 = matcher.find();
       } 
       matcher.appendTail(sb);
       String regxp_sp="<p>&nbsp;</p>"; 
       String content = sb.toString();
       // Empty paragraphs are dropped, and so are CR-LF pairs; a lone "\n" is kept.
       content = content.replaceAll(regxp_sp, "") ;
       content = content.replaceAll("(\r\n)*", "") ;
       return content; 
    }
   
    /**
	 * 保留两位小数
	 */	
	public static double Number2(double number){		
		// new BigDecimal(double) takes the exact binary value, so 2.675 (stored slightly below
		// that value) rounds to 2.67.
		BigDecimal bd = new BigDecimal(number);
		bd = bd.setScale(2,bd.ROUND_HALF_UP);	
		return bd.doubleValue();
	}
	
	public static String rateNum(double num){
		   // The percent sign scales by 100, so 0.1234 gives "12.34%". With no required integer
		   // digit, 0.005 gives ".50%".
		   DecimalFormat df=new DecimalFormat("##.00%");
		   return df.format(num);
	}
	
}
