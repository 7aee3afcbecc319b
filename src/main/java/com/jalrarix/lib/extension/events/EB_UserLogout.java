package com.jalrarix.lib.extension.events;

/**
 * 登陆状态改变 <br>
 */
public class EB_UserLogout {
	
}
