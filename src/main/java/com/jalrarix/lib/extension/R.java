package com.jalrarix.lib.extension;

public final class R {
	public static final class string {

		/** 获取应用程序名称 */
		public static final int app_name = 0x7f07001e;
	};
}
