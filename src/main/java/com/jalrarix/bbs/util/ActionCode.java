/*
 * String constants used as action identifiers, each under the same "com.jalrarix.bbs.action."
 * prefix; as compile-time constants they are inlined wherever they are referenced.
 */
package com.jalrarix.bbs.util;

public class ActionCode {

	public final static String INTENT_ACTION_UP_LOAD_IMAGE = "com.jalrarix.bbs.action.UP_LOAD_IMAGE";

	public final static String INTENT_ACTION_BIND_MOBILE_STATUS_CHANGE = "com.jalrarix.bbs.action.BIND_MOBILE_STATUS_CHANGE";

	public final static String ATLAS_REFRESH = "com.jalrarix.bbs.action.refreshatlas";

	public final static String ATLAS_DETAIL_REFRESH = "com.jalrarix.bbs.action.refreshatlasdetail";

	/**
	 * Senders and receivers must use this exact value, including its spelling and letter case, for
	 * an action to match.
	 */
	public final static String ATLAS_REFERSHRECEIVER = "com.jalrarix.bbs.action.AtlasrefershReceiver";
    
	public final static String GETTAG = "com.jalrarix.bbs.action.getTag";

	public final static String RESET_CAMERA_POPUWINDOW = "com.jalrarix.bbs.action.reset_camera_popuwindow";
}
