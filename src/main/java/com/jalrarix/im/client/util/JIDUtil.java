package com.jalrarix.im.client.util;

public class JIDUtil {
	public static String getNameOfJID(String username){
		String tmp = username.trim().toLowerCase();
		if(tmp.contains("@")){
			int end = tmp.indexOf("@");
			tmp = tmp.substring(0,end);
		}
		return tmp;
	}
}
