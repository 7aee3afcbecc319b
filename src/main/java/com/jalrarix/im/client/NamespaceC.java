/*
 * Declares compile-time constants for the IM client: an XMPP resource name, namespace strings
 * sharing one prefix, and integer message type codes, with no state or methods.
 */
package com.jalrarix.im.client;

public class NamespaceC {
	
	public final static String XMPP_RESOURCE_NAME = "house365";
	/**
	 * Holds the same value as the resource name.
	 */
	public final static String NAMESPACE_USER_ADMIN = "house365";
	public final static String NAMESPACE_MESSAGE_ALL = "rick:message:all";
	public final static String NAMESPACE_MESSAGE_TEXT = "rick:message:text";
	public final static String NAMESPACE_MESSAGE_HISTORY = "rick:message:history";
	public final static String NAMESPACE_MESSAGE_IMAGE = "rick:message:image";
	
	/** 消息类型 */
	public final static int MESSAGE_TYPE_TEXT = 0;
	public final static int MESSAGE_TYPE_IMAGE = 1;
	
	
}
