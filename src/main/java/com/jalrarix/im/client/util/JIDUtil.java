/*
 * Returns a JID's user part: trimmed, lowercased, text before the first "@".
 */
package com.jalrarix.im.client.util;

public class JIDUtil {
	public static String getNameOfJID(String username){
		String name = username.trim().toLowerCase();
		if(name.contains("@")){
			int end = name.indexOf("@");
			name = name.substring(0,end);
		}
		return name;
	}
}
