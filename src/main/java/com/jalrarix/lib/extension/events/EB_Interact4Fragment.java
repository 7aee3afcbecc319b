/*
 * An event carrying one int code in Type, with three named constants for known values; toString
 * prints it as "EB_Interact4Fragment{Type=2}".
 */
package com.jalrarix.lib.extension.events;

public class EB_Interact4Fragment { 
	
	/**
	 * 用于指定Interact类型
	 */
	public int Type = 0; 
	
	public static final int INTERACT_TYPE_1 = 1;

	public static final int INTERACT_TYPE_2 = 2;
	
	public static final int INTERACT_TYPE_3 = 3;
	
	/**
	 * Stores any int as given; nothing checks that it matches one of the INTERACT_TYPE constants.
	 */
	public EB_Interact4Fragment(int type) {
		this.Type = type;
	}

	@Override
	public String toString() {
		return "EB_Interact4Fragment{" +
				"Type=" + Type +
				'}';
	}
}
