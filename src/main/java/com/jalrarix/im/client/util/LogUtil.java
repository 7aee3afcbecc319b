/*
 * Builds a log tag by prefixing "im_" to the class's simple name, so a class Foo gives "im_Foo".
 */
package com.jalrarix.im.client.util;

public class LogUtil {
	public static String makeLogTag(Class cls) {
	      return "im_" + cls.getSimpleName();
	}
}
